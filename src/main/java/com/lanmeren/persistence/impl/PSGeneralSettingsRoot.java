package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;

/*
 * The general program settings.
 */

public class PSGeneralSettingsRoot extends PersistenceBase {

    /*
     * The proxy host
     */
    private String proxyHost = null;

    /*
     * The proxy host port
     */
    private String proxyPort = null;

    /*
     * The proxy host username
     */
    private String proxyUsername = null;

    /*
     * The proxy host password
     */
    private String proxyPassword = null;

    /*
     * If true the 'did you know' dialog is shown at startup
     */
    private boolean didYouKnowOn = true;

    /*
     * Defines which 'did you know' message to show next
     */
    private int didYouKnowNo = 1;

    /*
     * Sets the on screen location + width / height of the main program window
     */
    private PSRectangle frameBounds = null;

    /*
     * If true the warning about ignoring pages won't be shown
     */
    private boolean ignorePageDontShowDialogueAgain = false;

    /*
     * If true the warning about ignoring individual errors won't be shown
     */
    private boolean ignoreProblemDontShowDialogueAgain = false;

    /*
     * If true the monitor view will be shown in full when a trawl is running
     */
    private boolean monitorShowsOnTrawlStart = false;

    /*
     * The number of times the monitor window updates per second
     */
    private int monitorUpdatesPerSec = 3;

    /*
     * Advanced user interface settings
     */
    private PSAdvancedSettingsUI advancedSettingsUI = new PSAdvancedSettingsUI();

    /*
     * Settings related to the integrated editor
     */
    private PSEditorSettings editorSettings = new PSEditorSettings();

    /*
     * The list of timers (settings for time delayed trawls)
     */
    private List<PSTimer> timers = new ArrayList<PSTimer>();

    /*
     * If true, don't warn that timers won't work when the program is exited
     */
    private boolean dontShowTimersWontWorkWarning = false;

    /*
     * If true, don't warn if unsaved text in the editor will be lost when the program is exited
     */
    private boolean dontShowWillLooseEditedTextWarning = false;

    /*
     * If true don't warn when newer versions are available to download
     */
    private boolean dontShowCheckUpdates = false;

    /*
     * Past user-agent strings used in all profiles
     */
    private List<String> pastUserAgentStrings = new ArrayList<String>();

    /*
     * If true a script warning will be shown before every browser preview
     */
    private boolean showIEWarning = true;

    /*
     * Advanced settings from the 'Other' tab
     */
    private PSAdvancedSettingsOtherG advancedSettingsOther = new PSAdvancedSettingsOtherG();

    /*
     * If true, don't show a dialog warning about resubmitting forms for the editor / browser preview
     */
    private boolean formResubmitDontShowDialogueAgain = false;

    /*
     * If true, don't show a dialog warning about resubmitting forms when a page link is clicked in the
     * results lists
     */
    private boolean formResubmitAndPreviewDontShowDialogueAgain = false;

    /*
     * If true, don't show an information dialog when a preview link is clicked in the results lists
     */
    private boolean previewDontShowDialogueAgain = false;

    /*
     * If true, always popup the Form Action log when there is a Form Action error
     */
    private boolean alwaysShowFormActionLogOnError = true;

    /*
     * The last local directory a start page URL was picked from
     */
    private String fileStartPageURLDir = null;

    /*
     * The last used directory for saving / loading dtx files
     */
    private String lastUsedDTXDir = null;

    /*
     * The last used directory for exporting / importing profile files
     */
    private String lastUsedProfileExportDir = null;

    /*
     * If true a warning will be shown if a form action is created and cookies are disabled
     */
    private boolean showCookieWarning = true;

    /*
     * If true the quick start screen will show find broken links only as selected
     */
    private boolean quickStartBrokenLinksOnly = true;

    /*
     * If true the quick start screen will show trawling the demo site as selected
     */
    private boolean quickStartDemoSite = false;

    /*
     * If true the quick start screen will always be shown at startup
     */
    private boolean quickStartAlwaysShow = true;

    /*
     * If true tips will be hidden when a trawl is started from the Quick Start window.
     */
    private boolean hideTips = false;

