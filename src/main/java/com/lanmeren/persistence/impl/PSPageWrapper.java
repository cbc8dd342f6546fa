/*
 * Holds the data kept for one page or CSS file: its url, title and encoding, cookie and searcher
 * strings, a content hash, result numbers, form flags, a PSFormAction, and lists of PSHyperLink
 * and PSProblem objects. The constructor hands addPFD, inherited from PersistenceBase, one PFD
 * descriptor per field, giving the field's name, its type as a string or class, and numeric
 * arguments. getXMLNodeName supplies the element name pageWrapper. Every accessor is synchronized
 * on the instance, so single reads and writes on one wrapper are serialized against each other,
 * while the two lists are handed out and taken in by reference.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.List;

public class PSPageWrapper extends PersistenceBase {

    /** The XML node name for PSPageWrapper. */
    public static final String XML_NODE_NAME = "pageWrapper";
    private String originalCookieString = null;
    private String usedSearchers = null;
    /**
     * Starts at -1 until setContentHash is called; resultNo and problemResultNo start at the same
     * value.
     */
    private int contentHash = -1;

    /**
     * Descriptors follow the order of the getters below. Each name string spells a field exactly,
     * and its type string or class matches that field's declared type, so adding or renaming a
     * field means adding or changing its descriptor as well. The fourth argument is 1 for the two
     * List fields, hyperlinks and problems, and 0 for every other field.
     */
    public PSPageWrapper() {
        addPFD(new PFD("url", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("title", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("encoding", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("originalCookieString", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("usedSearchers", 0, "String", 0,
                "n/a"));
        addPFD(new PFD("contentHash", 0, "int", 0,
                "n/a"));
        addPFD(new PFD("resultNo", 0, "int", 0,
                "n/a"));
        addPFD(new PFD("problemResultNo", 0, "int", 0,
                "n/a"));
        addPFD(new PFD("containsForm", 0, "boolean", 0,
                "n/a"));
        addPFD(new PFD("containsLoginForm", 0, "boolean", 0,
                "n/a"));
        addPFD(new PFD("sourceFormAction", 0, "boolean", 0,
                "n/a"));
        // These three descriptors give the type as a class rather than a type name string:
        // PSFormAction for the single form action, and PSHyperLink and PSProblem as the element
        // types of the two lists.
        addPFD(new PFD("formAction", 0, PSFormAction.class, 0,
                "n/a"));
        addPFD(new PFD("hyperlinks", 0, PSHyperLink.class, 1,
                "n/a"));
        addPFD(new PFD("problems", 0, PSProblem.class, 1,
                "n/a"));
        // html, css and media are the only descriptors here with 1 as the second argument.
        addPFD(new PFD("html", 1, "boolean", 0,
                "n/a"));
        addPFD(new PFD("css", 1, "boolean", 0,
                "n/a"));
        addPFD(new PFD("media", 1, "String", 0,
                "n/a"));
    }

    @Override
    public String getXMLNodeName() {
        return XML_NODE_NAME;
    }

    /** The page's URL. */
    private String url = null;

    public synchronized String getUrl() {
        return this.url;
    }

    public synchronized void setUrl(String newValue) {
        this.url = newValue;
    }

    /** The page's title. */
    private String title = null;

    public synchronized String getTitle() {
        return this.title;
    }

    public synchronized void setTitle(String newValue) {
        this.title = newValue;
    }

    /** The page's encoding (i.e ISO-8859-1 / UTF-8 etc). */
    private String encoding = null;

    public synchronized String getEncoding() {
        return this.encoding;
    }

    public synchronized void setEncoding(String newValue) {
        this.encoding = newValue;
    }

    public synchronized String getOriginalCookieString() {
        return this.originalCookieString;
    }

    public synchronized void setOriginalCookieString(String newValue) {
        this.originalCookieString = newValue;
    }

    public synchronized String getUsedSearchers() {
        return this.usedSearchers;
    }

    public synchronized void setUsedSearchers(String newValue) {
        this.usedSearchers = newValue;
    }

    public synchronized int getContentHash() {
        return this.contentHash;
    }

    public synchronized void setContentHash(int newValue) {
        this.contentHash = newValue;
    }

    /** The results' no for the page. */
    private int resultNo = -1;

    public synchronized int getResultNo() {
        return this.resultNo;
    }

    public synchronized void setResultNo(int newValue) {
        this.resultNo = newValue;
    }

    /** The results' no for problems the page (only). */
    private int problemResultNo = -1;

    public synchronized int getProblemResultNo() {
        return this.problemResultNo;
    }

    public synchronized void setProblemResultNo(int newValue) {
        this.problemResultNo = newValue;
    }

    /** If true, the page does contain a form. */
    private boolean containsForm = false;

    public synchronized boolean isContainsForm() {
        return this.containsForm;
    }

    public synchronized void setContainsForm(boolean newValue) {
        this.containsForm = newValue;
    }

    /** If true, the page does contains a "login form". */
    private boolean containsLoginForm = false;

    public synchronized boolean isContainsLoginForm() {
        return this.containsLoginForm;
    }

    public synchronized void setContainsLoginForm(boolean newValue) {
        this.containsLoginForm = newValue;
    }

    /** If true, the page was previously a source of a form action. */
    private boolean sourceFormAction = false;

    public synchronized boolean isSourceFormAction() {
        return this.sourceFormAction;
    }

    public synchronized void setSourceFormAction(boolean newValue) {
        this.sourceFormAction = newValue;
    }

    /** A <i>PSFormAction</i> describing the <i>form's action</i> value. */
    private PSFormAction formAction = null;

    public synchronized PSFormAction getFormAction() {
        return this.formAction;
    }

    public synchronized void setFormAction(PSFormAction newValue) {
        this.formAction = newValue;
    }

    /** The hyperlinks this page contains. */
    private List<PSHyperLink> hyperlinks = null;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes through it reach this
     * wrapper without taking this object's lock; the result is null until setHyperlinks is called.
     */
    public synchronized List<PSHyperLink> getHyperlinks() {
        return this.hyperlinks;
    }

    /**
     * Keeps the caller's list by reference, so later edits the caller makes to that list show up
     * here; passing null returns the field to its starting value.
     */
    public synchronized void setHyperlinks(List<PSHyperLink> newValue) {
        this.hyperlinks = newValue;
    }

    /** The problems found during the page parsing, if any. */
    private List<PSProblem> problems = null;

    /**
     * Like the hyperlinks, this list is shared with the caller rather than copied, and stays null
     * until setProblems is called.
     */
    public synchronized List<PSProblem> getProblems() {
        return this.problems;
    }

    public synchronized void setProblems(List<PSProblem> newValue) {
        this.problems = newValue;
    }

    /** Is this wrapper for a html page. */
    private boolean html = true;

    /**
     * A new wrapper reports true here and false from isCss. The two flags are stored separately,
     * so calling setCss(true) alone leaves isHtml still returning true.
     */
    public synchronized boolean isHtml() {
        return this.html;
    }

    public synchronized void setHtml(boolean newValue) {
        this.html = newValue;
    }

    /** Is this wrapper for a css file. */
    private boolean css = false;

    public synchronized boolean isCss() {
        return this.css;
    }

    public synchronized void setCss(boolean newValue) {
        this.css = newValue;
    }

    /** The media types the page/css file applies to. */
    private String media;

    /**
     * media has no initializer, so this returns null until setMedia is called.
     */
    public synchronized String getMedia() {
        return this.media;
    }

    public synchronized void setMedia(String newValue) {
        this.media = newValue;
    }

}
