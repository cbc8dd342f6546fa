/*
 * Scores one page against one keyphrase using the first H1 heading found by the parser prep, then
 * turns the flags left in the page report into at most one problem. scorePageForPhrase records the
 * heading's position and phrase flags, and only when the check is switched on in the shared SEO
 * settings does it judge length and add to the score. addProblemsToList reads only those report
 * flags, so it must run after scoring the same report.
 */
package com.lanmeren.seo.checks;

import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoCheckUtils;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.seo.SeoParserPrep;
import com.lanmeren.seo.SeoTextUtils;

import java.util.List;

/**
 * Checks whether the page has the phrase in the first occurring H1 tag.
 * It also checks the H1 tag's length against a predetermined number of max words.
 */
public class SeoCheckH1 implements SeoCheck {
	
    public boolean isOn() {
            return (PSM.getIns().getPRoot().getSeo().isH1On());
    }

    public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {
    	String firstH1 = seoParserPrep.getKeywordFriendlyH1();
        
        // With no H1, only the missing flag is set and no positions are stored, so the problem
        // built later carries -1 for start, end and line.
        if (firstH1 == null) {
            pageReport.setH1Missing(true);
            return;
        }

        
        pageReport.setH1StartPos(seoParserPrep.getKeywordFriendlyH1StartPos());
        pageReport.setH1EndPos(seoParserPrep.getKeywordFriendlyH1EndPos());
        pageReport.setH1LineNo(Problem.getLineNoForStartPos(seoParserPrep.getKeywordFriendlyH1StartPos(), seoParserPrep.getPageWrapper()));
        
        // The phrase flags are set even when the check is off, so the page-wide has-phrase flag is
        // updated whatever the setting.
        boolean hasPhrase = SeoTextUtils.isPhraseMatchedIn(firstH1, phraseReport.getKeywordLowerCase());
        
        if (hasPhrase) {
            pageReport.setHasPhraseInH1(true);
            pageReport.setPageHasPhrase(true);
        }
        else {
            // Without the phrase, the length test and scoring are skipped, so the too-long flag
            // stays unset and the heading adds nothing.
            return;
        }
        

        if (!isOn()) {
            return;
        }

        int length= seoParserPrep.getKeywordFriendlyH1WordCount();

        // Length is counted in words: with a maximum of 8, an 11-word heading stores the flag, the
        // length 11 and a snippet around the keyword.
        if (length > PSM.getIns().getPRoot().getSeo().getH1maxLength()) {
            pageReport.setH1TooLong(true);
            pageReport.setH1Length(length);
            pageReport.setH1Snippet(SeoCheckUtils.getSnippet(firstH1, phraseReport.getKeywordLowerCase()));
        }

        // The phrase is known to be present here, so the score is the importance less the penalty
        // when too long, e.g. 10 minus 4 gives 6.
        int score = (pageReport.isHasPhraseInH1())?PSM.getIns().getPRoot().getSeo().getH1Importance():0;

        if (pageReport.isHasPhraseInH1()) {            
            score -= (pageReport.isH1TooLong())?PSM.getIns().getPRoot().getSeo().getH1MaxLengthImportancePenalty():0;
        }

        pageReport.addToOptimizationScore(score);
    }

    public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {
        if (!isOn()) {
            return;
        }

        Problem problem;

        // Only the first matching condition is reported, in the order missing, no keyword, too
        // long.
        if (pageReport.isH1Missing()) {
            problem = new Problem(-1, -1, -1, "Page has no H1 tag", "seo_h1", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }

        if (!pageReport.isHasPhraseInH1()) {
            problem = new Problem(pageReport.getH1StartPos(), pageReport.getH1EndPos(), pageReport.getH1LineNo(), "H1 tag doesn't contain keyword", "seo_h1", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }

        if (pageReport.isH1TooLong()) {
            // With a maximum of 8 and a stored length of 11 the message reads "reduce by 3 words";
            // an overage of 1 drops the plural s.
            int wordOverage = pageReport.getH1Length() - PSM.getIns().getPRoot().getSeo().getH1maxLength();
            problem = new Problem(pageReport.getH1StartPos(), pageReport.getH1EndPos(), pageReport.getH1LineNo(), "H1 is too long (reduce by " + wordOverage + " word" + (wordOverage==1?"":"s") + ")", "seo_h1", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }
    }

    /* (non-Javadoc)
     * @see com.lanmeren.seo.SeoCheck#getMaxOptScore()
     */
    public int getMaxOptScore() {
        return (PSM.getIns().getPRoot().getSeo().isH1On())? PSM.getIns().getPRoot().getSeo().getH1Importance():0;
    }


	public String getUID(){
		return "SeoCheckH1";
	}
	
}
