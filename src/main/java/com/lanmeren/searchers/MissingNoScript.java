/*
 * Flags closing script tags that come after the last closing head tag and are not followed closely
 * by an opening NOSCRIPT tag. The constructor binds a checkbox to a persisted on/off setting.
 * checkHTMLDocument scans the page and gathers every hit into one Problem with sub-problems. A
 * static tally, shared by all instances including those made by cloneMe, counts the pages that
 * have at least one hit.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.ParserPrep;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MissingNoScript extends Searcher implements DeprecatedCheck {

	public StyledCheckBox button = new StyledCheckBox();
	/**
	 * Incremented once per flagged page, not once per tag, and cleared only by resetTally.
	 */
	private static int tally;

	public MissingNoScript() {
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Writes the checkbox state straight into the persisted setting, so isOn, which
				// reads that same setting, follows the checkbox.
				PSM.getIns().getPRoot().getCheckTypeMissingNoScript().setOn(button.isSelected());
			}
		});
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeMissingNoScript().isOn());

		setOptionsListName("Check for missing NOSCRIPT tags");
		setShortDescription("NOSCRIPT tags should be included as an alternative for browsers which do not support scripts.");
		setLongDescription("Whenever using script within an html page (e.g. JavaScript), it is recommended that you include a matching NOSCRIPT tag. <BR><BR>The NOSCRIPT tag should enclose text which will be displayed to the user if their browser does not support the type of script you are using.<BR><BR>This check type will report an error if it finds any /SCRIPT tag without a NOSCRIPT tag ten characters or less after it.");
		setResultsListName("Missing NOSCRIPT tag(s)");
	}
	
	public String getHelpURL(){
		return null;
	}
	
	public void resetTally(){
		tally = 0;
	}

	protected static synchronized void incrementTally(){
		tally++;
	}
	
	public int getTally(){
		return tally;
	}
	
	public StyledCheckBox getButton() {
		return button;
	}

	public int hashCode(){
		// Built from a fixed string rather than from object identity, so every instance gives the
		// same value; it is also passed to Problem as the identifier of this check.
		return "MissingNoScript.java".hashCode();
	}
	
	public boolean isOn() {
		return PSM.getIns().getPRoot().getCheckTypeMissingNoScript().isOn();
	}

	public boolean hasSettings() {
		return false;
	}
	public void showSettings() {
	}

	public PageWrapper checkHTMLDocument(PageWrapper pw){

		ParserPrep parserPrep = pw.getParserPrep(); 
		Problem problem = null;
		String content = pw.getContent();
		
		int pos = 0;
		// Each pass moves pos one past the last match, so the next search starts beyond it; the
		// loop ends once a search returns -1.
		while (pos != -1 && pos < content.length() - 1){
			pos = parserPrep.findNextStringInOriginalPage(pos, "</SCRIPT>", true);
			// A closing script tag is checked only when no closing head tag follows it, so scripts
			// placed before the end of the head are skipped.
			int headClosePos = parserPrep.findNextStringInOriginalPage(pos, "</head", true);
			if (pos != -1 && headClosePos == -1){
				int noScriptPos = parserPrep.findNextStringInOriginalPage(pos, "<NOSCRIPT>", true);
				if (noScriptPos == -1 || ! noScriptdistanceOk(content, pos, noScriptPos)){					
					if (problem == null){
						// pos + 9 spans the nine characters of the closing script tag; the first
						// hit creates the Problem and each later hit becomes a sub-problem of it.
						problem = new Problem(pos, pos + 9, Problem.getLineNoForStartPos(pos, pw), getResultsListName(), "", hashCode(), "-");	
					} else {
						problem.addSubProblem(pos, pos + 9, Problem.getLineNoForStartPos(pos, pw));
					}
				}
			}
			if (pos != -1) pos++;
		}
		if (problem != null){
			problem.setInfo(getInfoText(problem));
			pw.addProblem(problem);
			incrementTally();
		}
		return pw;
	}
	
	
	/**
	 * Counting starts at the closing script tag itself, so its nine characters use half of the
	 * 18-character allowance. For example, the tag, a newline and then the NOSCRIPT tag gives a
	 * count of 9 and passes, while ten digits placed in between gives 19 and fails.
	 */
	private boolean noScriptdistanceOk(String string, int startPos, int endPos) {
		int nonWhiteSpaceCount = 0;
		for (int i = startPos; i < endPos; i++) {
			// Character.isSpace treats only space, tab, newline, form feed and carriage return as
			// whitespace.
			if (! Character.isSpace(string.charAt(i))){
				nonWhiteSpaceCount++;
			}
			if (nonWhiteSpaceCount > 18){
				return false;	
			}
		}
		return nonWhiteSpaceCount <= 18;
			
	}
	
	
	private String getInfoText(Problem problem) {
		StringBuffer text = new StringBuffer();
		
		text.append("The page contains " + problem.getStartPositions().size() + " /SCRIPT tags which do not appear to be followed by " +
				"NOSCRIPT tags.<BR><BR>");
		text.append("Whenever using script within an html page (e.g. JavaScript), it is recommended that you include a matching NOSCRIPT tag. <BR><BR>The NOSCRIPT tag should enclose text which will be displayed to the user if their browser does not support the type of script you are using.<BR><BR>");
		
		return text.toString();
	}

	public synchronized Searcher cloneMe() {
		return new MissingNoScript();
	}

	public boolean isDeprecatedCheckVisible() {
		return PSM.getIns().getPRoot().getCheckTypeMissingNoScript().isForceOverrideDeprecation() || isOn();
	}
}
