/*
 * Holds a group of advanced settings: export split limits for HTML and CSV files, space decoding
 * for local trawls, form action URL matching, link download order and the file encoding. The
 * constructor describes each field with a PFD passed to addPFD from PersistenceBase, and
 * getXMLNodeName supplies the node name for the group. Every getter and setter is synchronized on
 * the instance, so a change made on one thread is seen by the next synchronized read on another.
 * Setters store values unchecked; bounded views come only from the Constrained getters.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSAdvancedSettingsOtherP extends PersistenceBase {
    // Export page limit per HTML file
    private int exportMaxPagesPerFileHTML = 50;

    private int exportMaxPagesPerFileCSV = 200;
    /**
     * False by default; per the PFD descriptions below, exportMaxMBPerFileCSV applies only while
     * this flag is true.
     */
    private boolean exportMaxMBPerFileCSVEnabled = false;
    /**
     * The default of 3999 equals the upper bound passed to constrainIntegerValue in
     * getExportMaxMBPerFileCSVConstrained.
     */
    private int exportMaxMBPerFileCSV = 3999;

    // If true URLs with spaces will be decoded from %20 so a real space for local trawl
    private boolean decodeSpacesForLocalTrawl = true;

    private boolean ignoreCaseAndWWWForFormActionTriggers = true;

    /**
     * True by default; per its PFD text, the URLs found on each page are downloaded in a
     * randomized order.
     */
    private boolean randomizeLinkDownloadOrder = true;

    /**
     * Public marker used as the default value of encoding, so callers can compare getEncoding()
     * with it to see whether the default is still in place.
     */
    public static final String ENCODING_SYSTEM = "encoding_system";

    private String encoding = ENCODING_SYSTEM;
    private boolean encodingFileOverride = true;

    // Constructor
    public PSAdvancedSettingsOtherP() {
        // Each PFD name string equals a field name in this class, and its type string matches that
        // field's Java type, so a renamed field needs its string updated to keep them paired.
        addPFD(new PFD("exportMaxPagesPerFileHTML", 0, "int", 0, "The maximum number of page results which will be included in each html export file (extra results will be in further files)"));
        addPFD(new PFD("exportMaxPagesPerFileCSV", 0, "int", 0, "The maximum number of page results which will be included in each csv export file (extra results will be in further files)"));

        addPFD(new PFD("exportMaxMBPerFileCSVEnabled", 1, "boolean", 0, "If true the maximum size of each CSV export file will be judged in MB, not pages"));
        addPFD(new PFD("exportMaxMBPerFileCSV", 1, "int", 0, "The maximum size of each CSV export file, in MB (Used when exportMaxMBPerFileCSVEnabled is true)"));

        addPFD(new PFD("decodeSpacesForLocalTrawl", 0, "boolean", 0, "If true urls will have %20 escape characters decoded to a literal space when trawling local pages"));

        addPFD(new PFD("ignoreCaseAndWWWForFormActionTriggers", 0, "boolean", 0, "If true URL case, trailing / and www. prexis whill not be taken into consideration when deciding whether to use a Form Action for a URL"));

        addPFD(new PFD("randomizeLinkDownloadOrder", 0, "boolean", 0, "If true the download order of URLs on each page (this makes trawls faster and more efficient)"));

        addPFD(new PFD("encoding", 1, "String", 0, "The encoding used for loading and saving local files"));
        addPFD(new PFD("encodingFileOverride", 1, "boolean", 0, "If true encoding will be overridden by hints in files, e.g. meta tags / xml declarations if any"));
    }

    // For each object, it returns an XML XPATH tag. which means this is
    // how the data will look on disk
    @Override
    public  String getXMLNodeName() {
        return "advancedSettingsOtherP";
    }

    // Export page limit per HTML file
    public synchronized int getExportMaxPagesPerFileHTML() {
        return exportMaxPagesPerFileHTML;
    }

    /**
     * Reads the raw field through constrainIntegerValue with bounds 10 and 1000. The setter
     * accepts any int, so a stored 5 or 5000 lies outside those bounds, and only this getter
     * applies them.
     */
    public synchronized int getExportMaxPagesPerFileHTMLConstrained() {
        return constrainIntegerValue(exportMaxPagesPerFileHTML, 10, 1000);
    }

    public synchronized void setExportMaxPagesPerFileHTML(int exportMaxPagesPerFileHTML) {
        this.exportMaxPagesPerFileHTML = exportMaxPagesPerFileHTML;
    }

    public synchronized int getExportMaxPagesPerFileCSV() {
        return exportMaxPagesPerFileCSV;
    }

    /**
     * Uses the same bounds, 10 and 1000, as the HTML limit; the default of 200 lies inside them.
     */
    public synchronized int getExportMaxPagesPerFileCSVConstrained() {
        return constrainIntegerValue(exportMaxPagesPerFileCSV, 10, 1000);
    }

    public synchronized void setExportMaxPagesPerFileCSV(int exportMaxPagesPerFileCSV) {
        this.exportMaxPagesPerFileCSV = exportMaxPagesPerFileCSV;
    }

    public synchronized boolean isExportMaxMBPerFileCSVEnabled() {
        return exportMaxMBPerFileCSVEnabled;
    }

    public synchronized void setExportMaxMBPerFileCSVEnabled(boolean exportMaxMBCSV) {
        this.exportMaxMBPerFileCSVEnabled = exportMaxMBCSV;
    }

    public synchronized int getExportMaxMBPerFileCSV() {
        return exportMaxMBPerFileCSV;
    }

    /**
     * The bounds are 1 and 3999 MB, so a stored 0 or a negative value from
     * setExportMaxMBPerFileCSV falls below the lower bound.
     */
    public synchronized int getExportMaxMBPerFileCSVConstrained() {
        return constrainIntegerValue(exportMaxMBPerFileCSV, 1, 3999);
    }

    public synchronized void setExportMaxMBPerFileCSV(int exportMaxMBPerFileCSV) {
        this.exportMaxMBPerFileCSV = exportMaxMBPerFileCSV;
    }

    public synchronized boolean isDecodeSpacesForLocalTrawl() {
        return decodeSpacesForLocalTrawl;
    }

    public synchronized void setDecodeSpacesForLocalTrawl(boolean decodeSpacesForLocalTrawl) {
        this.decodeSpacesForLocalTrawl = decodeSpacesForLocalTrawl;
    }


    public synchronized boolean isIgnoreCaseAndWWWForFormActionTriggers() {
        return ignoreCaseAndWWWForFormActionTriggers;
    }


    public synchronized void setIgnoreCaseAndWWWForFormActionTriggers(
            boolean ignoreCaseAndWWWForFormActionTriggers) {
        this.ignoreCaseAndWWWForFormActionTriggers = ignoreCaseAndWWWForFormActionTriggers;
    }

    public synchronized boolean isRandomizeLinkDownloadOrder() {
        return randomizeLinkDownloadOrder;
    }

    public synchronized void setRandomizeLinkDownloadOrder(
            boolean randomizeLinkDownloadOrder) {
        this.randomizeLinkDownloadOrder = randomizeLinkDownloadOrder;
    }

    public synchronized String getEncoding() {
        return encoding;
    }

    public synchronized void setEncoding(String encoding) {
        // Stores the name as given, with no check; passing ENCODING_SYSTEM restores the default.
        this.encoding = encoding;
    }

    public synchronized boolean isEncodingFileOverride() {
        return encodingFileOverride;
    }

    public synchronized void setEncodingFileOverride(boolean encodingFileOverride) {
        this.encodingFileOverride = encodingFileOverride;
    }


}
