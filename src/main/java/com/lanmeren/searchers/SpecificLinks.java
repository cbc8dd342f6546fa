/*
 * Reports links whose URL contains, ignoring case, any of the part or full URLs in the persisted
 * specific-links settings. HTML pages are checked across six link kinds gathered from the
 * PageWrapper, and CSS documents across their CSS and font links. Each link and configured URL
 * pair that matches becomes its own Problem, whose info text is built from the link's subtype. The
 * on/off flag is shared by the checkbox and isOn, and a static tally counts pages with at least
 * one match.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.SpecificLinksSettingsDialogue;
import com.lanmeren.main.CSSLink;
import com.lanmeren.main.FontLink;
import com.lanmeren.main.FrameLink;
import com.lanmeren.main.HttpRefreshLink;
import com.lanmeren.main.HyperLink;
import com.lanmeren.main.IFrameLink;
import com.lanmeren.main.IO;
import com.lanmeren.main.JSLink;
import com.lanmeren.main.Link;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class SpecificLinks extends Searcher
{
	public				StyledCheckBox							button						= new StyledCheckBox();
	/**
	 * Pages with at least one matching link, shared across every instance because it is static.
	 */
	private				static				int							tally;

//------------------------------------------------------------------------------

	public SpecificLinks()
	{
		super();

		button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
		{
			PSM.getIns().getPRoot().getCheckTypeSpecificLinks().setOn(button.isSelected());
		}});

		button.setSelected(PSM.getIns().getPRoot().getCheckTypeSpecificLinks().isOn());

		setOptionsListName	("Check for specific URLs in links");
		setShortDescription ("Allows you to search for full/part URL. Add a URL by pressing settings.");
		setLongDescription	("This check type allows you to search for a full or part URL in all " +
		                     "hyperlinks on the pages being trawled. When found these links will " +
		                     "appear as an error. You can add new URLs by pressing the Settings " +
		                     "link on the check type.");
		setResultsListName	("URL found:");
	}

//------------------------------------------------------------------------------

	public String getHelpURL()
	{
		return "checkforspecificurlsinlinks";
	}

	//--------------------------------------------------------------------------

	public void resetTally()
	{
		tally = 0;
	}

	protected static synchronized void incrementTally()
	{
		tally++;
	}

	public int getTally()
	{
		return tally;
	}

	//--------------------------------------------------------------------------

	public	StyledCheckBox getButton()
	{
		return button;
	}

	public int hashCode()
	{
		// Fixed value taken from the class file name, passed to each Problem as this check's
		// identifier.
		return "SpecificLinks.java".hashCode();
	}

	//-------------------------------------------------------------------------

	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeSpecificLinks().isOn();
	}

	public boolean hasSettings()
	{
		return true;
	}

	public void showSettings()
	{
		Main.setWaitCursor(true);

		new SpecificLinksSettingsDialogue();

		Main.setWaitCursor(false);
	}

