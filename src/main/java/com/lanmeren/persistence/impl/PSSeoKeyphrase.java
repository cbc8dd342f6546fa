/*
 * Keeps a ranked, capped list of page reports for one lower-cased key phrase. addNewPageReport
 * filters each incoming report against the root seo settings and the opt marks, appends it, then
 * calls sortAndTrimPageReports. That method rescores every report, sorts them by score in
 * descending order and drops the tail beyond the per-phrase cap.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.PersistenceBase;
import com.lanmeren.seo.SeoOptMarkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PSSeoKeyphrase extends PersistenceBase {
	
	public static final String XML_NODE_NAME = "seoKeyphrase";
	@Override public String getXMLNodeName() { return XML_NODE_NAME; }
	
	private String keywordLowerCase = "";
	private List<PSSeoPageReport> pageReports = new ArrayList<PSSeoPageReport>();
	
	public PSSeoKeyphrase() {
		addPFD(new PFD("keywordLowerCase", 0, "String", 0, ""));
		addPFD(new PFD("pageReports", 0, PSSeoPageReport.class, 1, ""));
	}
	
	public synchronized String getKeywordLowerCase() { return keywordLowerCase; }
	public synchronized void setKeywordLowerCase(String keywordLowerCase) { this.keywordLowerCase = keywordLowerCase; }

	public synchronized List<PSSeoPageReport> getPageReports() { return pageReports; }
	/**
	 * Shallow copy taken under the lock, so callers can iterate without holding it; the report
	 * objects themselves are shared.
	 */
	public synchronized List<PSSeoPageReport> getPageReportsListCopy() { return new ArrayList<PSSeoPageReport>(pageReports); }
	public synchronized void setPageReports(List<PSSeoPageReport> pageReports) { this.pageReports = pageReports; }
		
	public synchronized boolean addNewPageReport(PSSeoPageReport newPageReport) {
		if(PSM.getIns().getPRoot().getSeo().isShowSuggestedPagesWithoutKeyword() == false) {
			if(newPageReport.isPageHasPhrase() == false && SeoOptMarkManager.getInstance().isPageMarkedAsOptimizedForKeyword(newPageReport.getPageURL(), keywordLowerCase) == false)
				return false;
		} else {
			boolean zeroScore = newPageReport.getOptimizationScore() < 1 && newPageReport.getPreOptimizationScore() < 1;
			if(zeroScore && SeoOptMarkManager.getInstance().isPageMarkedAsOptimizedForKeyword(newPageReport.getPageURL(), keywordLowerCase) == false)
				return false;
		}
		
		List<PSSeoPageReport> oldPageReportsList = new ArrayList<PSSeoPageReport>(pageReports);
		
		pageReports.add(newPageReport);
		sortAndTrimPageReports();
		// Returns true if the newcomer survived the trim or if rescoring reordered the existing
		// reports. At a cap of 5, a newcomer ranked last with the order otherwise unchanged is
		// trimmed, and this returns false.
		return (pageReports.equals(oldPageReportsList) == false);
	}
	
	public synchronized void sortAndTrimPageReports() {
		for(PSSeoPageReport pageReport : pageReports) {
			double score = 0;
			
			score += pageReport.getOptimizationScore();
			
			// Adding 1,000,000,000 puts a marked page ahead of unmarked ones unless their
			// optimization score reaches that size.
			if(SeoOptMarkManager.getInstance().isPageMarkedAsOptimizedForKeyword(pageReport.getPageURL(), keywordLowerCase))
				score += 1000000000;
			
			if(PSM.getIns().getPRoot().getSeo().isPreOptOn()) {
				double maxPreOptScore = PSM.getIns().getPRoot().getSeo().getPreOptFirstUseImportance() + PSM.getIns().getPRoot().getSeo().getPreOptDensityMultiplier();
				// With the defaults the divisor is 110 + 100 = 210, so a pre-optimization score of
				// 105 adds 105 / 210 / 10 = 0.05.
				double preOptScore = (pageReport.getPreOptimizationScore() / maxPreOptScore) / 10.0;  //scaled down to a small share of the sort score
				score += preOptScore;
			}
			
			pageReport.setSortScore(score);
		}
		
		Comparator<PSSeoPageReport> comparator = new Comparator<PSSeoPageReport>() {
			public int compare(PSSeoPageReport o1, PSSeoPageReport o2) {
				if(o1.getSortScore() > o2.getSortScore()) return -1;
				if(o1.getSortScore() < o2.getSortScore()) return 1;
				return 0;
			}
		};
		// Collections.sort is stable, so equal scores keep their prior order and a newly appended
		// report ties behind the existing ones.
		Collections.sort(pageReports, comparator);
		
		int maxItems = PSM.getIns().getPRoot().getSeo().getMaxSuggestedPagesPerPhrase();
		// Removes from the end, where the lowest scores are; a cap of 0 or less empties the list.
		while(pageReports.size() > maxItems)
			pageReports.remove(pageReports.size() - 1);
	}
}
