/*
 * Checks whether a page's description meta tag contains the keyphrase and scores it, taking off a
 * penalty when the content is longer than the configured maximum. A missing tag is flagged even
 * while the check is off. For a tag that is present, its position is stored for highlighting and
 * the match flags are set whether or not the check is on. The length test and the score happen
 * only for a matching tag while the check is on. addProblemsToList reports at most one problem,
 * tried in this order: missing, no keyword, too long.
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

public class SeoCheckDescriptionMeta implements SeoCheck {


	@Override
	public boolean isOn() {
		return PSM.getIns().getPRoot().getSeo().isDescriptionMetaOn();
	}


	@Override
	public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {

		// WORK OUT VALUES
		String descriptionContent = seoParserPrep.getKeywordFriendlyDecriptionMetaTagContents();
		// Null content is treated as a missing tag, and no position is stored.
		if (descriptionContent == null) {
			pageReport.setDescriptionMetaMissing(true);
			return;
		}

		// store startPos/endPos/lineNo of the tag, used to highlight problems
		pageReport.setDescriptionMetaStartPos(seoParserPrep.getKeywordFriendlyDecriptionMetaTagStartPos());
		pageReport.setDescriptionMetaEndPos(seoParserPrep.getKeywordFriendlyDecriptionMetaTagEndPos());
		// The line number is derived from the tag's start position in the page, so problems can
		// point at the tag.
		pageReport.setDescriptionMetaLineNo(Problem.getLineNoForStartPos(seoParserPrep.getKeywordFriendlyDecriptionMetaTagStartPos(),
				seoParserPrep.getPageWrapper()));

		// does it match?
		if(SeoTextUtils.isPhraseMatchedIn(descriptionContent, phraseReport.getKeywordLowerCase())) {
			pageReport.setHasPhraseInDescriptionMeta(true);
			pageReport.setPageHasPhrase(true);
			
			// not counted when the check is off
			if (!isOn()) {
				return;
			}
			
			// check length
			if(descriptionContent.length() > PSM.getIns().getPRoot().getSeo().getDescriptionMetaMaxLength()) {
				pageReport.setDescriptionMetaTooLong(true);
				pageReport.setDescriptionMetaLength(descriptionContent.length());
			}
			
			// ADD OPT SCORE
			int score = pageReport.isHasPhraseInDescriptionMeta() ? PSM.getIns().getPRoot().getSeo().getDescriptionMetaImportance() : 0;
			// penalty if too long
			if (pageReport.isHasPhraseInDescriptionMeta()) {
				// Inside this branch the match flag is always true, so the score is the importance
				// minus any penalty; e.g. importance 10, penalty 4 and a too-long tag give 6.
				score -= pageReport.isDescriptionMetaTooLong() ? PSM.getIns().getPRoot().getSeo().getDescriptionMetaMaxLengthImportancePenalty() : 0;
			}
			pageReport.addToOptimizationScore(score);
			return;
		}
	}


	@Override
	public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {

		if (!isOn()) {
			return;
		}

		// MISSING
		if (pageReport.isDescriptionMetaMissing()) {
			problems.add(new Problem(-1, -1, -1, "Description meta tag missing", "seo_descriptionMeta", 
					SeoEngine.getInstance().getSeoCheckHashCode(), "-"));
		}

		// NO KEYWORD
		else if (!pageReport.isHasPhraseInDescriptionMeta()) {
			// These problems carry the stored tag positions so the tag itself can be highlighted.
			problems.add(new Problem(pageReport.getDescriptionMetaStartPos(), pageReport.getDescriptionMetaEndPos(), 
					pageReport.getDescriptionMetaLineNo(), "Description meta tag doesn't contain keyword", "seo_descriptionMeta", 
					SeoEngine.getInstance().getSeoCheckHashCode(), "-"));
		}

		// TOO LONG
		else if (pageReport.isDescriptionMetaTooLong()) {
			// With content of 180 characters and a maximum of 160, this reads "20 characters too
			// long."
			String text = "Description meta tag is " + (pageReport.getDescriptionMetaLength() - PSM.getIns().getPRoot().getSeo().getDescriptionMetaMaxLength()) + " characters too long.";
			problems.add(new Problem(pageReport.getDescriptionMetaStartPos(), pageReport.getDescriptionMetaEndPos(), 
					pageReport.getDescriptionMetaLineNo(), text, "seo_descriptionMeta", 
					SeoEngine.getInstance().getSeoCheckHashCode(), "-"));
		}
	}


	@Override
	public int getMaxOptScore() {
		// The maximum is the full importance, as earned by a matching tag that is not too long.
		return PSM.getIns().getPRoot().getSeo().isDescriptionMetaOn() ? 
				PSM.getIns().getPRoot().getSeo().getDescriptionMetaImportance() : 0;
	}


	@Override
	public String getUID() {
		return "SeoCheckDescriptionMeta";
	}
}
