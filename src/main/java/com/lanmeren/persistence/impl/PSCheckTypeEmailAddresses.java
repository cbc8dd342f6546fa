/*
 * Declares the email address check type, which keeps only the inherited settings and reports node
 * name "emailAddresses".
 */
package com.lanmeren.persistence.impl;

public class PSCheckTypeEmailAddresses extends PSCheckType {

    @Override
    public String getXMLNodeName() {
        return "emailAddresses";
    }

}
