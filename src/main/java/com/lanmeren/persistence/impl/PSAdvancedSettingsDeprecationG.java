/*
 * Persists one boolean, deprecateViewInBrowser, which defaults to true and is registered as a
 * required single field.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSAdvancedSettingsDeprecationG extends PersistenceBase {
    private boolean deprecateViewInBrowser = true;

    public PSAdvancedSettingsDeprecationG() {
        super();
        addPFD(new PFD("deprecateViewInBrowser", PFD.REQ, PFD.BOOLEAN, PFD.SINGLE,
                "If true the 'view in browser' feature will no longer appear in the user interface"));
    }

    @Override
    public String getXMLNodeName() {
        // The node name is the class name itself, unlike the camel-case names returned by the
        // other settings classes.
        return "PSAdvancedSettingsDeprecationG";
    }

    public synchronized boolean isDeprecateViewInBrowser() {
        return deprecateViewInBrowser;
    }

    public synchronized void setDeprecateViewInBrowser(boolean deprecateViewInBrowser) {
        this.deprecateViewInBrowser = deprecateViewInBrowser;
    }
}
