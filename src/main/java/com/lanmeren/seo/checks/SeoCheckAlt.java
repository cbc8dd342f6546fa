/*
 * Looks for the keyphrase in any of a page's keyword-friendly image alt texts and scores the page
 * for it. Match flags are set even when the check is off, so the page can still be marked as
 * containing the phrase. Only the score and the "not in image alt" problem depend on isOn. A match
 * adds the alt importance setting, which is also the check's maximum score.
 */
package com.lanmeren.seo.checks;

import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.seo.SeoParserPrep;
import com.lanmeren.seo.SeoTextUtils;

import java.util.List;

public class SeoCheckAlt implements SeoCheck {


	@Override
	public boolean isOn() {
		return PSM.getIns().getPRoot().getSeo().isAltOn();
	}


	@Override
	public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {

		// values are set even when the check is disabled

		// WORK OUT VALUES
		List<String> imgAlts = seoParserPrep.getKeywordFriendlyAlts();
		// A null alt list leaves the flags unset and adds no score.
		if (imgAlts == null) {
			return;
		}

		for (String imgAlt : imgAlts) {

			// match in alt
			if (SeoTextUtils.isPhraseMatchedIn(imgAlt, phraseReport.getKeywordLowerCase())) {
				pageReport.setHasPhraseInAlt(true);
				pageReport.setPageHasPhrase(true);
				// One matching alt is enough, so the search stops at the first match.
				break;
			}
		}

		if (!isOn()) {
			return; // don't count
		}

		// ADD OPT SCORE IF MATCHED
		int score = pageReport.isHasPhraseInAlt() ? PSM.getIns().getPRoot().getSeo().getAltImportance() : 0;
		pageReport.addToOptimizationScore(score);
	}


	@Override
	public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {

		if (!isOn()) {
			return;
		}

		// add problems
		if (!pageReport.isHasPhraseInAlt()) {
			// The position arguments are -1 because the problem is not tied to one tag in the
			// page.
			problems.add(new Problem(-1, -1, -1, "Keyword not in image alt", "seo_alt", 
					SeoEngine.getInstance().getSeoCheckHashCode(), "-"));
		}
	}


	/**
	 * Unique id of this check.
	 */
	@Override
	public String getUID() {
		return "SeoCheckAlt";
	}


	@Override
	public int getMaxOptScore() {
		// This equals what a matching page earns, and 0 while the check is off.
		return PSM.getIns().getPRoot().getSeo().isAltOn() ? PSM.getIns().getPRoot().getSeo().getAltImportance() : 0;
	}
}