//-------------------------------------------------------------------------------

	public PageWrapper checkHTMLDocument(PageWrapper pw)
	{
		// Gathers every link kind into one list, so the matching loop below treats all of them the
		// same way.
		List<Link> links = new ArrayList<Link>();
		links.addAll(pw.getHyperLinks());
		links.addAll(pw.getFrameLinks());
		links.addAll(pw.getIFrameLinks());
		links.addAll(pw.getHttpRefreshLinks());
		links.addAll(pw.getJSLinks());
		links.addAll(pw.getCssLinks());

		boolean shouldIncrementTally = false;

		for(int linkNo = 0; linkNo < links.size(); linkNo++)
		{
			Link link = links.get(linkNo);

			// The URL list is read from the settings on every pass, and an empty list produces no
			// problems.
			for(int compareNo = 0; compareNo < PSM.getIns().getPRoot().getCheckTypeSpecificLinks().getUrlList().size(); compareNo++)
			{
				String compareURL = PSM.getIns().getPRoot().getCheckTypeSpecificLinks().getUrlList().get(compareNo);

				// Substring test on lowercased strings: a link to "/Shop/Cart.html" matches the
				// configured text "shop/cart".
				if(link.getURL().toLowerCase().indexOf(compareURL.toLowerCase()) != -1)
				{
					// One link matching two configured URLs produces two Problems. compareURL is
					// passed as the last argument as well as in the title.
					Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
					                              Problem.getLineNoForStartPos(link.getStartPos(), pw),
												  "Specific part/full URL found in link: "+compareURL,
												  getInfoText(link.getStartPos(), link.getEndPos(), link, compareURL),
												  hashCode(),
												  compareURL);
					pw.addProblem(problem);

					// Runs after the problem has been added to the page, and evaluates its first
					// entry against this page's parser prep.
					problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());

					// Only a flag is set here, so the tally rises at most once per page however
					// many links match.
					shouldIncrementTally = true;
				}
			}
		}

		if(shouldIncrementTally)
			incrementTally();

		return pw;
	}

	//--------------------------------------------------------------------------

	public boolean isCssDocumentChecker()
	{
		// Returns true, and checkCSSDocument is the method here that handles CSS documents.
		return true;
	}

	public void checkCSSDocument(PageWrapper pw)
	{
		// Only CSS links and font links are checked in a CSS document. The matching and Problem
		// creation are the same as for HTML but without the viewability step.
		List<Link> links = new ArrayList<Link>();
		links.addAll(pw.getCssLinks());
		links.addAll(pw.getCssFontLinks());

		boolean shouldIncrementTally = false;

		for(int linkNo = 0; linkNo < links.size(); linkNo++)
		{
			Link link = links.get(linkNo);

			for(int compareNo = 0; compareNo < PSM.getIns().getPRoot().getCheckTypeSpecificLinks().getUrlList().size(); compareNo++)
			{
				String compareURL = PSM.getIns().getPRoot().getCheckTypeSpecificLinks().getUrlList().get(compareNo);

				if(link.getURL().toLowerCase().indexOf(compareURL.toLowerCase()) != -1)
				{
					Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
					                              Problem.getLineNoForStartPos(link.getStartPos(), pw),
												  "Specific part/full URL found in link: "+compareURL,
												  getInfoText(link.getStartPos(), link.getEndPos(), link, compareURL),
												  hashCode(),
												  compareURL);
					pw.addProblem(problem);

					shouldIncrementTally = true;
				}
			}
		}

		if(shouldIncrementTally)
			incrementTally();
	}

	//-------------------------------------------------------------------------------

	private String getInfoText(int startPos, int endPos, Link link, String searchedFor)
	{
		StringBuffer text = new StringBuffer();

		// Builds HTML text chosen by the link's runtime type, and for hyperlinks also by their
		// type. Text links get an anchor built from the URL and link text.
		if(link instanceof HyperLink)
		{
			HyperLink hyperLink = (HyperLink)link;

			// Hyperlink types: 0 = text, 1 = image, 2 = image map
			if(hyperLink.getType() == HyperLink.TEXT)
			{
				text.append("The page contains the following text link:<BR>");
				text.append("<A HREF=\""+link.getURL()+"\">"+hyperLink.getText()+"</A><BR>");
				text.append("The URL for this link is:<BR>");
				text.append(link.getURL()+"<BR>");
				text.append("The following URL text was being searched for by this check type:<BR>");
				text.append(searchedFor+"<BR>");
			}
			else if(hyperLink.getType() == HyperLink.IMAGE)
			{
				text.append("The page contains an image which links to the following URL:<BR>");
				text.append(link.getURL()+"<BR>");
				text.append("The following URL text was being searched for by this check type:<BR>");
				text.append(searchedFor+"<BR>");
			}
			else if(hyperLink.getType() == HyperLink.IMAGEMAP)
			{
				text.append("The page contains an image map which links to the following URL:<BR>");
				text.append(link.getURL()+"<BR>");
				text.append("The following URL text was being searched for by this check type:<BR>");
				text.append(searchedFor+"<BR>");
			}
		}
		else if(link instanceof FrameLink)
		{
			text.append("The page contains a frame whose content is the following URL:<BR>");
			text.append(link.getURL()+"<BR>");
			text.append("The following URL text was being searched for by this check type:<BR>");
			text.append(searchedFor+"<BR>");
		}
		else if(link instanceof IFrameLink)
		{
			text.append("The page contains an iframe whose content is the following URL:<BR>");
			text.append(link.getURL()+"<BR>");
			text.append("The following URL text was being searched for by this check type:<BR>");
			text.append(searchedFor+"<BR>");
		}
		else if(link instanceof JSLink)
		{
			text.append("The page contains a JavaScript link whose src is the following URL:<BR>");
			text.append(link.getURL()+"<BR>");
			text.append("The following URL text was being searched for by this check type:<BR>");
			text.append(searchedFor+"<BR>");
		}
		else if(link instanceof FontLink)
		{
			text.append("The page contains a font link with the following url:<BR>");
			text.append(link.getURL()+"<BR>");
			text.append("The following URL text was being searched for by this check type:<BR>");
			text.append(searchedFor+"<BR>");
		}
		else if(link instanceof CSSLink)
		{
			text.append("The page contains a css link with the following url:<BR>");
			text.append(link.getURL()+"<BR>");
			text.append("The following URL text was being searched for by this check type:<BR>");
			text.append(searchedFor+"<BR>");
		}
		else if(link instanceof HttpRefreshLink)
		{
			text.append("The page contains a meta refresh link with the following url:<BR>");
			text.append(link.getURL()+"<BR>");
			text.append("The following URL text was being searched for by this check type:<BR>");
			text.append(searchedFor+"<BR>");
		}

		// Always appended, so a link of a type not handled above yields just "<BR>".
		text.append("<BR>");

		return text.toString();
	}

	//--------------------------------------------------------------------------

	public synchronized Searcher cloneMe()
	{
		// Returns a new instance; the tally stays shared because it is static.
		return new SpecificLinks();
	}

//------------------------------------------------------------------------------
// GUI

	private static ImageIcon icon48         = IO.getImageIcon("checks/specificLinks48.png");
	private static ImageIcon icon48Disabled = IO.getImageIcon("checks/specificLinks48Disabled.png");
	private static ImageIcon icon16         = IO.getImageIcon("checks/specificLinks16.png");

	public  ImageIcon getIcon48()
	{
		return icon48;
	}

	public  ImageIcon getIcon48Disabled()
	{
		return icon48Disabled;
	}

	public  ImageIcon getIcon16()
	{
		return icon16;
	}
}
