/*
 * Flags a page that has no keywords meta tag, or an empty one, by adding one page-level problem
 * and counting the page in a static tally shared by all instances. Its on/off state is kept in PSM
 * and mirrored by the check box, which writes each click back. As a deprecated check, it reports
 * itself visible only when it is switched on or its override is set.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.MetaTagParser;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MissingKeywordsMetaTags extends Searcher implements DeprecatedCheck {

	public StyledCheckBox button = new StyledCheckBox();

	private static int tally = 0;


	
	public MissingKeywordsMetaTags(){
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				PSM.getIns().getPRoot().getCheckTypeMisssingKeywordsMetaTags().setOn(button.isSelected());
			}
		});
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeMisssingKeywordsMetaTags().isOn());
		setOptionsListName("Find pages without keywords meta tags");
		setShortDescription("Returns an error for any page which does not have a keywords meta tag.");
		setLongDescription("");		
		setResultsListName("Page has no keywords meta tag");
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
		return "MissingKeywordsMetaTags.java".hashCode();
	}

	    public boolean isOn(){
			return PSM.getIns().getPRoot().getCheckTypeMisssingKeywordsMetaTags().isOn();
		}
	    
	    public boolean hasSettings(){
			return false;
		}
		
		public void showSettings(){
		}

	
	public PageWrapper checkHTMLDocument(PageWrapper pw){
		
		String tagText = new MetaTagParser(pw.getParserPrep()).parse("keywords"); // content of the keywords meta tag
		// A null result and a zero-length result are both treated as a missing tag.
		if ((tagText == null) || (tagText.length() == 0)){
			// Start, end and line are all -1 because an absent tag has no span in the source; the
			// subtype is a fixed "-".
			Problem problem = new Problem(-1, -1, -1, "Page has no keywords meta tag", getInfoText(), hashCode(), "-");
			pw.addProblem(problem);
			// Reached at most once per page, so the tally counts pages rather than tags.
			incrementTally();
		}
		return pw;
	}
	
	private String getInfoText(){
		StringBuffer text = new StringBuffer();
		text.append("A list of keywords relevant to the page can be included in the keywords tag, this list is then used by many search engines to more accurately catalogue each page. Including relevant keywords can often improve the search engine rankings of a web page. You can add a keywords meta tag to html of the page by using the following tag: <BR><BR> &lt;meta name=\"keywords\" content=\"Add a comma separated list of keywords here\" /&gt; <BR><BR> This tag should be placed within the &lt;HEAD&gt;&lt;/HEAD&gt; section of the (X)HTML.");
		return text.toString();
	}

	public synchronized Searcher cloneMe(){
		return new MissingKeywordsMetaTags();
	}
	
	@Override
	public boolean isDeprecatedCheckVisible() {
		return PSM.getIns().getPRoot().getCheckTypeMisssingKeywordsMetaTags().isForceOverrideDeprecation() || isOn();
	}
	
}
