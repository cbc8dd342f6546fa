/*
 * Scores a page on whether the last segment of its URL path, split on the configured separator,
 * holds the keyphrase, and on whether that segment has too many words. scorePageForPhrase takes
 * the URL from the page report itself, reduces it with trimFilename, rebuilds it as lowercase
 * space-separated words and sets the phrase flag before checking whether the check is on. Length
 * and scoring happen only while it is on, and addProblemsToList must run afterwards to read the
 * flags.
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
import java.util.StringTokenizer;

/**
 * Does the page's URL contain the keyword?
 * Also checks the URL size to see whether it exceeds a predetermined number 
 * of words.
 */
public class SeoCheckURL implements SeoCheck {

    public boolean isOn() {
            return PSM.getIns().getPRoot().getSeo().isUrlOn();
    }

    public void scorePageForPhrase(PSSeoKeyphrase phraseReport, PSSeoPageReport pageReport, SeoParserPrep seoParserPrep) {
        String url = pageReport.getPageURL();
        String filename = SeoTextUtils.getURLPathSection(url);
         
        // No path section means no phrase; addProblemsToList then reports the missing keyword.
        if (filename == null) {
            pageReport.setHasPhraseInURL(false);
            return;
        }
        // For example "/blog/red-shoes.html?x=1" becomes "red-shoes" here.
        filename = trimFilename(filename);
		// Every character of the separator string is a delimiter and empty tokens are skipped, so
		// with '-' both "red-shoes" and "red--shoes" become "red shoes".
		StringTokenizer st = new StringTokenizer(filename, ""+PSM.getIns().getPRoot().getSeo().getUrlSeperator());
		StringBuffer reconstitutedFileName = new StringBuffer();
		while(st.hasMoreTokens()) {
			if (reconstitutedFileName.length() > 0) {
				reconstitutedFileName.append(" ");
			}
			reconstitutedFileName.append(st.nextToken());
		}
        // Lowercased to match the lowercase keyword.
        String reconLowerCaseFileName = reconstitutedFileName.toString().toLowerCase();
        boolean hasPhrase = SeoTextUtils.isPhraseMatchedIn(reconLowerCaseFileName, phraseReport.getKeywordLowerCase());
        pageReport.setHasPhraseInURL(hasPhrase);
        if (hasPhrase) {
            pageReport.setPageHasPhrase(true);
        }
                
        if (!isOn()) {
            return;
        }
		                
		// Unlike the other checks, the word limit is tested even when the phrase did not match;
		// with a maximum of 3, "buy-cheap-red-shoes" gives 4 words and is flagged.
		if (SeoCheckUtils.getWordCount(reconstitutedFileName.toString()) > PSM.getIns().getPRoot().getSeo().getUrlMaxLength()) {
			pageReport.setUrlTooLong(true);
		}

        int score = (pageReport.isHasPhraseInURL())?PSM.getIns().getPRoot().getSeo().getUrlImportance():0;

        if (pageReport.isHasPhraseInURL()) {            
            score -= (pageReport.isUrlTooLong())?PSM.getIns().getPRoot().getSeo().getUrlMaxLengthImportancePenalty():0;
        }

        pageReport.addToOptimizationScore(score);
    }

    public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems) {
        if (!isOn()) {
            return;
        }

        Problem problem;

        // URL problems carry -1 positions because no location in the page is stored for the URL;
        // too long is reported only when the keyword is present.
        if (!pageReport.isHasPhraseInURL()) {
            problem = new Problem(-1, -1, -1, "The page url doesn't contain the keyword", "seo_url", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }

        if (pageReport.isUrlTooLong()) {
            problem = new Problem(-1, -1, -1, "Too many words in url (max "+PSM.getIns().getPRoot().getSeo().getUrlMaxLength()+" words)", "seo_url", SeoEngine.getInstance().getSeoCheckHashCode(), "-");
            problems.add(problem);
            return;
        }
    }

    /* (non-Javadoc)
     * @see com.lanmeren.seo.SeoCheck#getMaxOptScore()
     */
    public int getMaxOptScore() {
        return (PSM.getIns().getPRoot().getSeo().isUrlOn())? PSM.getIns().getPRoot().getSeo().getUrlImportance():0;
    }

	public String getUID(){
		return "SeoCheckURL";
	}
	
	/**
	 * Reduces a URL path to its last segment, without extension or query string.
	 */
	private String trimFilename(String url) {
		// When the path ends in a slash the search skips that last character, so the segment
		// before it is chosen; a bare "/" finds index 0 and yields an empty string.
		int lastSlashIndex = -1;
		if (url.length() > 1 && url.charAt(url.length() - 1) == '/') {
			lastSlashIndex = url.substring(0, url.length() -1).lastIndexOf("/");
		} else {
			lastSlashIndex = url.lastIndexOf("/");
		}
		if (lastSlashIndex != -1) {
			url = url.substring(lastSlashIndex + 1);
		}
		// The dot cut runs before the query cut, so "search?q=a" is trimmed only at "?", giving
		// "search".
		int firstDotIndex = url.indexOf(".");
		if (firstDotIndex != -1) {
			url = url.substring(0, firstDotIndex);
		}
		int firstQuestionMarkIndex = url.indexOf("?");
		if (firstQuestionMarkIndex != -1) {
			url = url.substring(0, firstQuestionMarkIndex);
		}
		return url;
	}
}
