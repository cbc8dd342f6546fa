package com.lanmeren.persistence.impl;

/**
 * Carries only the two settings inherited from PSCheckType.
 */
public class PSCheckTypeCopyrights extends PSCheckType {

    @Override
    public String getXMLNodeName() {
        return "checkCopyrights";
    }

}