    /**
     * Starts at -1. This class only stores and returns the value and never reads it, and its PFD
     * has an empty description.
     */
    private long tipsShownStart = -1;

    /*
     * If true no warning will be shown before creating form actions.
     */
    private boolean hideFormActionsWarning = false;

    /*
     * Controls the hiding of deprecated features
     */
    private PSAdvancedSettingsDeprecationG advancedSettingsDeprecation = new PSAdvancedSettingsDeprecationG();

    /*
     * If true check type enabled states have been initialized to default settings
     */
    private boolean checkEnabledStateInitialized = false;

    /**
     * Starts at -1. As with tipsShownStart, nothing in this class reads it apart from the getter,
     * and its PFD has an empty description.
     */
    private int nextMTrawlAd = -1;

    /*
     * If true a warning will be shown before turbo mode / a higher thread count is enabled
     */
    private boolean showTurboWarning = true;

    /*
     * True until the first check for popups, which shows none
     */
    private boolean popupURLFirstUse = true;

    /*
     * The popup URLs already shown
     */
    private List<String> popupURLsSeen = new ArrayList<String>();

    /*
     * Create a new instance and automatically create PFDs
     */
    public PSGeneralSettingsRoot() {
        // PFDs are registered in field declaration order. The second argument is 0 for every entry
        // up to lastUsedProfileExportDir and 1 from showCookieWarning onward.
        super();
        addPFD(new PFD("proxyHost", 0, "String", 0,
            "The proxy host"));
        addPFD(new PFD("proxyPort", 0, "String", 0,
            "The proxy host port"));
        addPFD(new PFD("proxyUsername", 0, "String", 0,
            "The proxy host username"));
        // Only this PFD passes a trailing int argument, so it uses a different PFD constructor
        // from its neighbours.
        addPFD(new PFD("proxyPassword", 0, "String", 0,
            "The proxy host password", 0));
        addPFD(new PFD("didYouKnowOn", 0, "boolean", 0,
            "If true the 'did you know' dialog is shown at startup"));
        addPFD(new PFD("didYouKnowNo", 0, "int", 0,
            "Defines which 'did you know' message to show next"));
        // Nested settings types are registered with their Class object rather than a type name
        // string. frameBounds itself starts as null, while the other nested settings objects are
        // created when the field is declared.
        addPFD(new PFD("frameBounds", 0, PSRectangle.class, 0,
            "Sets the on screen location + width / height of the main program window"));
        addPFD(new PFD("ignorePageDontShowDialogueAgain", 0, "boolean",
            0, "If true the warning about ignoring pages won't be shown"));
        addPFD(new PFD("ignoreProblemDontShowDialogueAgain", 0, "boolean",
            0, "If true the warning about ignoring individual errors won't be shown"));
        addPFD(new PFD("monitorShowsOnTrawlStart", 0, "boolean",
            0, "If true the monitor view will be shown in full when a trawl is running"));
        addPFD(new PFD("monitorUpdatesPerSec", 0, "int",
            0, "The number of times the monitor window updates per second"));
        addPFD(new PFD("advancedSettingsUI", 0, PSAdvancedSettingsUI.class,
            0, "Advanced user interface settings"));
        addPFD(new PFD("editorSettings", 0, PSEditorSettings.class, 0,
            "Settings related to the integrated editor"));
        // The fourth argument is 1 only here and for pastUserAgentStrings and popupURLsSeen, the
        // List fields, and 0 for every single-valued field. For these the element type is given,
        // not List.
        addPFD(new PFD("timers", 0, PSTimer.class, 1,
            "The list of timers (settings for time delayed trawls)"));
        addPFD(new PFD("dontShowTimersWontWorkWarning", 0, "boolean",
            0,
            "If true, don't warn that timers won't work when the program is exited"));
        addPFD(new PFD("dontShowWillLooseEditedTextWarning", 0, "boolean",
            0, "If true, don't warn if unsaved text in the editor will be lost when the program is exited"));
        addPFD(new PFD("dontShowCheckUpdates", 0, "boolean",
            0, "If true don't warn when newer versions are available to download"));
        addPFD(new PFD("pastUserAgentStrings", 0, "String",
            1, "Past user-agent strings used in all profiles"));
        addPFD(new PFD("showIEWarning", 0, "boolean", 0,
            "If true a script warning will be shown before every browser preview"));
        addPFD(new PFD("advancedSettingsOther", 0, PSAdvancedSettingsOtherG.class,
            0, "Advanced settings from the 'Other' tab"));
        addPFD(new PFD("formResubmitDontShowDialogueAgain", 0, "boolean",
            0, "If true, don't show a dialog warning about resubmitting forms for the editor / browser preview"));
        addPFD(new PFD("formResubmitAndPreviewDontShowDialogueAgain", 0, "boolean",
            0, "If true, don't show a dialog warning about resubmitting forms when a page link is clicked in the results lists"));
        addPFD(new PFD("previewDontShowDialogueAgain", 0, "boolean",
            0, "If true, don't show an information dialog when a preview link is clicked in the results lists"));
        addPFD(new PFD("alwaysShowFormActionLogOnError", 0, "boolean",
            0, "If true, always popup the Form Action log when there is a Form Action error"));
        addPFD(new PFD("fileStartPageURLDir", 0, "String",
            0, "The last local directory a start page URL was picked from"));
        addPFD(new PFD("lastUsedDTXDir", 0, "String", 0,
            "The last used directory for saving / loading dtx files"));
        addPFD(new PFD("lastUsedProfileExportDir", 0, "String",
            0, "The last used directory for exporting / importing profile files"));
        addPFD(new PFD("showCookieWarning", 1, "boolean",
            0, "If true a warning will be shown if a form action is created and cookies are disabled"));
        addPFD(new PFD("quickStartBrokenLinksOnly", 1, "boolean",
            0, "If true the quick start screen will show find broken links only as selected"));
        addPFD(new PFD("quickStartDemoSite", 1, "boolean",
            0, "If true the quick start screen will show trawling the demo site as selected"));
        addPFD(new PFD("quickStartAlwaysShow", 1, "boolean",
            0, "If true the quick start screen will always be shown at startup"));
        addPFD(new PFD("hideTips", 1, "boolean", 0,
            "If true tips will be shown when a trawl is started from the Quick Start window."));
        addPFD(new PFD("tipsShownStart", 1, "long", 0, ""));
        addPFD(new PFD("hideFormActionsWarning", 1, "boolean",
            0, "If true no warning will be shown before creating form actions."));
        // Only this PFD passes a trailing String label after the description.
        addPFD(new PFD("advancedSettingsDeprecation", 1, PSAdvancedSettingsDeprecationG.class,
            0, "Controls the hiding of deprecated features", "Deprecation"));
        addPFD(new PFD("checkEnabledStateInitialized", 1, "boolean",
            0, "If true check type enabled states have been initialized to default settings"));
        addPFD(new PFD("nextMTrawlAd", 1, "int", 0,
            ""));
        addPFD(new PFD("showTurboWarning", 1, "boolean", 0,
            "If true a warning will be shown before turbo mode / a higher thread count is enabled"));
        addPFD(new PFD("popupURLFirstUse", 1, "boolean", 0,
            "True until the first check for popups, which shows none"));
        addPFD(new PFD("popupURLsSeen", 1, "String", 1,
            "The popup URLs already shown"));
    }

