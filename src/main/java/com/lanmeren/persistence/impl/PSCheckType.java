/*
 * Supplies the state shared by every check type: an on switch, off by default, and a deprecation
 * override, registered as two PFD entries. The class is abstract, so each concrete subclass adds
 * its own node name and any extra settings. Because Java runs this constructor before a subclass
 * constructor body, these two entries are registered before any a subclass adds.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public abstract class PSCheckType extends PersistenceBase {

    private boolean on = false;
    
    private boolean forceOverrideDeprecation = false;

    public PSCheckType() {
        this.addPFD(new PFD("on", 0, "boolean", 0, "If true this check type is currently activated"));
        // The override entry passes 1 as its second argument while "on" passes 0.
        this.addPFD(new PFD("forceOverrideDeprecation", 1, "boolean", 0, "If this check type is deprecated and true is specified here it will still be shown in the UI"));
    }
    
    public synchronized boolean isOn() {
        return on;
    }

    public synchronized void setOn(boolean on) {
        this.on = on;
    }

    public synchronized boolean isForceOverrideDeprecation() {
        return forceOverrideDeprecation;
    }

    public synchronized void setForceOverrideDeprecation(boolean forceOverrideDeprecation) {
        this.forceOverrideDeprecation = forceOverrideDeprecation;
    }

}
