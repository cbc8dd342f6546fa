/*
 * Works out keyword density as the share of a page's visible body words taken up by the keyphrase,
 * as a percentage, and scores it against optional minimum and maximum thresholds. Each enabled
 * bound that the density meets adds that bound's importance. The density is stored on the page
 * report, and addProblemsToList reads it back to report low or high use. Nothing is computed while
 * both bounds are off.
 */
package com.lanmeren.seo.checks;

import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeo;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoCheckUtils;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.seo.SeoParserPrep;
import com.lanmeren.seo.SeoTextUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SeoCheckDensity implements SeoCheck {

	/**
	 * Formats with at most two decimals and no trailing zeros, e.g. 3.5 becomes "3.5" and 2.0
	 * becomes "2".
	 */
	private static DecimalFormat df = new DecimalFormat("#.##");


	@Override
	public boolean isOn() {
		return PSM.getIns().getPRoot().getSeo().isMinDensityOn() || PSM.getIns().getPRoot().getSeo().isMaxDensityOn();
	}


	@Override
	public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {


		// DETERMINE PHRASE DENSITY IN BODY
		// (raw keyword count * raw keyword word count) / total body word count * 100
		if (!isOn()) {
			return;
		}

		PSSeo optSettings = PSM.getIns().getPRoot().getSeo();

		String keywordFriendlyBodyBulk = seoParserPrep.getKeywordFriendlyBodyBulk();
		// A page without body text gets a density of 0.
		if (keywordFriendlyBodyBulk == null) {
			pageReport.setActualKeywordDensity(0);
			return;
		}

		// num times keyword was used for this phrase (visible content)
		float phraseUseCount = SeoTextUtils.getPhraseMatchedCount(keywordFriendlyBodyBulk, phraseReport.getKeywordLowerCase());
		// total word count for all body text (visible content)
		float textWordCount = seoParserPrep.getKeywordFriendlyBodyBulkWordCount();
		// word count of phrase (eg "seo" is one word, "seo widgets" is 2 words)
		float phraseWordCount = SeoCheckUtils.getWordCount(phraseReport.getKeywordLowerCase());

		// no words no searching for em
		if (textWordCount == 0) {
			pageReport.setActualKeywordDensity(0);
			return;
		}

		// calc density
		float density = (phraseUseCount * phraseWordCount / textWordCount) * 100;
		pageReport.setActualKeywordDensity(density);

		// SCORE
		int score = 0;

		// With a minimum of 1 and a maximum of 4, a density of 3 earns both importances, while 0.5
		// earns only the maximum's importance.
		if (optSettings.isMinDensityOn()) {
			score += density >= optSettings.getMinDensity() ? optSettings.getMinDensityImportance() : 0;
		}

		if (optSettings.isMaxDensityOn()) {
			score += density <= optSettings.getMaxDensity() ? optSettings.getMaxDensityImportance() : 0;
		}
		pageReport.addToOptimizationScore(score);
	}


	@Override
	public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {

		if (!isOn()) {
			return;
		}

		PSSeo optSettings = PSM.getIns().getPRoot().getSeo();

		// LOW DENSITY
		if (optSettings.isMinDensityOn() && pageReport.getActualKeywordDensity() < optSettings.getMinDensity()) {
			String text = "Low keyword use in body (" + df.format(pageReport.getActualKeywordDensity()) + "%)";
			problems.add(new Problem(-1, -1, -1, text, "seo_density", 
					SeoEngine.getInstance().getSeoCheckHashCode(), "-"));
		}

		// HIGH DENSITY
		if (optSettings.isMaxDensityOn() && pageReport.getActualKeywordDensity() > optSettings.getMaxDensity()) {
			String text = "High keyword use in body (" + df.format(pageReport.getActualKeywordDensity()) + "%)";
			problems.add(new Problem(-1, -1, -1, text, "seo_density", 
					SeoEngine.getInstance().getSeoCheckHashCode(), "-"));
		}
	}


	@Override
	public String getUID() {
		return "SeoCheckDensity";
	}


	@Override
	public int getMaxOptScore() {
		// The sum of the importances of the enabled bounds, which is the most scorePageForPhrase
		// can add.
		int maxScore = 0;

		maxScore += PSM.getIns().getPRoot().getSeo().isMinDensityOn() ? 
				PSM.getIns().getPRoot().getSeo().getMinDensityImportance() : 0;

		maxScore += PSM.getIns().getPRoot().getSeo().isMaxDensityOn() ? 
				PSM.getIns().getPRoot().getSeo().getMaxDensityImportance() : 0;

		return maxScore;
	}
}
