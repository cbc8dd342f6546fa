/*
 * Holds five miscellaneous settings whose defaults come from the field initialisers, and registers
 * a PFD for each under the default subsection. Four are required and
 * dontWarnOnTimerStartAfterExportArchive is NOT_REQ. Every accessor is synchronized on the
 * instance, and the port has both a raw getter and a Constrained getter.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * Stores config file values for other advanced settings.
 */
public class PSAdvancedSettingsOtherG extends PersistenceBase {
    private boolean deleteBrowserViewerFiles = true;

    private boolean showInfoInBrowserViewer = false;

    /**
     * Default 8774; setFormActionCapturePort stores any int unchanged, so range limits come only
     * from the Constrained getter.
     */
    private int formActionCapturePort = 8774;

    private boolean showDTHeaderOnFormPages = true;

    private boolean dontWarnOnTimerStartAfterExportArchive = false;

    public PSAdvancedSettingsOtherG() {
        super();
        addPFD(new PFD("deleteBrowserViewerFiles", PFD.REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true browser viewer files will be deleted from the local disk on exit"));
        addPFD(new PFD("showInfoInBrowserViewer", PFD.REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true Info links will be shown next to errors in the browser viewer (this can slow down rendering for browser viewer)"));
        addPFD(new PFD("formActionCapturePort", PFD.REQ, PFD.INT, PFD.SINGLE,
                "The port to be used to communicate with the browser when capturing a form action (high numbered by default for Mac security)"));
        addPFD(new PFD("showDTHeaderOnFormPages", PFD.REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true a header will be shown at the top of form pages during Form Action capture"));
        // Registered with NOT_REQ, so this is the only optional entry in this class.
        addPFD(new PFD("dontWarnOnTimerStartAfterExportArchive", PFD.NOT_REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true no warning will be shown before a timer starts if the last results were successfully archived to csv / html."));
    }

    @Override
    public String getXMLNodeName() {
        return "advancedSettingsOtherG";
    }

    public synchronized boolean isDeleteBrowserViewerFiles() {
        return deleteBrowserViewerFiles;
    }

    public synchronized void setDeleteBrowserViewerFiles(boolean deleteBrowserViewerFiles) {
        this.deleteBrowserViewerFiles = deleteBrowserViewerFiles;
    }

    public synchronized boolean isShowInfoInBrowserViewer() {
        return showInfoInBrowserViewer;
    }

    public synchronized void setShowInfoInBrowserViewer(boolean showInfoInBrowserViewer) {
        this.showInfoInBrowserViewer = showInfoInBrowserViewer;
    }

    public synchronized int getFormActionCapturePort() {
        return formActionCapturePort;
    }

    /**
     * Passes bounds 0 and 65535, the full TCP port number range, to constrainIntegerValue; the
     * stored field is left as set.
     */
    public synchronized int getFormActionCapturePortConstrained() {
        return constrainIntegerValue(formActionCapturePort, 0, 65535);
    }

    public synchronized void setFormActionCapturePort(int formActionCapturePort) {
        this.formActionCapturePort = formActionCapturePort;
    }

    public synchronized boolean isShowDTHeaderOnFormPages() {
        return showDTHeaderOnFormPages;
    }

    public synchronized void setShowDTHeaderOnFormPages(boolean showDTHeaderOnFormPages) {
        this.showDTHeaderOnFormPages = showDTHeaderOnFormPages;
    }

    public synchronized boolean isDontWarnOnTimerStartAfterExportArchive() {
        return dontWarnOnTimerStartAfterExportArchive;
    }

    public synchronized void setDontWarnOnTimerStartAfterExportArchive(
            boolean dontWarnOnTimerStartAfterExportArchive) {
        this.dontWarnOnTimerStartAfterExportArchive = dontWarnOnTimerStartAfterExportArchive;
    }
}
