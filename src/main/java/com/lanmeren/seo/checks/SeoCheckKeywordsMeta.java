/*
 * Scores a page on whether any single token of its keywords meta tag holds the keyphrase, and on
 * whether the tag's word count exceeds a configured maximum. scorePageForPhrase stores the tag's
 * position and phrase flags, then, only while the check is switched on, records length and adds
 * the importance less any penalty to the page's optimization score. addProblemsToList turns those
 * stored flags into at most one problem and must run after scoring the same report. getMaxOptScore
 * gives the importance when the check is on and 0 otherwise.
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
 * Checks whether the page's keywords meta tag contains the phrase.
 * Also checks the keywords list to see whether it exceeds a 
 * predetermined size in word count.
 */
public class SeoCheckKeywordsMeta implements SeoCheck {

    public boolean isOn() {
            return (PSM.getIns().getPRoot().getSeo().isKeywordsMetaOn());
    }

    public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {
        
        List<String> keywordArray = seoParserPrep.getKeywordFriendlyKeywordsMetaTagContentsTokens();
        
        // A null token list marks the tag as missing; no positions are stored, so the later
        // problem uses -1 for start, end and line.
        if (keywordArray == null) {
            pageReport.setKeywordsMetaMissing(true);
            return;
        }

        
        pageReport.setKeywordsMetaStartPos(seoParserPrep.getKeywordFriendlyKeywordsMetaTagStartPos());
        pageReport.setKeywordsMetaEndPos(seoParserPrep.getKeywordFriendlyKeywordsMetaTagEndPos());
        pageReport.setKeywordsMetaLineNo(Problem.getLineNoForStartPos(seoParserPrep.getKeywordFriendlyKeywordsMetaTagStartPos(), seoParserPrep.getPageWrapper()));
        

        boolean hasPhrase = false;

        // The phrase must match inside one token; the loop stops at the first matching token, and
        // if none matches hasPhrase ends false from the last test.
        for(String keyword : keywordArray) {
                hasPhrase = SeoTextUtils.isPhraseMatchedIn(keyword, phraseReport.getKeywordLowerCase());
                
                if (hasPhrase) {
                    break;
                }
        }


        if (hasPhrase) {
            pageReport.setHasPhraseInKeywordsMeta(true);
            pageReport.setPageHasPhrase(true);
        }
        else {
            return;
        }
        

        // The phrase flags above are set whether or not the check is on; only the length test and
        // scoring depend on the setting.
        if (!isOn()) {
            return;
        }

        // The count comes from the whole tag, not from the token list; a length equal to the
        // maximum is not flagged.
        int length= seoParserPrep.getKeywordsMetaTagWordCount();

        if (length > PSM.getIns().getPRoot().getSeo().getKeywordsMetaMaxLength()) {
            pageReport.setKeywordsMetaTooLong(true);
            pageReport.setKeywordsMetaLength(length);
        }

        // The phrase is present at this point, so the score is importance minus the penalty when
        // too long, e.g. 8 minus 3 gives 5.
        int score = (pageReport.isHasPhraseInKeywordsMeta())?PSM.getIns().getPRoot().getSeo().getKeywordsMetaImportance():0;

        if (pageReport.isHasPhraseInKeywordsMeta()) {
            score -= (pageReport.isKeywordsMetaTooLong())?PSM.getIns().getPRoot().getSeo().getKeywordsMetaMaxLengthImportancePenalty():0;
        }

        pageReport.addToOptimizationScore(score);
    }

    public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {
        if (!isOn()) {
            return;
        }

        Problem problem;

        // Only one problem is added, chosen in the order missing, no keyword, too long; too long
        // can only be set when the phrase matched.
        if (pageReport.isKeywordsMetaMissing()) {
            problem = new Problem(-1, -1, -1, "Keywords meta tag missing", "seo_keywordsMeta", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }

        if (!pageReport.isHasPhraseInKeywordsMeta()) {
                problem = new Problem(pageReport.getKeywordsMetaStartPos(), pageReport.getKeywordsMetaEndPos(), pageReport.getKeywordsMetaLineNo(), "Keywords meta tag doesn't contain keyword", "seo_keywordsMeta", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
                problems.add(problem);
                return;
        }

        if (pageReport.isKeywordsMetaTooLong()) {
            // With a maximum of 10 and a stored length of 13 the text is "Keywords meta tag is 3
            // words too long"; an overage of 1 reads "1 word".
            int wordOverage = pageReport.getKeywordsMetaLength() - PSM.getIns().getPRoot().getSeo().getKeywordsMetaMaxLength();
            String problemText = "Keywords meta tag is " + wordOverage + " word" + (wordOverage==1?"":"s") + " too long";
            problem = new Problem(pageReport.getKeywordsMetaStartPos(), pageReport.getKeywordsMetaEndPos(), pageReport.getKeywordsMetaLineNo(), problemText, "seo_keywordsMeta", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }
    }

    /* (non-Javadoc)
     * @see com.lanmeren.seo.SeoCheck#getMaxOptScore()
     */
    public int getMaxOptScore() {
        return (PSM.getIns().getPRoot().getSeo().isKeywordsMetaOn())? PSM.getIns().getPRoot().getSeo().getKeywordsMetaImportance():0;
    }

	public String getUID(){
		return "SeoCheckKeywordsMeta";
	}
}
