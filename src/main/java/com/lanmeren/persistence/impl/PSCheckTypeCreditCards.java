/*
 * Declares the credit card check type, which keeps only the inherited settings and reports node
 * name "creditCards".
 */
package com.lanmeren.persistence.impl;

public class PSCheckTypeCreditCards extends PSCheckType {

    @Override
    public String getXMLNodeName() {
        return "creditCards";
    }

}
