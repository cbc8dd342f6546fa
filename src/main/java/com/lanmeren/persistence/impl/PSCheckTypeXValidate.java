package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

/**
 * Settings for the XHTML validation check: which DTD to fall back on when a page has no
 * recognised XHTML DOCTYPE, and whether to warn about it.
 */
public class PSCheckTypeXValidate extends PSCheckType {

	/**
	 * 0 = don't validate, 1 = XHTML Strict, 2 = XHTML Transitional and 3 = XHTML Frameset, per the
	 * defaultDTD PFD. setDefaultDTD stores any int.
	 */
	private int defaultDTD = 2;
	private boolean warnDoctype = true;

	public PSCheckTypeXValidate() {

		//add fixups
		addPFD(new PFD("defaultDTD", 0, "int", 0, "The DTD used when a page has no recognised XHTML DOCTYPE (0=don't validate, 1=XHTML Strict, 2=XHTML Transitional, 3=XHTML Frameset)" ));
		addPFD(new PFD("warnDoctype", 0, "boolean", 0, "If true a warning is shown for pages with no recognised XHTML DOCTYPE" ));
	}

	@Override
	public String getXMLNodeName() {
		return "xValidate";
	}

	public synchronized int getDefaultDTD() {
		return defaultDTD;
	}

	/**
	 * Applies the bounds 0 and 3 to match the four DTD codes. getDefaultDTD returns the raw
	 * stored value.
	 */
	public synchronized int getDefaultDTDConstrained() {
		return constrainIntegerValue(defaultDTD, 0, 3);
	}

	public synchronized void setDefaultDTD(int defaultDTD) {
		this.defaultDTD = defaultDTD;
	}

	public synchronized boolean isWarnDoctype() {
		return warnDoctype;
	}

	public synchronized void setWarnDoctype(boolean warnDoctype) {
		this.warnDoctype = warnDoctype;
	}
}
