/*
 * Contract for one SEO check: its id, maximum score and on state, scoring a page for a keyphrase,
 * and adding that page's problems to a caller's list.
 */
package com.lanmeren.seo;

import com.lanmeren.main.Problem;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;

import java.util.List;

public interface SeoCheck
{
	//access
	public String getUID();
	public int getMaxOptScore();
	public boolean isOn();
	
	public void scorePageForPhrase(PSSeoKeyphrase seoKeyphrase, PSSeoPageReport pageReport, SeoParserPrep parserPrep);
	public void addProblemsToList(PSSeoPageReport pageReport, List<Problem> problems);
}
