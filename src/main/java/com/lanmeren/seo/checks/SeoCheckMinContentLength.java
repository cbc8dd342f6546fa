/*
 * Rewards a page whose body holds at least a configured number of words and reports a problem when
 * it falls short. Scoring and reporting both return at once when the check is switched off, so the
 * content length and pass flag are written only while it is on; addProblemsToList reads them and
 * must run after scoring.
 */
package com.lanmeren.seo.checks;

import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.seo.SeoParserPrep;

import java.util.List;

/**
 * Checks whether the word count in the page's content is large enough
 * to be deemed as an effective content.
 */
public class SeoCheckMinContentLength implements SeoCheck {

    public boolean isOn() {
            return (PSM.getIns().getPRoot().getSeo().isMinContentLengthOn());
    }

    public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {
        
        if (!isOn()) {
            return;
        }

        int length= seoParserPrep.getKeywordFriendlyBodyBulkWordCount();
        
        pageReport.setContentLength(length);

        // The minimum is inclusive: with a minimum of 300, a 300-word body passes and earns the
        // full importance, while 299 words earn nothing.
        pageReport.setMinContentLength((length >= PSM.getIns().getPRoot().getSeo().getMinContentLengthWords()));

        int score = (pageReport.isMinContentLength())?PSM.getIns().getPRoot().getSeo().getMinContentLengthImportance():0;

        pageReport.addToOptimizationScore(score);
    }

    public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {
        if (!isOn()) {
            return;
        }

        Problem problem;

        if (!pageReport.isMinContentLength()) {
            // For a 250-word body and a minimum of 300 this reads "Not enough words in body (250
            // of 300 minimum words)".
            String problemText = "Not enough words in body (" + pageReport.getContentLength() + " of " + PSM.getIns().getPRoot().getSeo().getMinContentLengthWords() + " minimum words)";
            problem = new Problem(-1, -1, -1, problemText, "seo_minLength", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }
    }

    /* (non-Javadoc)
     * @see com.lanmeren.seo.SeoCheck#getMaxOptScore()
     */
    public int getMaxOptScore() {
        return (PSM.getIns().getPRoot().getSeo().isMinContentLengthOn())? PSM.getIns().getPRoot().getSeo().getMinContentLengthImportance():0;
    }

	public String getUID(){
		return "SeoCheckContentLength";
	}
}