    /*
     * Return the name of the XML node that will be created for this class plus its children
     */
    @Override
    public String getXMLNodeName() {
        // Returned as a constant, so every instance uses the same element name.
        return "generalSettingsRoot";
    }

    public synchronized String getProxyHost() {
        return proxyHost;
    }

    public synchronized void setProxyHost(String proxyHostIn) {
        proxyHost = proxyHostIn;
    }

    public synchronized String getProxyPort() {
        return proxyPort;
    }

    public synchronized void setProxyPort(String proxyPortIn) {
        // The port is kept as text. Nothing here parses or checks it, so an empty or non-numeric
        // value is stored as given.
        proxyPort = proxyPortIn;
    }

    public synchronized String getProxyUsername() {
        return proxyUsername;
    }

    public synchronized void setProxyUsername(String proxyUsernameIn) {
        proxyUsername = proxyUsernameIn;
    }

    public synchronized String getProxyPassword() {
        return proxyPassword;
    }

    public synchronized void setProxyPassword(String proxyPasswordIn) {
        proxyPassword = proxyPasswordIn;
    }

    public synchronized boolean isDidYouKnowOn() {
        return didYouKnowOn;
    }

    public synchronized void setDidYouKnowOn(boolean didYouKnowOnIn) {
        didYouKnowOn = didYouKnowOnIn;
    }

