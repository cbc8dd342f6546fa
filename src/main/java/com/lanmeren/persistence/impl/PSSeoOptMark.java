/*
 * Persists one mark saying a page URL is optimized for a lower-cased keyword, with a flag and a
 * content hash that tie the mark to the page content. All four fields default to empty strings or
 * false, and every accessor is synchronized on the instance.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSSeoOptMark extends PersistenceBase {
	
	/**
	 * PSSeo registers its optMarks list with this class as the element type.
	 */
	@Override public String getXMLNodeName() { return "seoOptMark"; }
	
	private String keywordLowerCase = "";
	private String url = "";
	private boolean removeOnContentChange = false;
	/**
	 * Stored exactly as given; this class never computes or compares it.
	 */
	private String contentHash = "";
	
	public PSSeoOptMark() {
		addPFD(new PFD("keywordLowerCase", 0, "String", 0, "The keyword / phrase to mark optimized (lower case)"));
		addPFD(new PFD("url", 0, "String", 0, "The url of the page marked as optimized for the keyword"));
		addPFD(new PFD("removeOnContentChange", 0, "boolean", 0, "If true this optimization mark will be removed when the content of the page changes"));
		addPFD(new PFD("contentHash", 0, "String", 0, "An hex MD5 hash of the page content"));
	}
	
	public synchronized String getKeywordLowerCase() { return keywordLowerCase; }
	public synchronized void setKeywordLowerCase(String keywordLowerCase) { this.keywordLowerCase = keywordLowerCase; }

	public synchronized String getUrl() { return url; }
	public synchronized void setUrl(String url) { this.url = url; }

	public synchronized boolean isRemoveOnContentChange() { return removeOnContentChange; }
	public synchronized void setRemoveOnContentChange(boolean removeOnContentChange) { this.removeOnContentChange = removeOnContentChange; }

	public synchronized String getContentHash() { return contentHash; }
	public synchronized void setContentHash(String contentHash) { this.contentHash = contentHash; }
}
