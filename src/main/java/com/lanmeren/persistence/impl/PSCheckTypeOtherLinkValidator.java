/*
 * Holds the settings for the other link check. These are on/off flags for frame, iframe, refresh,
 * css, JavaScript and font links, flags for reporting malformed URLs, download exceptions,
 * redirects and timeouts, and a list of HTTP codes to ignore. The constructor first fills that
 * list from the Utils error code table, then registers one PFD per setting. All accessors are
 * synchronized on the instance, but the list getter hands out the stored list itself, so edits
 * made through it change the setting directly.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

public class PSCheckTypeOtherLinkValidator extends PSCheckType {
	private boolean		checkFrameLinks					=	true;
	private boolean		checkIFrameLinks				=	true;
	private boolean		checkHttpRefreshLinks			=	true;
	private boolean		checkCSSLinks					=	true;
	private boolean		checkJSLinks					=	true;	
	private boolean		checkFontLinks					=	true;
	private boolean findMalforedURLs =	true;
	private boolean findDownloadExceptions = true;
	/**
	 * Starts empty and is filled by addCodeHTTPCodeIgnores during construction. Codes are kept as
	 * strings, and duplicates are allowed because add never checks for them.
	 */
	private List<String> ignoreHTTPCodes = new ArrayList<String>();
	private boolean			followRedirects					=	true;
	private boolean			showErrorForMaxRedirects		=	true;
	private boolean			showErrorForTimeouts			=	true;
	
	
	public PSCheckTypeOtherLinkValidator() {
		//add fixups
		addCodeHTTPCodeIgnores();
		
		addPFD(new PFD("checkFrameLinks", 0, "boolean", 0, "If true frames will be checked" ));
		addPFD(new PFD("checkIFrameLinks", 0, "boolean", 0, "If true iframes will be checked" ));
		addPFD(new PFD("checkHttpRefreshLinks", 0, "boolean", 0, "If true http-equiv refresh links will be checked" ));
		addPFD(new PFD("checkCSSLinks", 0, "boolean", 0, "If true css links will be checked" ));
		addPFD(new PFD("checkJSLinks", 0, "boolean", 0, "If true JavaScript links will be checked" ));
		addPFD(new PFD("checkFontLinks", 0, "boolean", 0, "If true font links will be checked" ));
		addPFD(new PFD("findMalforedURLs", 0, "boolean", 0, "If false malformed URLS will be ignored" ));
		addPFD(new PFD("findDownloadExceptions", 0, "boolean", 0, "If false exception captured when downloading a link will be ignored" ));
		// Unlike the boolean entries, this one is registered with a fourth argument of 1, the
		// value every List field in these check types uses.
		addPFD(new PFD("ignoreHTTPCodes", 0, "String", 1, "A list of http error codes to be ignored" ));
		addPFD(new PFD("followRedirects", 0, "boolean", 0, "If true the validator will follow redirects, if false redirects will be shown as errors" ));
		addPFD(new PFD("showErrorForMaxRedirects", 0, "boolean", 0, "If true the validator show an error if the maximum redirection count has been exceeded" ));
		// This last registration passes 1 as its second argument where the others pass 0, the same
		// pattern as the final entry in the spelling settings.
		addPFD(new PFD("showErrorForTimeouts", 1, "boolean", 0, "If true the validator show an error if the download timed out" ));
	}
	
	@Override
	public String getXMLNodeName() {
		return "otherLinkValidator";
	}

	public synchronized boolean isCheckFrameLinks() {
		return checkFrameLinks;
	}

	public synchronized void setCheckFrameLinks(boolean checkFrameLinks) {
		this.checkFrameLinks = checkFrameLinks;
	}

	public synchronized boolean isCheckIFrameLinks() {
		return checkIFrameLinks;
	}

	public synchronized void setCheckIFrameLinks(boolean checkIFrameLinks) {
		this.checkIFrameLinks = checkIFrameLinks;
	}

	public synchronized boolean isCheckHttpRefreshLinks() {
		return checkHttpRefreshLinks;
	}

	public synchronized void setCheckHttpRefreshLinks(boolean checkHttpRefreshLinks) {
		this.checkHttpRefreshLinks = checkHttpRefreshLinks;
	}

	public synchronized boolean isCheckCSSLinks() {
		return checkCSSLinks;
	}

	public synchronized void setCheckCSSLinks(boolean checkCSSLinks) {
		this.checkCSSLinks = checkCSSLinks;
	}

	public synchronized boolean isCheckJSLinks() {
		return checkJSLinks;
	}

	public synchronized void setCheckJSLinks(boolean checkJSLinks) {
		this.checkJSLinks = checkJSLinks;
	}

	public synchronized boolean isCheckFontLinks() {
		return checkFontLinks;
	}

	public synchronized void setCheckFontLinks(boolean checkFontLinks) {
		this.checkFontLinks = checkFontLinks;
	}
	
	/**
	 * Seeds the ignore list with every code in the Utils HTTP error table except 404 and 410, so
	 * those two are the only table codes left off the list. For example, a row whose first entry
	 * is "404" hits the continue and is skipped, while a row starting with "500" is appended. Only
	 * column 0 of each row is read, and that entry must be non-null because equals is called on
	 * it.
	 */
	private void addCodeHTTPCodeIgnores() {
		String[][] allCodes = new Utils().getHTTPErrorCodes();
		
		for(int i = 0; i < allCodes.length; i++) {			
			String code = allCodes[i][0];
			if((code.equals("404")) || (code.equals("410"))) {
				continue;
			}
			ignoreHTTPCodes.add(code);
		}
	}

	public synchronized boolean isFindMalforedURLs() {
		return findMalforedURLs;
	}

	public synchronized void setFindMalforedURLs(boolean findMalforedURLs) {
		this.findMalforedURLs = findMalforedURLs;
	}

	public synchronized boolean isFindDownloadExceptions() {
		return findDownloadExceptions;
	}

	public synchronized void setFindDownloadExceptions(
			boolean findDownloadExceptions) {
		this.findDownloadExceptions = findDownloadExceptions;
	}

	public synchronized List<String> getIgnoreHTTPCodes() {
		return ignoreHTTPCodes;
	}

	/**
	 * Replaces the list reference with the caller's list; from then on the getter, add and remove
	 * all work on that object.
	 */
	public synchronized void setIgnoreHTTPCodes(List<String> ignoreHTTPCodes) {
		this.ignoreHTTPCodes = ignoreHTTPCodes;
	}
	
	/**
	 * List.remove(Object) drops only the first matching entry and does nothing if the code is
	 * absent.
	 */
	public synchronized void removeIgnoreHTTPCodes(String code) {		
		ignoreHTTPCodes.remove(code);
	}
	
	public synchronized void addIgnoreHTTPCodes(String code) {		
		ignoreHTTPCodes.add(code);
	}
	
	public synchronized boolean isFollowRedirects() {
		return followRedirects;
	}
	public synchronized void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}
	public synchronized boolean isShowErrorForMaxRedirects() {
		return showErrorForMaxRedirects;
	}
	public synchronized void setShowErrorForMaxRedirects(
			boolean showErrorForMaxRedirects) {
		this.showErrorForMaxRedirects = showErrorForMaxRedirects;
	}
	public synchronized boolean isShowErrorForTimeouts() {
		return showErrorForTimeouts;
	}
	public synchronized void setShowErrorForTimeouts(boolean showErrorForTimeouts) {
		this.showErrorForTimeouts = showErrorForTimeouts;
	}
}