    public synchronized int getDidYouKnowNo() {
        return didYouKnowNo;
    }

    public synchronized void setDidYouKnowNo(int didYouKnowNoIn) {
        // No bounds check is made. The value starts at 1, and any int is accepted.
        didYouKnowNo = didYouKnowNoIn;
    }

    public synchronized PSRectangle getFrameBounds() {
        // Stays null until a bounds value is set, so callers must handle null.
        return frameBounds;
    }

    public synchronized void setFrameBounds(PSRectangle frameBoundsIn) {
        frameBounds = frameBoundsIn;
    }

    public synchronized boolean isIgnorePageDontShowDialogueAgain() {
        return ignorePageDontShowDialogueAgain;
    }

    public synchronized void setIgnorePageDontShowDialogueAgain(boolean ignorePageDontShowDialogueAgainIn) {
        ignorePageDontShowDialogueAgain = ignorePageDontShowDialogueAgainIn;
    }

    public synchronized boolean isIgnoreProblemDontShowDialogueAgain() {
        return ignoreProblemDontShowDialogueAgain;
    }

    public synchronized void setIgnoreProblemDontShowDialogueAgain(
            boolean ignoreProblemDontShowDialogueAgainIn) {
        ignoreProblemDontShowDialogueAgain = ignoreProblemDontShowDialogueAgainIn;
    }

    public synchronized boolean isMonitorShowsOnTrawlStart() {
        return monitorShowsOnTrawlStart;
    }

    public synchronized void setMonitorShowsOnTrawlStart(boolean monitorShowsOnTrawlStartIn) {
        monitorShowsOnTrawlStart = monitorShowsOnTrawlStartIn;
    }

    /*
     * Return the stored monitor updates per sec without any constraint on its size
     */
    public synchronized int getMonitorUpdatesPerSec() {
        // setMonitorUpdatesPerSec accepts any int, so this can return 0 or a negative value. Code
        // that divides by the rate or schedules with it should use
        // getMonitorUpdatesPerSecConstrained.
        return monitorUpdatesPerSec;
    }

    /*
     * Return the stored monitor updates per sec constrained to an acceptable range between 1 and 30
     * updates per sec
     */
    public synchronized int getMonitorUpdatesPerSecConstrained() {
        // Passes 1 and 30 as the limits to the inherited constrainIntegerValue. The stored field
        // is not changed, so the raw getter still returns the original value. The default of 3
        // already lies inside the range.
        return constrainIntegerValue(monitorUpdatesPerSec, 1, 30);
    }

    public synchronized void setMonitorUpdatesPerSec(int monitorUpdatesPerSecIn) {
        // Stored exactly as given. A range is applied only when the value is read through the
        // constrained getter.
        monitorUpdatesPerSec = monitorUpdatesPerSecIn;
    }

    public synchronized PSAdvancedSettingsUI getAdvancedSettingsUI() {
        // Returns the shared nested object, not a copy. This object's lock does not cover changes
        // made through it, and the same holds for the other nested settings getters.
        return advancedSettingsUI;
    }

    public synchronized void setAdvancedSettingsUI(PSAdvancedSettingsUI advancedSettingsUIIn) {
        advancedSettingsUI = advancedSettingsUIIn;
    }

    public synchronized PSEditorSettings getEditorSettings() {
        return editorSettings;
    }

    public synchronized void setEditorSettings(PSEditorSettings editorSettingsIn) {
        editorSettings = editorSettingsIn;
    }

    public synchronized List<PSTimer> getTimers() {
        // Returns the live list, not a copy. Changes made through it bypass this object's lock.
        return timers;
    }

    public synchronized void setTimers(List<PSTimer> timersIn) {
        // Keeps the caller's list object itself. A null argument makes removeTimers throw
        // NullPointerException.
        timers = timersIn;
    }

