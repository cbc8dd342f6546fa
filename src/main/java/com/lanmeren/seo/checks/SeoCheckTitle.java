/*
 * Scores a page on whether its title holds the keyphrase and on whether the title's character
 * count exceeds a configured maximum. scorePageForPhrase stores the title's position and phrase
 * flags, and only while the check is switched on does it judge length and add the importance less
 * any penalty to the page's score. addProblemsToList reads those flags afterwards and adds at most
 * one problem.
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

/**
 * Gives the page a positive optimization score if the page's title
 * holds the keyword. 
 * Also checks whether the title's length exceeds a certain character count.
 */
public class SeoCheckTitle implements SeoCheck {

    public boolean isOn() {
            return PSM.getIns().getPRoot().getSeo().isTitleOn();
    }

    public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {
        String title = seoParserPrep.getKeywordFriendlyTitle();
        
        // A missing title sets only this flag; with no positions stored, the later problem uses -1
        // for start, end and line.
        if (title == null) {
            pageReport.setTitleMissing(true);
            return;
        }

        
        pageReport.setTitleStartPos(seoParserPrep.getKeywordFriendlyTitleStartPos());
        pageReport.setTitleEndPos(seoParserPrep.getKeywordFriendlyTitleEndPos());
        pageReport.setTitleLineNo(Problem.getLineNoForStartPos(seoParserPrep.getKeywordFriendlyTitleStartPos(), seoParserPrep.getPageWrapper()));
        
        // The phrase flags are set even when the check is off; only the length test and scoring
        // below depend on the setting.
        boolean hasPhrase = SeoTextUtils.isPhraseMatchedIn(title, phraseReport.getKeywordLowerCase());
        
        if (hasPhrase) {
            pageReport.setHasPhraseInTitle(true);
            pageReport.setPageHasPhrase(true);
        }
        else {
            return;
        }
        

        if (!isOn()) {
            return;
        }

        // Length is in characters, not words: with a maximum of 60, a 72-character title is
        // flagged and 72 is stored.
        if (title.length() > PSM.getIns().getPRoot().getSeo().getTitlemaxLength()) {
            pageReport.setTitleTooLong(true);
            pageReport.setTitleLength(title.length());
        }

        // The phrase is present here, so the score is the importance less the penalty when too
        // long, e.g. 12 minus 5 gives 7.
        int score = (pageReport.isHasPhraseInTitle())?PSM.getIns().getPRoot().getSeo().getTitleImportance() : 0;

        if (pageReport.isHasPhraseInTitle()) {
            score-=(pageReport.isTitleTooLong())?PSM.getIns().getPRoot().getSeo().getTitleMaxLengthImportancePenalty():0;
        }
        pageReport.addToOptimizationScore(score);
    }

    public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {
        if (!isOn()) {
            return;
        }

        Problem problem;

        // One problem at most, in the order missing, no keyword, too long.
        if (pageReport.isTitleMissing()) {
            problem = new Problem(-1, -1, -1, "Title tag missing", "seo_title", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }

        if (!pageReport.isHasPhraseInTitle()) {
            problem = new Problem(pageReport.getTitleStartPos(), pageReport.getTitleEndPos(), pageReport.getTitleLineNo(), "Title tag doesn't contain keyword", "seo_title", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }

        if (pageReport.isTitleTooLong()) {
            // With a maximum of 60 and a stored length of 72 this reads "Title too long 12
            // characters over the max. length."
            String problemText = "Title too long " + (pageReport.getTitleLength() - PSM.getIns().getPRoot().getSeo().getTitlemaxLength()) + " characters over the max. length.";
            problem = new Problem(pageReport.getTitleStartPos(), pageReport.getTitleEndPos(), pageReport.getTitleLineNo(), problemText, "seo_title", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }
    }

    public int getMaxOptScore() {
        return (PSM.getIns().getPRoot().getSeo().isTitleOn())?PSM.getIns().getPRoot().getSeo().getTitleImportance():0;
    }

	public String getUID(){
		return "SeoCheckTitle";
	}
}
