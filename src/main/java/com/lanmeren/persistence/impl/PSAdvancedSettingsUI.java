/*
 * Holds the user-interface preferences as synchronized getters and setters over ten fields, each
 * field registered with a PFD in the constructor, and reports the node name "advancedSettingsUI".
 * Two integer settings also have "Constrained" getters that pass the stored value to the inherited
 * constrainIntegerValue with fixed bounds, so the stored value is never changed by those reads.
 * Every accessor locks the instance, so a read from one thread sees the last completed write from
 * another.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSAdvancedSettingsUI extends PersistenceBase {
    
    private boolean switchBetweenPanes = true;
    
    /**
     * The default of 20 lies inside the 10 to 100 bounds used by getResultsPerPageConstrained.
     */
    private int resultsPerPage = 20;
    
    private boolean beepWhenNeeded = true;
    
    private boolean hideResults = true;
    
    /**
     * The default of 5 equals the lower bound used by getHideResultsLimitConstrained.
     */
    private int hideResultsLimit = 5;
    
    private boolean alternateProblemBackgrounds = false;
    
    private boolean showBoldLoginFormWarning = true;
    
    private boolean hideProblemOptions = true;
    
    private boolean showLineNumbers = true;
    
    private boolean useCrossPlatformFileDialogs = false;
    
    /**
     * Registers one PFD for each of the ten fields, in field order, and each name string spells a
     * field of this class exactly. Only the last two entries pass 1 as the second argument; all
     * others pass 0.
     */
    public PSAdvancedSettingsUI() {
        this.addPFD(new PFD("switchBetweenPanes", 0, "boolean", 0, "If true, automatically switch between the tabs in the main interface"));
        this.addPFD(new PFD("resultsPerPage", 0, "int", 0, "Sets how many results should be shown per page in results lists"));
        this.addPFD(new PFD("beepWhenNeeded", 0, "boolean", 0, "If true, beep when attention is needed"));
        this.addPFD(new PFD("hideResults", 0, "boolean", 0, "If true multiple errors of the same type will be hidden"));
        this.addPFD(new PFD("hideResultsLimit", 0, "int", 0, "The maximum number of errors of the same type which will be shown when hideResults is true"));
        this.addPFD(new PFD("alternateProblemBackgrounds", 0, "boolean", 0, "The is setting is no longer supported"));
        this.addPFD(new PFD("showBoldLoginFormWarning", 0, "boolean", 0, "If true results lists will show a bold link when a page contains a (suspected) login form"));
        this.addPFD(new PFD("hideProblemOptions", 0, "boolean", 0, "If true the options for dealing with individual errors in the results tabs will be initially hidden"));
        this.addPFD(new PFD("showLineNumbers", 1, "boolean", 0, "If true line numbers are shown in the error results tabs"));
        this.addPFD(new PFD("useCrossPlatformFileDialogs", 1, "boolean", 0, "If LanmeRen will use cross platform file dialogs"));
    }
    
    @Override
    public String getXMLNodeName() {
        return "advancedSettingsUI";
    }

    public synchronized boolean isSwitchBetweenPanes() {
        return switchBetweenPanes;
    }

    public synchronized void setSwitchBetweenPanes(boolean switchBetweenPanes) {
        this.switchBetweenPanes = switchBetweenPanes;
    }

    public synchronized int getResultsPerPage() {
        return resultsPerPage;
    }
    
    /**
     * Hands the raw value to constrainIntegerValue with bounds 10 and 100 on every call; the field
     * itself keeps whatever the setter stored.
     */
    public synchronized int getResultsPerPageConstrained() {
        return this.constrainIntegerValue(this.resultsPerPage, 10, 100);
    }

    /**
     * Accepts any int without checking; a range is applied only when read through
     * getResultsPerPageConstrained.
     */
    public synchronized void setResultsPerPage(int resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }
    
    public synchronized boolean isBeepWhenNeeded() {
        return beepWhenNeeded;
    }

    public synchronized void setBeepWhenNeeded(boolean beepWhenNeeded) {
        this.beepWhenNeeded = beepWhenNeeded;
    }

    public synchronized boolean isHideResults() {
        return hideResults;
    }

    public synchronized void setHideResults(boolean hideResults) {
        this.hideResults = hideResults;
    }

    public synchronized int getHideResultsLimit() {
        return hideResultsLimit;
    }
    
    /**
     * Same pattern as getResultsPerPageConstrained, but with bounds 5 and 100, so the default of 5
     * sits at the lower edge.
     */
    public synchronized int getHideResultsLimitConstrained() {
        return this.constrainIntegerValue(this.hideResultsLimit, 5, 100);
    }

    /**
     * Stores the value unchecked, exactly like setResultsPerPage.
     */
    public synchronized void setHideResultsLimit(int hideResultsLimit) {
        this.hideResultsLimit = hideResultsLimit;
    }

    public synchronized boolean isAlternateProblemBackgrounds() {
        return alternateProblemBackgrounds;
    }

    public synchronized void setAlternateProblemBackgrounds(boolean alternateProblemBackgrounds) {
        this.alternateProblemBackgrounds = alternateProblemBackgrounds;
    }

    public synchronized boolean isShowBoldLoginFormWarning() {
        return showBoldLoginFormWarning;
    }

    public synchronized void setShowBoldLoginFormWarning(boolean showBoldLoginFormWarning) {
        this.showBoldLoginFormWarning = showBoldLoginFormWarning;
    }

    public synchronized boolean isHideProblemOptions() {
        return hideProblemOptions;
    }

    public synchronized void setHideProblemOptions(boolean hideProblemOptions) {
        this.hideProblemOptions = hideProblemOptions;
    }

    public synchronized boolean isShowLineNumbers() {
        return showLineNumbers;
    }

    public synchronized void setShowLineNumbers(boolean showLineNumbers) {
        this.showLineNumbers = showLineNumbers;
    }

    public synchronized boolean isUseCrossPlatformFileDialogs() {
        return useCrossPlatformFileDialogs;
    }

    public synchronized void setUseCrossPlatformFileDialogs(boolean useCrossPlatformFileDialogs) {
        this.useCrossPlatformFileDialogs = useCrossPlatformFileDialogs;
    }

}
