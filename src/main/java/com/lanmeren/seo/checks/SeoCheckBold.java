/*
 * Looks for the keyphrase in a page's keyword-friendly bold text areas and scores the page for it.
 * Match flags are set before isOn is checked, so they hold even when the check is disabled. Only
 * the score and the problem depend on isOn. A match adds the bold importance setting, which
 * getMaxOptScore also returns.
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

public class SeoCheckBold implements SeoCheck {


	@Override
	public boolean isOn() {
		return PSM.getIns().getPRoot().getSeo().isBoldOn();
	}


	@Override
	public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {

		// WORK OUT VALUES
		List<String> boldAreas = seoParserPrep.getKeywordFriendlyBold();
		// A null list of bold areas leaves the flags unset and adds no score.
		if (boldAreas == null) {
			return;
		}

		for (String boldArea : boldAreas) {

			// match in bold
			if(SeoTextUtils.isPhraseMatchedIn(boldArea, phraseReport.getKeywordLowerCase())) {
				pageReport.setHasPhraseInBold(true);
				pageReport.setPageHasPhrase(true);
				// The first bold area that contains the phrase settles the match.
				break;
			}
		}

		if (!isOn()) {
			return; // don't count
		}

		// ADD OPT SCORE IF MATCHED
		int score = pageReport.isHasPhraseInBold() ? PSM.getIns().getPRoot().getSeo().getBoldImportance() : 0;
		pageReport.addToOptimizationScore(score);
	}


	@Override
	public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {

		if (!isOn()) {
			return;
		}

		// add problems
		if (!pageReport.isHasPhraseInBold()) {
			// The problem is not tied to a position in the page, so all three positions are -1.
			problems.add(new Problem(-1, -1, -1, "Keyword not in &lt;bold&gt; or &lt;strong&gt; tags", "seo_bold", 
					SeoEngine.getInstance().getSeoCheckHashCode(), "-"));
		}
	}


	@Override
	public String getUID() {
		return "SeoCheckBold";
	}


	@Override
	public int getMaxOptScore() {
		return PSM.getIns().getPRoot().getSeo().isBoldOn() ? PSM.getIns().getPRoot().getSeo().getBoldImportance() : 0;
	}
}
