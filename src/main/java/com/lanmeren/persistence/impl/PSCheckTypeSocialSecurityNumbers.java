/*
 * Declares the social security number check type, which has no settings of its own.
 */
package com.lanmeren.persistence.impl;

public class PSCheckTypeSocialSecurityNumbers extends PSCheckType {	

	@Override
	public String getXMLNodeName() {
		return "socialSecurityNumbers";
	}
}
