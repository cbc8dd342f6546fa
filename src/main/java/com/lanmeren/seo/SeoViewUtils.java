package com.lanmeren.seo;

import com.lanmeren.persistence.impl.PSSeoPageReport;

import java.text.DecimalFormat;

/**
 * Generates consistent wording for seo display 
 */
public class SeoViewUtils {

	/**
	 * Responsible for the status text shown while processing the keyword
	 * as well as after the report has run for the last time.
	 */
	public static String getStatusText(int candiateCount, boolean finalUpdate, int fullyOptimizedCount, int markedAsOptimizedCount) {

		// no candidates, no good
		String text;
		// With no candidates the wording depends on finalUpdate: before the final update, more
		// pages may still arrive.
		if (candiateCount == 0) {

			if (finalUpdate) {
				text = "No candidate pages for keyword - add the keyword to a page & try again";
			} else {
				text = "No optimized pages found yet - please wait";
			}
		}
		// no present-optimized, no marked-optimized
		else if (fullyOptimizedCount == 0 && markedAsOptimizedCount == 0) {

			text = "No fully optimized page found";

			// No suffix is added when the count is negative.
			if (candiateCount == 1) { // singular
				text += " - the page below is a candidate for optimization";
			} else if (candiateCount > 1) {
				text += " - the pages below are candidates for optimization, best first";
			}
		}
		// present-optimized, no marked-optimized
		else if (fullyOptimizedCount != 0 && markedAsOptimizedCount == 0) {

			// For example, 3 gives "Fully optimized pages found (3)".
			text = fullyOptimizedCount == 1 ? "Fully optimized page found" : "Fully optimized pages found (" + fullyOptimizedCount + ")"; 
		}
		// no present-optimized, marked-optimized
		else if (fullyOptimizedCount == 0 && markedAsOptimizedCount != 0) {

			text = markedAsOptimizedCount == 1 ? "Page marked as optimized found" : "Pages marked as optimized found (" + markedAsOptimizedCount + ")"; 
		}
		// both present- and marked-optimized
		else {
			// For example, 2 and 1 give "2 Fully optimized pages and one page marked as optimized
			// found".
			text = fullyOptimizedCount == 1 ? "One fully optimized page and " : fullyOptimizedCount + " Fully optimized pages and ";
			text += markedAsOptimizedCount == 1 ? "one page marked as optimized found" : markedAsOptimizedCount + " pages marked as optimized found";
		}

		return text;
	}

	
	/**
	 * No decimal digits, so fractions are rounded. Grouping follows the default locale, e.g.
	 * 1234567 becomes "1,234,567" in English.
	 */
	private static final DecimalFormat SCORE_FORMATTER = new DecimalFormat("###,###,###,###,###");
	
	/**
	 * This is used on the page results view - eg if marked as optimized or not
	 */
	public static String getPageResultScoreText(PSSeoPageReport pageReport, boolean markedAsOptimized) {
		
		String formattedScore = SCORE_FORMATTER.format(pageReport.getOptimizationScore());
		// For example, 80 marked gives " (80% - marked as optimized)".
		String bracketedText = " (" + pageReport.getOptimizedPercent() + "%" + (markedAsOptimized ? " - marked as optimized" : "") + ")";

		return "Seo score: " + formattedScore + bracketedText;
	}
}
