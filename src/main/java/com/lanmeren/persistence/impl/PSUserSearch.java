package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

/**
 * A persistable bean holding a user-defined search check.
 */
public class PSUserSearch extends PSCheckType {

	private String optionsListName = "";
	private String shortDescription = "";
	private String longDescription = "";
	/**
	 * Each new instance draws a random non-negative id from 0 to Integer.MAX_VALUE - 1.
	 * Math.random() stays below 1 and the cast truncates, so 0.5 gives 1073741823. setHashCode
	 * replaces it with a given value. This field is read through getHashCode(), not
	 * Object.hashCode().
	 */
	private int hashCode = (int) (Math.random() * Integer.MAX_VALUE);
	private boolean caseSensitive = false;
	/**
	 * Starts empty, not null, though the setter accepts null. Per the descriptors, regex decides
	 * whether these terms are read as a regular expression or as boolean search terms.
	 */
	private String searchTerms = "";
	private boolean regex = false;
	/**
	 * A new check covers both html pages and css documents until one is switched off.
	 */
	private boolean checkHTML = true;
	private boolean checkCSS = true;

	/**
	 * Constructor.
	 */
	public PSUserSearch() {
		// Descriptor names must match the field names exactly. Note that checkHTML and checkCSS
		// pass 1 as the second argument where the others pass 0.
		addPFD(new PFD("optionsListName", 0, "String", 0, "The title displayed in the 'Checks' tab"));
		addPFD(new PFD("shortDescription", 0, "String", 0, "The short description shown under the title in the 'Checks' tab"));
		addPFD(new PFD("longDescription", 0, "String", 0, "The long description shown in the 'Info' dialog"));
		addPFD(new PFD("hashCode", 0, "int", 0, "The unique id for this user check type"));
		addPFD(new PFD("caseSensitive", 0, "boolean", 0, "If true the search will be carried out case sensitively"));
		addPFD(new PFD("searchTerms", 0, "String", 0, "The boolean search terms"));
		addPFD(new PFD("regex", 0, "boolean", 0, "If true the search terms are a regular expression"));
		addPFD(new PFD("checkHTML", 1, "boolean", 0, "If true this will check html pages"));
		addPFD(new PFD("checkCSS", 1, "boolean", 0, "If true this will check css documents"));
	}

	@Override
	public String getXMLNodeName() {
		return "userSearch";
	}

	/**
	 * Returns the optionsListName.
	 * 
	 * @return String
	 */
	public synchronized String getOptionsListName() {
		return optionsListName;
	}

	/**
	 * Sets the optionsListName.
	 * 
	 * @param optionsListName
	 *            The optionsListName to set
	 */
	public synchronized void setOptionsListName(String optionsListName) {
		this.optionsListName = optionsListName;
	}

	/**
	 * Returns the shortDescription.
	 * 
	 * @return String
	 */
	public synchronized String getShortDescription() {
		return shortDescription;
	}

	/**
	 * Sets the shortDescription.
	 * 
	 * @param shortDescription
	 *            The shortDescription to set
	 */
	public synchronized void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * Returns the longDescription.
	 * 
	 * @return String
	 */
	public synchronized String getLongDescription() {
		return longDescription;
	}

	/**
	 * Sets the longDescription.
	 * 
	 * @param longDescription
	 *            The longDescription to set
	 */
	public synchronized void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	/**
	 * Returns the hashCode.
	 * 
	 * @return int
	 */
	public synchronized int getHashCode() {
		return hashCode;
	}

	/**
	 * Sets the hashCode.
	 * 
	 * @param hashCode
	 *            The hashCode to set
	 */
	public synchronized void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	/**
	 * Returns the caseSensitive.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * Sets the caseSensitive.
	 * 
	 * @param caseSensitive
	 *            The caseSensitive to set
	 */
	public synchronized void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Returns the searchTerms.
	 * 
	 * @return String
	 */
	public synchronized String getSearchTerms() {
		return searchTerms;
	}

	/**
	 * Sets the searchTerms.
	 * 
	 * @param searchTerms
	 *            The searchTerms to set
	 */
	public synchronized void setSearchTerms(String searchTerms) {
		this.searchTerms = searchTerms;
	}

	/**
	 * Returns the regex.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isRegex() {
		return regex;
	}

	/**
	 * Sets the regex.
	 * 
	 * @param regex
	 *            The regex to set
	 */
	public synchronized void setRegex(boolean regex) {
		this.regex = regex;
	}

	/**
	 * Returns the checkHTML.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isCheckHTML() {
		return checkHTML;
	}

	/**
	 * Sets the checkHTML.
	 * 
	 * @param checkHTML
	 *            The checkHTML to set
	 */
	public synchronized void setCheckHTML(boolean checkHTML) {
		this.checkHTML = checkHTML;
	}

	/**
	 * Returns the checkCSS.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isCheckCSS() {
		return checkCSS;
	}

	/**
	 * Sets the checkCSS.
	 * 
	 * @param checkCSS
	 *            The checkCSS to set
	 */
	public synchronized void setCheckCSS(boolean checkCSS) {
		this.checkCSS = checkCSS;
	}

}
