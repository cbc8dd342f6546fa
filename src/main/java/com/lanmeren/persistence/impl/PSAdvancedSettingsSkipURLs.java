package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Full or part URLs that are never downloaded. getSkipURLs returns the held list, and setSkipURLs
 * keeps the caller's list by reference. If that list is null, clearSkipURLs and addSkipURLs throw
 * NullPointerException.
 */
public class PSAdvancedSettingsSkipURLs extends PersistenceBase {
    private List<String> skipURLs = new ArrayList<String>();


    // Constructor
    public PSAdvancedSettingsSkipURLs() {
        addPFD(new PFD("skipURLs", 0, "String", 1, "A list of full or part URLs which we should never try to download"));
    }

    // For each object, it returns an XML XPATH tag. which means this is
    // how the data will look on disk
    @Override
    public  String getXMLNodeName() {
        return "advancedSettingsSkipIURLs";
    }

    public synchronized List<String> getSkipURLs() {
        return skipURLs;
    }

    public synchronized void setSkipURLs(List<String> skipURLs) {
        this.skipURLs = skipURLs;
    }

    public synchronized void clearSkipURLs() {
        this.skipURLs.clear();
    }

    public synchronized void addSkipURLs(String url) {
        this.skipURLs.add(url);
    }
}
