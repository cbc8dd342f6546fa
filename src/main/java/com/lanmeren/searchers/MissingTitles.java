/*
 * Reports a page whose title is null or blank by adding one Problem that has no position in the
 * page. A checkbox mirrors the persisted on/off setting, and a static tally shared by all
 * instances counts the flagged pages.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MissingTitles extends Searcher implements DeprecatedCheck{

	public StyledCheckBox button = new StyledCheckBox();
	/**
	 * Static, so instances made by cloneMe add to the same count.
	 */
	private static int tally;
	
	public MissingTitles() {
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				PSM.getIns().getPRoot().getCheckTypeMissingTitles().setOn(button.isSelected());
			}
		});
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeMissingTitles().isOn());
		
		setOptionsListName("Find pages without titles");
		setShortDescription("Returns an error for any page which does not have a title.");
		setLongDescription("");
		setResultsListName("Page has no title");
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
		return "MissingTitles.java".hashCode();
	}
	
	public boolean isOn() {
		return PSM.getIns().getPRoot().getCheckTypeMissingTitles().isOn();
	}

	public boolean hasSettings() {
		return false;
	}
	public void showSettings() {
		
	}

	public PageWrapper checkHTMLDocument(PageWrapper pw){
		// A title made only of whitespace trims to length zero and is flagged the same way as a
		// null title.
		if ((pw.getHTMLTitle() == null) || (pw.getHTMLTitle().trim().length() == 0)) {
			// Start, end and line are all -1 because the problem concerns the whole page rather
			// than a spot in its text.
			Problem problem = new Problem(-1, -1, -1, "Page has no title", getInfoText(), hashCode(), "-");
			pw.addProblem(problem);
			incrementTally();
		}
		return pw;
	
	}
	
	
	private String getInfoText() {
		StringBuffer text = new StringBuffer();
		
		text.append("You can add a title to the html of the page by using the &lt;TITLE&gt;&lt;/TITLE&gt; tags within the &lt;HEAD&gt;&lt;/HEAD&gt; section.");
		
		return text.toString();
	}
	
	public synchronized Searcher cloneMe() {
		return new MissingTitles();
	}

	public boolean isDeprecatedCheckVisible() {
		// Shown when the setting forces it past deprecation or while the check is still switched
		// on.
		return PSM.getIns().getPRoot().getCheckTypeMissingTitles().isForceOverrideDeprecation() || isOn();
	}
}
