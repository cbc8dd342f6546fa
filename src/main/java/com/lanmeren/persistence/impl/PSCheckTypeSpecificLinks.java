/*
 * Holds the list of full or partial URLs that the specific link check looks for, registered as a
 * String list PFD.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

public class PSCheckTypeSpecificLinks extends PSCheckType {
	private List<String> urlList = new ArrayList<String>();
	
	/**
	 * constructor to add all fixups for this plugin
	 */
	public PSCheckTypeSpecificLinks() {		
		//add fixups		
		addPFD(new PFD("urlList", 0, "String", 1, "The list of full / part URLs to check for" ));
	}

	@Override
	public String getXMLNodeName() {
		return "specificLinks";
	}

	public synchronized List<String> getUrlList() {
		return urlList;
	}

	/**
	 * Keeps the caller's list reference. With no add or clear helpers here, edits go through that
	 * list or the getter.
	 */
	public synchronized void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}
}
