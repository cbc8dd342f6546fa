/*
 * Keeps the persisted list of marks that record a page URL as optimized for a lowercase keyword,
 * read each time from the SEO section of the persistence root through PSM. All methods are
 * synchronized on the single instance from getInstance. Every method that takes a URL first passes
 * it through Utils.createURLSafe and then URLCaseConverter, so stored and queried URLs compare in
 * the same form. A mark flagged remove-on-content-change keeps an MD5 of the page content and is
 * dropped once a later content check hashes differently.
 */
package com.lanmeren.seo;

import com.lanmeren.main.URLCaseConverter;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeoOptMark;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;

public class SeoOptMarkManager {

	private static SeoOptMarkManager instance = null;
	
	private SeoOptMarkManager() { }
	
	public static synchronized SeoOptMarkManager getInstance() {
		if(instance==null)
			instance = new SeoOptMarkManager();
		return instance;
	}
		
	/**
	 * Returns a snapshot, so callers can iterate or edit it without changing the persisted list.
	 */
	public synchronized List<PSSeoOptMark> getOptMarkListCopy() { return new ArrayList<PSSeoOptMark>(PSM.getIns().getPRoot().getSeo().getOptMarks()); }
	
	public synchronized void setOptMarks(List<PSSeoOptMark> a_optMarks) { PSM.getIns().getPRoot().getSeo().setOptMarks(a_optMarks); }
	
	public synchronized void addOptMark(String a_keywordLowerCase, String a_url, boolean a_removeOnContentChange, String a_contentMD5) {		
		final PSSeoOptMark optMark = new PSSeoOptMark();
		optMark.setKeywordLowerCase(a_keywordLowerCase);
		optMark.setUrl(URLCaseConverter.convert(Utils.createURLSafe(a_url)).toString());
		optMark.setRemoveOnContentChange(a_removeOnContentChange);
		// The hash is kept only when auto-unmark is requested; otherwise an empty string is stored
		// and is never compared.
		optMark.setContentHash(a_removeOnContentChange == false ? "" : a_contentMD5);		
		
		PSM.getIns().getPRoot().getSeo().getOptMarks().add(optMark);
	}
	
	public synchronized void removeOptMark(String a_url, String a_keywordLowerCase) {
		a_url = URLCaseConverter.convert(Utils.createURLSafe(a_url)).toString();
		// Iterates a copy because matching marks are removed from the live list inside the loop;
		// every duplicate matching both URL and keyword is removed, not just the first.
		for(final PSSeoOptMark optMark : getOptMarkListCopy())
			if(optMark.getUrl().equals(a_url) && optMark.getKeywordLowerCase().equals(a_keywordLowerCase))
				PSM.getIns().getPRoot().getSeo().getOptMarks().remove(optMark);
	}
	
	public synchronized int getOptMarkedKeywordsCount() {
		// Counts distinct keywords, not marks: "shoes" on two URLs plus "boots" on one gives 2.
		final Set<String> markedKeywords = new HashSet<String>();
		for(final PSSeoOptMark optMark : PSM.getIns().getPRoot().getSeo().getOptMarks())
			markedKeywords.add(optMark.getKeywordLowerCase());
		return markedKeywords.size();
	}
	
	public synchronized boolean isPageMarkedAsOptimizedForKeyword(String a_pageUrl, String a_keywordLowerCase) {
		a_pageUrl = URLCaseConverter.convert(Utils.createURLSafe(a_pageUrl)).toString();
		for(final PSSeoOptMark optMark : PSM.getIns().getPRoot().getSeo().getOptMarks())
			if(optMark.getUrl().equals(a_pageUrl) && optMark.getKeywordLowerCase().equals(a_keywordLowerCase))
				return true;
		return false;
	}
	
	public synchronized void removeMarkedAsOptimizedForContentChangeIfNeeded(String a_pageUrl, String a_content) {
		a_pageUrl = URLCaseConverter.convert(Utils.createURLSafe(a_pageUrl)).toString();
		
		// A flagged mark for this URL survives only if its stored hash equals this hash; matches
		// are collected first and removed afterwards so the live list is not changed while being
		// iterated.
		final String md5 = DigestUtils.md5Hex(a_content);
		final List<PSSeoOptMark> itemsToRemove = new ArrayList<PSSeoOptMark>();
		
		for(final PSSeoOptMark optMark : PSM.getIns().getPRoot().getSeo().getOptMarks())
			if(optMark.isRemoveOnContentChange() && optMark.getUrl().equals(a_pageUrl) && optMark.getContentHash().equals(md5) == false) {
				itemsToRemove.add(optMark);
			}
		
		PSM.getIns().getPRoot().getSeo().getOptMarks().removeAll(itemsToRemove);
	}
	
}
