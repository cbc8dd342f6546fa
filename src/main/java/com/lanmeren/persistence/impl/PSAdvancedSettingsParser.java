/*
 * Holds the parser's switches for which enclosed regions it skips (quoted text, comments, script,
 * pre, noscript, code, samp, xmp, textarea and style), plus whether raw spaces in links count as
 * encoded spaces. Each flag is registered with a PFD in the constructor and stored under the
 * advancedSettingsParser node. Every getter and setter is synchronized on the instance. All fields
 * are booleans, so unlike the other settings classes there is no Constrained getter and no range
 * to keep.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSAdvancedSettingsParser extends PersistenceBase {
    /**
     * Off by default, unlike most of the ignore flags, so per its PFD text tags inside double
     * quotes are still seen unless this is set.
     */
    private boolean ignoreQuotedAreas= false;
    private boolean ignoreCommented = true;
    private boolean ignoreScript = true;
    private boolean ignorePre = true;
    /**
     * Noscript and textarea content is read by default (false), while script, style, pre, code,
     * samp and xmp content is skipped by default (true).
     */
    private boolean ignoreNoscript = false;
    private boolean ignoreCode = true;
    private boolean ignoreSamp = true;
    private boolean ignoreXMP = true;
    private boolean ignoreTextArea = false;
    /**
     * Not a region flag: per its PFD text, when true a raw space in a link is treated like an
     * encoded space when links are checked.
     */
    private boolean escapeSpaces = true;
    private boolean ignoreStyle = true;

    // Constructor
    public PSAdvancedSettingsParser() {
        // Registration order differs from field order, since ignoreStyle comes last; each name
        // string equals its field name exactly.
        addPFD(new PFD("ignoreQuotedAreas", 0, "boolean", 0, "If true tags which appear in double quotes will be ignored"));
        addPFD(new PFD("ignoreCommented", 0, "boolean", 0, "If true text within comments will be ignored"));
        addPFD(new PFD("ignoreScript", 0, "boolean", 0, "If true text within script tags will be ignored"));
        addPFD(new PFD("ignorePre", 0, "boolean", 0, "If true text within pre tags will be ignored"));
        addPFD(new PFD("ignoreNoscript", 0, "boolean", 0, "If true text within noscript tags will be ignored"));
        addPFD(new PFD("ignoreCode", 0, "boolean", 0, "If true text within code tags will be ignored"));
        addPFD(new PFD("ignoreSamp", 0, "boolean", 0, "If true text within samp tags will be ignored"));
        addPFD(new PFD("ignoreXMP", 0, "boolean", 0, "If true text within xmp tags will be ignored"));
        addPFD(new PFD("ignoreTextArea", 0, "boolean", 0, "If true text within textarea tags will be ignored"));
        addPFD(new PFD("escapeSpaces", 0, "boolean", 0, "If true raw space characters in links will be treated as url encoded spaces when checking links etc."));
        addPFD(new PFD("ignoreStyle", 0, "boolean", 0, "If true text within style tags will be ignored"));
    }

    // For each object, it returns an XML XPATH tag. which means this is
    // how the data will look on disk
    @Override
    public  String getXMLNodeName() {
        // Differs from the class name, so renaming the class leaves the stored node name
        // unchanged.
        return "advancedSettingsParser";
    }

    public synchronized boolean isIgnoreQuotedAreas() {
        return ignoreQuotedAreas;
    }

    /**
     * Setters only store their own flag; no other field changes with it, and no combination of
     * flags is rejected.
     */
    public synchronized void setIgnoreQuotedAreas(boolean ignoreQuotedAreas) {
        this.ignoreQuotedAreas = ignoreQuotedAreas;
    }

    public synchronized boolean isIgnoreCommented() {
        return ignoreCommented;
    }

    public synchronized void setIgnoreCommented(boolean ignoreCommented) {
        this.ignoreCommented = ignoreCommented;
    }

    public synchronized boolean isIgnoreScript() {
        return ignoreScript;
    }

    public synchronized void setIgnoreScript(boolean ignoreScript) {
        this.ignoreScript = ignoreScript;
    }

    public synchronized boolean isIgnorePre() {
        return ignorePre;
    }

    public synchronized void setIgnorePre(boolean ignorePre) {
        this.ignorePre = ignorePre;
    }

    public synchronized boolean isIgnoreNoscript() {
        return ignoreNoscript;
    }

    public synchronized void setIgnoreNoscript(boolean ignoreNoscript) {
        this.ignoreNoscript = ignoreNoscript;
    }

    public synchronized boolean isIgnoreCode() {
        return ignoreCode;
    }

    public synchronized void setIgnoreCode(boolean ignoreCode) {
        this.ignoreCode = ignoreCode;
    }

    public synchronized boolean isIgnoreSamp() {
        return ignoreSamp;
    }

    public synchronized void setIgnoreSamp(boolean ignoreSamp) {
        this.ignoreSamp = ignoreSamp;
    }

    public synchronized boolean isIgnoreXMP() {
        return ignoreXMP;
    }

    public synchronized void setIgnoreXMP(boolean ignoreXMP) {
        this.ignoreXMP = ignoreXMP;
    }

    public synchronized boolean isIgnoreTextArea() {
        return ignoreTextArea;
    }

    public synchronized void setIgnoreTextArea(boolean ignoreTextArea) {
        this.ignoreTextArea = ignoreTextArea;
    }

    public synchronized boolean isEscapeSpaces() {
        return escapeSpaces;
    }

    public synchronized void setEscapeSpaces(boolean escapeSpaces) {
        this.escapeSpaces = escapeSpaces;
    }

    public synchronized boolean isIgnoreStyle() {
        return ignoreStyle;
    }

    public synchronized void setIgnoreStyle(boolean ignoreStyle) {
        this.ignoreStyle = ignoreStyle;
    }



}