    public synchronized void removeTimers(PSTimer timerIn) {
        // List.remove(Object) removes only the first element equal to timerIn. If none matches,
        // the list is left unchanged.
        timers.remove(timerIn);
    }

    public synchronized boolean isDontShowTimersWontWorkWarning() {
        return dontShowTimersWontWorkWarning;
    }

    public synchronized void setDontShowTimersWontWorkWarning(
            boolean dontShowTimersWontWorkWarningIn) {
        dontShowTimersWontWorkWarning = dontShowTimersWontWorkWarningIn;
    }

    public synchronized boolean isDontShowWillLooseEditedTextWarning() {
        return dontShowWillLooseEditedTextWarning;
    }

    public synchronized void setDontShowWillLooseEditedTextWarning(
            boolean dontShowWillLooseEditedTextWarningIn) {
        dontShowWillLooseEditedTextWarning = dontShowWillLooseEditedTextWarningIn;
    }

    public synchronized boolean isDontShowCheckUpdates() {
        return dontShowCheckUpdates;
    }

    public synchronized void setDontShowCheckUpdates(boolean dontShowCheckUpdatesIn) {
        dontShowCheckUpdates = dontShowCheckUpdatesIn;
    }

    public synchronized List<String> getPastUserAgentStrings() {
        // Returns the live list, not a copy. Changes made through it bypass this object's lock.
        return pastUserAgentStrings;
    }

    public synchronized void setPastUserAgentStrings(List<String> pastUserAgentStringsIn) {
        // Keeps the given list object itself, so later addPastUserAgentStrings calls also change
        // the caller's list. A null argument makes those calls throw NullPointerException.
        pastUserAgentStrings = pastUserAgentStringsIn;
    }

    public synchronized void addPastUserAgentStrings(String stringIn) {
        // Appends without checking for duplicates or a size limit, so the same string can be
        // stored many times.
        pastUserAgentStrings.add(stringIn);
    }

    public synchronized boolean isShowIEWarning() {
        return showIEWarning;
    }

    public synchronized void setShowIEWarning(boolean showIEWarningIn) {
        showIEWarning = showIEWarningIn;
    }

    public synchronized PSAdvancedSettingsOtherG getAdvancedSettingsOther() {
        return advancedSettingsOther;
    }

    public synchronized void setAdvancedSettingsOther(
            PSAdvancedSettingsOtherG advancedSettingsOtherIn) {
        advancedSettingsOther = advancedSettingsOtherIn;
    }

    public synchronized boolean isFormResubmitDontShowDialogueAgain() {
        return formResubmitDontShowDialogueAgain;
    }

    public synchronized void setFormResubmitDontShowDialogueAgain(
            boolean formResubmitDontShowDialogueAgainIn) {
        formResubmitDontShowDialogueAgain = formResubmitDontShowDialogueAgainIn;
    }

    public synchronized boolean isFormResubmitAndPreviewDontShowDialogueAgain() {
        return formResubmitAndPreviewDontShowDialogueAgain;
    }

    public synchronized void setFormResubmitAndPreviewDontShowDialogueAgain(
            boolean formResubmitAndPreviewDontShowDialogueAgainIn) {
        formResubmitAndPreviewDontShowDialogueAgain = formResubmitAndPreviewDontShowDialogueAgainIn;
    }

    public synchronized boolean isPreviewDontShowDialogueAgain() {
        return previewDontShowDialogueAgain;
    }

    public synchronized void setPreviewDontShowDialogueAgain(boolean previewDontShowDialogueAgainIn) {
        previewDontShowDialogueAgain = previewDontShowDialogueAgainIn;
    }

    public synchronized boolean isAlwaysShowFormActionLogOnError() {
        return alwaysShowFormActionLogOnError;
    }

    public synchronized void setAlwaysShowFormActionLogOnError(
            boolean alwaysShowFormActionLogOnErrorIn) {
        alwaysShowFormActionLogOnError = alwaysShowFormActionLogOnErrorIn;
    }

    public synchronized String getFileStartPageURLDir() {
        return fileStartPageURLDir;
    }

    public synchronized void setFileStartPageURLDir(String fileStartPageURLDirIn) {
        fileStartPageURLDir = fileStartPageURLDirIn;
    }

