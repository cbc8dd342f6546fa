/*
 * Holds the untidy check's single setting: whether whitespace is ignored when checking that html
 * is tidy. It defaults to true and has synchronized accessors and one boolean PFD.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

public class PSCheckTypeUntidy extends PSCheckType {	
	
	private boolean ignoreWhitespace = true;
	
		
	/**
	 * constructor to add all fixups for this plugin
	 */
	public PSCheckTypeUntidy() {
		//add fixups	
		addPFD(new PFD("ignoreWhitespace", 0, "boolean", 0, "If true whitespace will be ignored when checking html is tidy" ));
	}
	
	@Override
	public String getXMLNodeName() {
		return "untidy";
	}
	
	public synchronized boolean isIgnoreWhitespace() {
		return ignoreWhitespace;
	}
	
	public synchronized void setIgnoreWhitespace(boolean ignoreWhitespace) {
		this.ignoreWhitespace = ignoreWhitespace;
	}
}
