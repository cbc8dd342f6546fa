/*
 * Declares the file link check type, which keeps only the inherited settings and reports node name
 * "fileLinks".
 */
package com.lanmeren.persistence.impl;

public class PSCheckTypeFileLinks extends PSCheckType {

    @Override
    public String getXMLNodeName() {
        return "fileLinks";
    }

}
