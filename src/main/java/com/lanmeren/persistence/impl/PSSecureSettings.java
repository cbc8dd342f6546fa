/*
 * Holds a set of settings: the trial and resultsRestrictedTrial flags, a key string,
 * trailStartTime and trailPrevDaysLeft, maxPagesForLicense, and a username. The constructor gives
 * addPFD one descriptor per field, each with a trailing 0 argument that the other descriptor
 * classes in this package do not pass, and getXMLNodeName names the element secureSettingsRoot.
 * Every accessor is synchronized on the instance and simply reads or writes its field, with no
 * checks or conversions.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSSecureSettings extends PersistenceBase {

    /**
     * A new object starts with both flags true, no key or username, and maxPagesForLicense at -1.
     */
    private boolean trial = true;
    private boolean resultsRestrictedTrial = true;
    private String key = null;
    /**
     * Long.MAX_VALUE and Integer.MIN_VALUE are the extremes of their types. Until they are set,
     * trailStartTime compares later than any other long and trailPrevDaysLeft lower than any other
     * int. Adding any positive amount to the default trailStartTime overflows to a negative long.
     */
    private long trailStartTime = Long.MAX_VALUE;
    private int trailPrevDaysLeft = Integer.MIN_VALUE;
    private int maxPagesForLicense = -1;
    private String username = null;

    public PSSecureSettings() {
        addPFD(new PFD("trial", 0, "boolean", 0,
                "n/a", 0));
        addPFD(new PFD("resultsRestrictedTrial", 0, "boolean", 0,
                "n/a", 0));
        addPFD(new PFD("key", 0, "String", 0,
                "n/a", 0));
        addPFD(new PFD("trailStartTime", 0, "long", 0,
                "n/a", 0));
        addPFD(new PFD("trailPrevDaysLeft", 0, "int", 0,
                "n/a", 0));
        addPFD(new PFD("maxPagesForLicense", 0, "int", 0,
                "n/a", 0));
        addPFD(new PFD("username", 0, "String", 0,
                "n/a", 0));
    }
    
    @Override
    public String getXMLNodeName() {
        return "secureSettingsRoot";
    }
    
    public synchronized boolean isTrial() {
        return trial;
    }

    public synchronized void setTrial(boolean trial) {
        this.trial = trial;
    }

    public synchronized boolean isResultsRestrictedTrial() {
        return resultsRestrictedTrial;
    }

    public synchronized void setResultsRestrictedTrial(boolean resultsRestrictedTrial) {
        this.resultsRestrictedTrial = resultsRestrictedTrial;
    }

    public synchronized String getKey() {
        return key;
    }

    /**
     * Stores the string as given, with no format or null check; getKey returns null until this is
     * called.
     */
    public synchronized void setKey(String key) {
        this.key = key;
    }

    public synchronized long getTrailStartTime() {
        return trailStartTime;
    }

    public synchronized void setTrailStartTime(long trailStartTime) {
        this.trailStartTime = trailStartTime;
    }

    public synchronized int getTrailPrevDaysLeft() {
        return trailPrevDaysLeft;
    }

    public synchronized void setTrailPrevDaysLeft(int trailPrevDaysLeft) {
        this.trailPrevDaysLeft = trailPrevDaysLeft;
    }

    public synchronized int getMaxPagesForLicense() {
        return maxPagesForLicense;
    }

    /**
     * Any int is accepted, including the starting -1 or other negative values.
     */
    public synchronized void setMaxPagesForLicense(int maxPagesForLicense) {
        this.maxPagesForLicense = maxPagesForLicense;
    }

    public synchronized String getUsername() {
        return username;
    }

    public synchronized void setUsername(String username) {
        this.username = username;
    }

}
