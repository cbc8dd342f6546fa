/*
 * Groups the advanced settings into seven nested PersistenceBase objects, each created with its
 * defaults when the container is built. The constructor registers one PFD per field, giving the
 * field name, its class, SINGLE storage and a subsection title. Each field name lines up with the
 * accessors below as PFD derives them, e.g. "advancedSettingsSpider" gives
 * getAdvancedSettingsSpider and setAdvancedSettingsSpider. All accessors lock this container, so
 * replacing a nested object and reading it are serialized, while changes made inside a nested
 * object go through that object's own lock.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSAdvancedSettings extends PersistenceBase {
    private PSAdvancedSettingsSpider advancedSettingsSpider = new PSAdvancedSettingsSpider();

    private PSAdvancedSettingsConnection advancedSettingsConnection = new PSAdvancedSettingsConnection();

    private PSAdvancedSettingsScope advancedSettingsScope = new PSAdvancedSettingsScope();

    private PSAdvancedSettingsParser advancedSettingsParser = new PSAdvancedSettingsParser();

    /**
     * The field is named advancedSettingsOther but holds a PSAdvancedSettingsOtherP; its PFD below
     * uses the same name and class, so the derived names getAdvancedSettingsOther and
     * setAdvancedSettingsOther match the accessors.
     */
    private PSAdvancedSettingsOtherP advancedSettingsOther = new PSAdvancedSettingsOtherP();

    private PSAdvancedSettingsSkipURLs advancedSettingsSkipURLs = new PSAdvancedSettingsSkipURLs();

    private PSAdvancedSettingsPerSiteProxy advancedSettingsPerSiteProxy = new PSAdvancedSettingsPerSiteProxy();

    public PSAdvancedSettings() {
        super();
        // Registration follows field order; passing a class makes each entry's type PB_OBJECT, and
        // the last argument replaces the default subsection name.
        addPFD(new PFD("advancedSettingsSpider", PFD.REQ, PSAdvancedSettingsSpider.class, PFD.SINGLE,
                "Advanced spider settings", "Spider"));
        addPFD(new PFD("advancedSettingsConnection", PFD.REQ, PSAdvancedSettingsConnection.class,
                PFD.SINGLE, "Advanced connection settings", "Connection"));
        addPFD(new PFD("advancedSettingsScope", PFD.REQ, PSAdvancedSettingsScope.class, PFD.SINGLE,
                "Advanced scope settings", "Scope"));
        addPFD(new PFD("advancedSettingsParser", PFD.REQ, PSAdvancedSettingsParser.class, PFD.SINGLE,
                "Advanced parser settings", "Parser"));
        addPFD(new PFD("advancedSettingsOther", PFD.REQ, PSAdvancedSettingsOtherP.class, PFD.SINGLE,
                "Other advanced settings", "Other"));
        addPFD(new PFD("advancedSettingsSkipURLs", PFD.REQ, PSAdvancedSettingsSkipURLs.class,
                PFD.SINGLE, "Skip URLs advanced settings", "Skip URLs"));
        // The per-site proxy entry is the only NOT_REQ one, so it alone is optional.
        addPFD(new PFD("advancedSettingsPerSiteProxy", PFD.NOT_REQ, PSAdvancedSettingsPerSiteProxy.class,
                PFD.SINGLE, "Per Site Proxy advanced settings", "Per Site Proxy"));
    }

    @Override
    public String getXMLNodeName() {
        return "advancedSettings";
    }

    /**
     * Returns the live nested object rather than a new one, so edits made through it change this
     * container's state.
     */
    public synchronized PSAdvancedSettingsSpider getAdvancedSettingsSpider() {
        return advancedSettingsSpider;
    }

    /**
     * Stores the given object as is, replacing the current nested settings for every later reader.
     */
    public synchronized void setAdvancedSettingsSpider(PSAdvancedSettingsSpider advancedSettingsSpider) {
        this.advancedSettingsSpider = advancedSettingsSpider;
    }

    public synchronized PSAdvancedSettingsConnection getAdvancedSettingsConnection() {
        return advancedSettingsConnection;
    }

    public synchronized void setAdvancedSettingsConnection(
            PSAdvancedSettingsConnection advancedSettingsConnection) {
        this.advancedSettingsConnection = advancedSettingsConnection;
    }

    public synchronized PSAdvancedSettingsScope getAdvancedSettingsScope() {
        return advancedSettingsScope;
    }

    public synchronized void setAdvancedSettingsScope(PSAdvancedSettingsScope advancedSettingsScope) {
        this.advancedSettingsScope = advancedSettingsScope;
    }

    public synchronized PSAdvancedSettingsParser getAdvancedSettingsParser() {
        return advancedSettingsParser;
    }

    public synchronized void setAdvancedSettingsParser(PSAdvancedSettingsParser advancedSettingsParser) {
        this.advancedSettingsParser = advancedSettingsParser;
    }

    public synchronized PSAdvancedSettingsOtherP getAdvancedSettingsOther() {
        return advancedSettingsOther;
    }

    public synchronized void setAdvancedSettingsOther(PSAdvancedSettingsOtherP advancedSettingsOther) {
        this.advancedSettingsOther = advancedSettingsOther;
    }

    public synchronized PSAdvancedSettingsSkipURLs getAdvancedSettingsSkipURLs() {
        return advancedSettingsSkipURLs;
    }

    public synchronized void setAdvancedSettingsSkipURLs(PSAdvancedSettingsSkipURLs advancedSettingsSkipURLs) {
        this.advancedSettingsSkipURLs = advancedSettingsSkipURLs;
    }

    public synchronized PSAdvancedSettingsPerSiteProxy getAdvancedSettingsPerSiteProxy() {
        return advancedSettingsPerSiteProxy;
    }

    public synchronized void setAdvancedSettingsPerSiteProxy(
            PSAdvancedSettingsPerSiteProxy advancedSettingsPerSiteProxy) {
        this.advancedSettingsPerSiteProxy = advancedSettingsPerSiteProxy;
    }
}
