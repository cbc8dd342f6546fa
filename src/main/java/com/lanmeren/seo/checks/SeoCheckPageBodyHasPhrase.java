/*
 * Marks the page as holding the keyphrase when it appears at least once in the keyword-friendly
 * body text. The check is always on, adds no score, reports no problems and returns 0 as its
 * maximum, so its only effect is the page-wide has-phrase flag.
 */
package com.lanmeren.seo.checks;

import com.lanmeren.main.Problem;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoParserPrep;
import com.lanmeren.seo.SeoTextUtils;

import java.util.List;

/**
 * Checks whether the body of the page has the keyword.
 */
public class SeoCheckPageBodyHasPhrase implements SeoCheck {

    public boolean isOn() {
            return true;
    }

    public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {
        String keywordFriendlyBody = seoParserPrep.getKeywordFriendlyBody();

        // A null body leaves the flag untouched rather than clearing it, so a true value set by
        // the title, H1, URL or keywords checks stays.
        if (keywordFriendlyBody == null) {
            return;
        }

        int phraseUseCount = SeoTextUtils.getPhraseMatchedCount(keywordFriendlyBody, phraseReport.getKeywordLowerCase());

        if (phraseUseCount > 0) {
            pageReport.setPageHasPhrase(true);
        }
    }


    /* (non-Javadoc)
     * @see com.lanmeren.seo.SeoCheck#addProblemsToList(com.lanmeren.persistence.impl.PSSeoPageReport, java.util.List)
     */
    public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) { }


    /* (non-Javadoc)
     * @see com.lanmeren.seo.SeoCheck#getMaxOptScore()
     */
    public int getMaxOptScore() {
        return 0;
    }

	public String getUID(){
		return "SeoCheckPageBodyHasPhrase";
	}
}