    public synchronized String getLastUsedDTXDir() {
        return lastUsedDTXDir;
    }

    public synchronized void setLastUsedDTXDir(String lastUsedDTXDirIn) {
        lastUsedDTXDir = lastUsedDTXDirIn;
    }

    public synchronized String getLastUsedProfileExportDir() {
        return lastUsedProfileExportDir;
    }

    public synchronized void setLastUsedProfileExportDir(String lastUsedProfileExportDirIn) {
        lastUsedProfileExportDir = lastUsedProfileExportDirIn;
    }

    public synchronized boolean isShowCookieWarning() {
        return showCookieWarning;
    }

    public synchronized void setShowCookieWarning(boolean showCookieWarningIn) {
        showCookieWarning = showCookieWarningIn;
    }

    public synchronized boolean isQuickStartBrokenLinksOnly() {
        return quickStartBrokenLinksOnly;
    }

    public synchronized void setQuickStartBrokenLinksOnly(boolean quickStartBrokenLinksOnlyIn) {
        quickStartBrokenLinksOnly = quickStartBrokenLinksOnlyIn;
    }

    public synchronized boolean isQuickStartDemoSite() {
        return quickStartDemoSite;
    }

    public synchronized void setQuickStartDemoSite(boolean quickStartDemoSiteIn) {
        quickStartDemoSite = quickStartDemoSiteIn;
    }

    public synchronized boolean isQuickStartAlwaysShow() {
        return quickStartAlwaysShow;
    }

    public synchronized void setQuickStartAlwaysShow(boolean quickStartAlwaysShowIn) {
        quickStartAlwaysShow = quickStartAlwaysShowIn;
    }

    public synchronized boolean isHideTips() {
        return hideTips;
    }

    public synchronized void setHideTips(boolean hideTipsIn) {
        hideTips = hideTipsIn;
    }

    public synchronized long getTipsShownStart() {
        return tipsShownStart;
    }

    public synchronized void setTipsShownStart(long tipsShownStartIn) {
        tipsShownStart = tipsShownStartIn;
    }

    public synchronized boolean isHideFormActionsWarning() {
        return hideFormActionsWarning;
    }

    public synchronized void setHideFormActionsWarning(boolean hideFormActionsWarningIn) {
        hideFormActionsWarning = hideFormActionsWarningIn;
    }

    public synchronized PSAdvancedSettingsDeprecationG getAdvancedSettingsDeprecation() {
        return advancedSettingsDeprecation;
    }

    public synchronized void setAdvancedSettingsDeprecation(
            PSAdvancedSettingsDeprecationG advancedSettingsDeprecationIn) {
        advancedSettingsDeprecation = advancedSettingsDeprecationIn;
    }

    public synchronized boolean isCheckEnabledStateInitialized() {
        return checkEnabledStateInitialized;
    }

    public synchronized void setCheckEnabledStateInitialized(boolean checkEnabledStateInitializedIn) {
        checkEnabledStateInitialized = checkEnabledStateInitializedIn;
    }

    public synchronized int getNextMTrawlAd() {
        return nextMTrawlAd;
    }

    public synchronized void setNextMTrawlAd(int nextMTrawlAdIn) {
        nextMTrawlAd = nextMTrawlAdIn;
    }

    public synchronized boolean isShowTurboWarning() {
        return showTurboWarning;
    }

    public synchronized void setShowTurboWarning(boolean showTurboWarningIn) {
        showTurboWarning = showTurboWarningIn;
    }

    public synchronized boolean isPopupURLFirstUse() {
        return popupURLFirstUse;
    }

    public synchronized void setPopupURLFirstUse(boolean popupURLFirstUseIn) {
        popupURLFirstUse = popupURLFirstUseIn;
    }

    public synchronized List<String> getPopupURLsSeen() {
        return popupURLsSeen;
    }

    public synchronized void setPopupURLsSeen(List<String> popupURLsSeenIn) {
        popupURLsSeen = popupURLsSeenIn;
    }

    public synchronized void addPopupURLsSeen(String stringIn) {
        popupURLsSeen.add(stringIn);
    }

}
