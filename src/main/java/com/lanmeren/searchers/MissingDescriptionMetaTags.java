/*
 * Flags a page that has no description meta tag, or an empty one, by adding one page-level problem
 * and counting the page in a static tally shared by all instances. The on/off state lives in PSM
 * and is mirrored by the check box. As a deprecated check, it reports itself visible only when it
 * is switched on or its override is set.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.MetaTagParser;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MissingDescriptionMetaTags extends Searcher implements DeprecatedCheck {

	public StyledCheckBox button = new StyledCheckBox();

	private static int tally = 0;


	
	public MissingDescriptionMetaTags(){
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				PSM.getIns().getPRoot().getCheckTypeMissingDescriptionMetaTags().setOn(button.isSelected());
			}
		});
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeMissingDescriptionMetaTags().isOn());
		setOptionsListName("Find pages without description meta tags");
		setShortDescription("Returns an error for any page which does not have a description meta tag.");
		setLongDescription("");		
		setResultsListName("Page has no description meta tag");
	}

	@Override
    public String getHelpURL() {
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
	
	public StyledCheckBox getButton(){
		return button;
	}

    public int hashCode(){
		return "MissingDescriptionMetaTags.java".hashCode();
	}

	    public boolean isOn(){	
			return PSM.getIns().getPRoot().getCheckTypeMissingDescriptionMetaTags().isOn();
		}
	    
	    public boolean hasSettings(){
			return false;
		}
		
		public void showSettings(){
		}
	
	
	
	public PageWrapper checkHTMLDocument(PageWrapper pw){
		
		String tagText = new MetaTagParser(pw.getParserPrep()).parse("description"); // content of the description meta tag
		// A null result and a zero-length result are both treated as a missing tag.
		if ((tagText == null) || (tagText.length() == 0)){
			// Start, end and line are all -1 because the fault is an absence that has no span in
			// the source; the subtype is a fixed "-".
			Problem problem = new Problem(-1, -1, -1, "Page has no description meta tag", getInfoText(), hashCode(), "-");
			pw.addProblem(problem);
			// Reached at most once per page, so the tally counts pages rather than tags.
			incrementTally();
		}
		return pw;
	}
	
	private String getInfoText(){
		StringBuffer text = new StringBuffer();
		text.append("Description meta tags are often shown as the description of the page in search engine listings. Including a good description tag increases the probability of a user choosing to view the page. You can add a description meta tag to html of the page by using the following tag: <BR><BR> &lt;meta name=\"description\" content=\"Add page description here\" /&gt; <BR><BR> This tag should be placed within the &lt;HEAD&gt;&lt;/HEAD&gt; section of the (X)HTML.");
		return text.toString();
	}

	public synchronized Searcher cloneMe(){
		return new MissingDescriptionMetaTags();
	}
	
	/**
	 * True if the override flag is set, or if the check is still switched on even without it.
	 */
	public boolean isDeprecatedCheckVisible() {
		return PSM.getIns().getPRoot().getCheckTypeMissingDescriptionMetaTags().isForceOverrideDeprecation() || isOn();
	}
	
}
