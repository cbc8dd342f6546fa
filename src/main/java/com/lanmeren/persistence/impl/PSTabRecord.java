/*
 * Persists one tab's settings: five boolean flags and a filter UID. The constructor registers a
 * PFD descriptor for each field. Both the static getXmlElementName and the instance getXMLNodeName
 * return the one constant, tabRecord.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSTabRecord extends PersistenceBase
{

	/**
	 * Both name methods read this constant, so they always agree.
	 */
	public static final String XML_ELEMENT_NAME     = "tabRecord";
	
	private boolean checks      = false;
	private boolean allPages    = false;
	private boolean defaultErrors = false;
	private boolean filter      = false;
	/**
	 * Starts as an empty string rather than null, unlike the String fields in PSSeoPageReport.
	 */
	private String  filterUID   = "";
	private boolean seo         = false;
	
	/**
	 * getXmlElementName
	 * 
	 * As persistence records are coded as XML, this is the XML node name. 
	 * 
	 * @return the XML node name
	 */
	public static synchronized String getXmlElementName ()
	{
		// Being static synchronized, this locks the PSTabRecord class object rather than the
		// instance monitor used by the accessors.
		return XML_ELEMENT_NAME;
	}

	public PSTabRecord()
	{
		// These descriptors pass "" as their last argument, where PSSeoPageReport passes "n/a".
		addPFD( new PFD ( "checks",  0,   "boolean", 0       , "") );
		addPFD( new PFD ( "allPages",  0,   "boolean", 0       , "") );
		addPFD( new PFD ( "defaultErrors",  0,   "boolean", 0       , "") );
		addPFD( new PFD ( "filter",  0,   "boolean", 0       , "") );
		addPFD( new PFD ( "filterUID",  0,   "String", 0       , "") );
		addPFD( new PFD ( "seo",  0,   "boolean", 0       , "") );
	}
	
	@Override
	public String getXMLNodeName() 
	{
		return XML_ELEMENT_NAME ;
	}

	public synchronized boolean isChecks() {
		return checks;
	}

	public synchronized void setChecks(boolean checks) {
		this.checks = checks;
	}

	public synchronized boolean isAllPages() {
		return allPages;
	}

	public synchronized void setAllPages(boolean allPages) {
		this.allPages = allPages;
	}

	public synchronized boolean isDefaultErrors() {
		return defaultErrors;
	}

	public synchronized void setDefaultErrors(boolean defaultErrors) {
		this.defaultErrors = defaultErrors;
	}

	public synchronized boolean isFilter() {
		return filter;
	}

	public synchronized void setFilter(boolean filter) {
		this.filter = filter;
	}

	public synchronized String getFilterUID() {
		return filterUID;
	}

	public synchronized void setFilterUID(String filterUID) {
		this.filterUID = filterUID;
	}

	public synchronized boolean isSeo() {
		return seo;
	}

	public synchronized void setSeo(boolean seo) {
		this.seo = seo;
	}

	
	
}
