package com.lanmeren.seo.checks;

import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoCheckUtils;
import com.lanmeren.seo.SeoParserPrep;
import com.lanmeren.seo.SeoTextUtils;

import java.util.List;

/**
 * Calculates the density of the keyword based on:
 * a) Number of times the keyword appears in the page body.
 * b) Total number of words in the page body.
 * c) Keyword length (in words)
 * 
 * Note: no problems are reported by this class.
 */
public class SeoCheckPreOpt implements SeoCheck {

    public boolean isOn() {
            return PSM.getIns().getPRoot().getSeo().isPreOptOn();
    }

    public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {

        // Disabling this check leaves the pre-optimization score unset rather than zero.
        if (!PSM.getIns().getPRoot().getSeo().isPreOptOn()) {
            return;
        }

        String keywordFriendlyBody = seoParserPrep.getKeywordFriendlyBody();

        if (keywordFriendlyBody == null) {
            return;
        }

        // The counts are floats so the density division is not integer-truncated.
        float phraseUseCount = SeoTextUtils.getPhraseMatchedCount(keywordFriendlyBody, phraseReport.getKeywordLowerCase());

        float textWordCount = seoParserPrep.getKeywordFriendlyBodyWordCount();

        float phraseWordCount = SeoCheckUtils.getWordCount(phraseReport.getKeywordLowerCase());

        // This guard is needed because float division by zero yields Infinity or NaN instead of
        // throwing.
        if (textWordCount == 0) {
            return;
        }

        // Density is the share of body words taken by the phrase. For example, 3 uses of a 2-word
        // phrase in 200 words gives 3 * 2 / 200 * 100 = 3.0.
        float density = (phraseUseCount * phraseWordCount) / textWordCount * 100F;

        if (density > 0) {
            // The int cast truncates. For example, first-use 5 plus density 3.0 times multiplier 2
            // gives 11. The score is set, not added, so a second call replaces it.
            int score =  PSM.getIns().getPRoot().getSeo().getPreOptFirstUseImportance() + (int)(density * PSM.getIns().getPRoot().getSeo().getPreOptDensityMultiplier());
            pageReport.setPreOptimizationScore(score);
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
		return "SeoCheckPreOpt";
	}

}
