package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-site proxy rules. dontUseForMatches decides whether the URLs in fullPartURLs are excluded
 * from the proxy or are the only ones that use it.
 */
public class PSAdvancedSettingsPerSiteProxy extends PersistenceBase {
    private boolean enabled = false;

    // If true the proxy won't be used for full / part urls listed in the fullPartURLs field
    // If false the proxy will ONLY be used for urls listed in the fullPartURLs field
    private boolean dontUseForMatches = true;
    /**
     * Entries are full or partial URLs. The list may be empty, and it may hold duplicates or
     * nulls, because addFullPartURLs appends without checks.
     */
    private List<String> fullPartURLs = new ArrayList<String>();    // Full or part URLs to match to decide whether to use the proxy or not

    // Constructor
    public PSAdvancedSettingsPerSiteProxy() {
        addPFD(new PFD("enabled", 0, "boolean", 0, "If true the per site proxy feature is enabled"));

        addPFD(new PFD("dontUseForMatches", 0, "boolean", 0, "If true the proxy won't be used for full / part urls listed in the fullPartURLs field. If false the proxy will ONLY be used for urls listed in the fullPartURLs field."));

        addPFD(new PFD("fullPartURLs", 0, "String", 1, "If true the proxy won't be used for full / part urls listed in the fullPartURLs field. If false the proxy will ONLY be used for urls listed in the fullPartURLs field."));
    }

    // For each object, it returns an XML XPATH tag. which means this is
    // how the data will look on disk
    @Override
    public  String getXMLNodeName() {
        return "advancedSettingsPerSiteProxy";
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean blockLevel) {
        this.enabled = blockLevel;
    }

    public synchronized boolean isDontUseForMatches() {
        return dontUseForMatches;
    }

    public synchronized void setDontUseForMatches(boolean dontUseForMatches) {
        this.dontUseForMatches = dontUseForMatches;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show up in this object.
     */
    public synchronized List<String> getFullPartURLs() {
        return fullPartURLs;
    }

    /**
     * Keeps the caller's list by reference. If the list is null, clearFullPartURLs and
     * addFullPartURLs throw NullPointerException.
     */
    public synchronized void setFullPartURLs(List<String> fullPartURLs) {
        this.fullPartURLs = fullPartURLs;
    }

    public synchronized void clearFullPartURLs() {
        this.fullPartURLs.clear();
    }

    public synchronized void addFullPartURLs(String url) {
        this.fullPartURLs.add(url);
    }
}
