/*
 * Turns the SEO keyword results held by SeoEngine into export text, either CSV or HTML according
 * to the dialog's format mode. Both paths walk the key phrases in order and return null as soon as
 * the dialog reports an early exit. Both hide every keyword after the first three when trial mode
 * and the secure root's results restriction are both on. CSV rows are built here field by field,
 * while HTML is assembled through HTMLExportGenerator with a shared indent token and a set of icon
 * IDs collected along the way.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.ExporterDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.seo.SeoOptMarkManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SeoExporter
{
	/**
	 * Any format mode other than Exporter.HTML falls through to CSV.
	 */
	public static String export(ExporterDialogue dialogue)
	{
		if (dialogue.getFormatMode() == Exporter.HTML)
		{
			return exportHTML(dialogue);
		}
		else
		{
			return exportCSV(dialogue);
		}
	}
	
	public static String exportCSV(ExporterDialogue dialogue)
	{
		StringBuilder sb = new StringBuilder();
		appendCSVLine(sb, "Keyword", "Page Title", "Page URL", "Optimized", "Marked as Optimized", "Optimization Score", "Optimization %", "Error");
		
		// Starts at -1 because it is pre-incremented inside the trial check, so the first keyword
		// is number 0 and keywords 0 to 2 are never hidden for trial.
		int keywordNo = -1;
		for (PSSeoKeyphrase phrase : SeoEngine.getInstance().getKeyPhrases())
		{
			if (dialogue.isExitEarly()) return null;
			
			boolean hiddenForTrial = (++keywordNo >= 3) && Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial();
			if (hiddenForTrial)
			{
				appendCSVLine(sb, phrase.getKeywordLowerCase(), "[This keyword is hidden because LanmeRen is in evaluation mode. Please Buy Now to see the results.]", "", "", "", "", "", "");					
			}
			else if (phrase.getPageReports().size() == 0)
			{
				appendCSVLine(sb, phrase.getKeywordLowerCase(), "[No optimized page or candidates]", "", "", "", "", "", "");					
			}
			else
			{
				// Each page report yields one row per problem found by a fresh set of checks, or a
				// single row with an empty Error column when there are none; for example, two
				// problems on one page give two rows that repeat that page's title, URL and
				// scores.
				for (PSSeoPageReport pageReport : phrase.getPageReports())
				{
					String optimized = pageReport.isFullyOptimized() ? "Yes" : "No";
					String markedAsOptimized = (SeoOptMarkManager.getInstance().isPageMarkedAsOptimizedForKeyword(pageReport.getPageURL(), phrase.getKeywordLowerCase())) ? "Yes" : "No";
					List<Problem> problems = new ArrayList<Problem>();
					for (SeoCheck seoCheck : SeoEngine.getNewCheckInstanceSet())
					{
						seoCheck.addProblemsToList(pageReport, problems);
					}
					if (problems.size() == 0)
					{
						appendCSVLine(sb, phrase.getKeywordLowerCase(), pageReport.getPageTitle(), pageReport.getPageURL(), optimized, markedAsOptimized, pageReport.getOptimizationScore() + "", pageReport.getOptimizedPercent() + "", "");
					}
					else
					{
						for (Problem problem : problems)
						{
							appendCSVLine(sb, phrase.getKeywordLowerCase(), pageReport.getPageTitle(), pageReport.getPageURL(), optimized, markedAsOptimized, pageReport.getOptimizationScore() + "", pageReport.getOptimizedPercent() + "", problem.getResultsListName());
						}
					}							
				}
			}
		}
		return sb.toString();
	}
	
	private static void appendCSVLine(StringBuilder sb, String phrase, String pageTitle, String pageUrl, String pageOptimized, String pageMarkedAsOptimized, String pageOptScore, String pageOptPercent, String pageError)
	{
		// A newline goes before every row but the first, so the text has no trailing line break;
		// every field, the last one included, is followed by a comma.
		if (sb.length() > 0) sb.append("\n");
		sb.append(Exporter.removeCommas(phrase) + ",");
		sb.append(Exporter.removeCommas(pageTitle) + ",");
		sb.append(Exporter.removeCommas(pageUrl) + ",");
		sb.append(Exporter.removeCommas(pageOptimized) + ",");
		sb.append(Exporter.removeCommas(pageMarkedAsOptimized) + ",");
		sb.append(Exporter.removeCommas(pageOptScore) + ",");
		sb.append(Exporter.removeCommas(pageOptPercent) + ",");
		sb.append(Exporter.removeCommas(pageError) + ",");
	}
	
	public static String exportHTML(ExporterDialogue dialogue)
	{
		StringBuilder htmlSB = new StringBuilder();
		IndentToken htmlIT = new IndentToken(8);
		Set<Integer> usedIconIDs = new HashSet<Integer>();
		int keywordNo = 0;
		for (PSSeoKeyphrase phrase : SeoEngine.getInstance().getKeyPhrases())
		{
			if (dialogue.isExitEarly()) return null;
			boolean hiddenForTrial = (keywordNo >= 3) && Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial();
			exportPhrase(phrase, htmlSB, htmlIT, dialogue, usedIconIDs, dialogue.isExportOtherErrorsWithSeo(), hiddenForTrial);
			keywordNo++;
		}
		// The header is prepended only after all phrases are written, so it receives the icon IDs
		// gathered while exporting them.
		HTMLExportGenerator.prependHeader(Main.url.getText(), "Keyword SEO", null, null, 1, 1, new IndentToken(), htmlSB, usedIconIDs, false, true);
		HTMLExportGenerator.appendFooter(htmlSB, htmlIT, null, null, 1, 1);
		return htmlSB.toString();
	}
	
	private static void exportPhrase(PSSeoKeyphrase phrase, StringBuilder sb, IndentToken it, ExporterDialogue dialogue, Set<Integer> usedIconIDs, boolean exportOtherErrorsWithSeo, boolean hiddenForTrial)
	{
		HTMLExportGenerator.appendPhraseStart(phrase, sb, it, hiddenForTrial);
		if (!hiddenForTrial)
		{
			boolean first = true;
			for (PSSeoPageReport pageReport : phrase.getPageReports())
			{
				HTMLExportGenerator.appendSeoPageReport(phrase, pageReport, first, sb, it, usedIconIDs, exportOtherErrorsWithSeo);
				first = false;
			}
		}
		HTMLExportGenerator.appendPhraseEnd(sb, it);
	}
}
