/*
 * Holds the rules used to judge whether a URL is in scope: an HTML check for local pages,
 * case-insensitive comparison, whether redirected URLs are compared, and a maximum URL length.
 * Fields are registered through PFDs for storage under advancedSettingsScope, and every getter and
 * setter is synchronized on the instance.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSAdvancedSettingsScope extends PersistenceBase {
    private boolean checkLocalPagesAreHTML = true;

    private boolean ignoreCase = true;

    /**
     * False by default, so per its PFD text scope is judged on the original link URL rather than
     * the URL reached after redirects.
     */
    private boolean compareRedirected = false;

    private boolean maxLengthOn = true;

    /**
     * Default 500. Per its PFD text, maxLengthOn decides whether this limit is used, and
     * getMaxURLLengthConstrained passes bounds of 100 and 10000.
     */
    private int maxURLLength = 500;

    // Constructor
    public PSAdvancedSettingsScope() {
        addPFD(new PFD("checkLocalPagesAreHTML", 0, "boolean", 0, "If true we check pages on the local disk are html before trawling them"));
        addPFD(new PFD("ignoreCase", 0, "boolean", 0, "If true urls will be checked to see if they're in scope case insensitively"));
        addPFD(new PFD("compareRedirected", 0, "boolean", 0, "If true scope will be judged on redirected urls, if false scope will always be judged on the original link url"));
        addPFD(new PFD("maxLengthOn", 0, "boolean", 0, "If true the url maximum length limitation will be used"));
        addPFD(new PFD("maxURLLength", 0, "int", 0, "Defines the maximum length of url to be trawled (prevents recursion in dynamically generated content)"));

    }

    // For each object, it returns an XML XPATH tag. which means this is
    // how the data will look on disk
    @Override
    public  String getXMLNodeName() {
        return "advancedSettingsScope";
    }

    public synchronized boolean isCheckLocalPagesAreHTML() {
        return checkLocalPagesAreHTML;
    }

    public synchronized void setCheckLocalPagesAreHTML(boolean checkLocalPagesAreHTML) {
        this.checkLocalPagesAreHTML = checkLocalPagesAreHTML;
    }

    public synchronized boolean isIgnoreCase() {
        return ignoreCase;
    }

    public synchronized void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public synchronized boolean isCompareRedirected() {
        return compareRedirected;
    }

    public synchronized void setCompareRedirected(boolean compareRedirected) {
        this.compareRedirected = compareRedirected;
    }

    public synchronized boolean isMaxLengthOn() {
        return maxLengthOn;
    }

    public synchronized void setMaxLengthOn(boolean maxLengthOn) {
        this.maxLengthOn = maxLengthOn;
    }

    public synchronized int getMaxURLLength() {
        return maxURLLength;
    }

    /**
     * The raw value stays as set, so a stored 50 or 20000 lies outside the bounds 100 and 10000
     * given to constrainIntegerValue; readers that need a bounded length call this getter.
     */
    public synchronized int getMaxURLLengthConstrained() {
        return constrainIntegerValue(maxURLLength, 100, 10000);
    }

    public synchronized void setMaxURLLength(int maxURLLength) {
        this.maxURLLength = maxURLLength;
    }

}
