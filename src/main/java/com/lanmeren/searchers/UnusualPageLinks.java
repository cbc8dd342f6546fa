package com.lanmeren.searchers;

import com.lanmeren.dialogues.UnusualPageLinksSettingsDialogue;
import com.lanmeren.main.HyperLink;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Flags each hyperlink whose URL ends with one of the extensions configured for this check. A page
 * with any such link raises the tally once.
 */
public class UnusualPageLinks
    extends Searcher
    implements DeprecatedCheck
{

	public StyledCheckBox button;

	/** Count of number of occurrences found */
	private static int tally;

	/**
	 * Loaded on first use and kept for the life of this instance. Settings changes reach only
	 * instances created later, such as those made by cloneMe.
	 */
	private List<String> allowedExtentions;

	/**
	 *
	 * Constructor for objects of class UnusualPageLinks
	 */
	public UnusualPageLinks()
	{

		button = new StyledCheckBox();
		//add listener to button so that selection state is kept
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().setOn(button.isSelected());
			}
		});
		//get selection state
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().isOn());

		//set names & details
		setOptionsListName("Check for links to unusual file types");
		setShortDescription("Informs you of any type of link whose URL has an unusual extension.");
		setLongDescription(
                "This configurable check type allows you to find any type of link to a file whose name" +
				" has an unusual extension. This can be used to find links to files which may contain viruses" +
				" or pirated material etc. Unusual link extensions can be added / removed in the settings" +
				" dialogue.");
		setResultsListName("Link to unusual file type:");
	}

	/**
	 *  Returns Url to the help file.
	 *
	 *@return    helpURL
	 */
	public String getHelpURL()
	{
		return null;
	}

	/**
	 *  Reset the tally so that it reads 0
	 */
	public void resetTally()
	{
		tally = 0;
	}

	/**
	 *  Increment the tally by 1
	 */
	protected static synchronized void incrementTally()
	{
		tally++;
	}

	/**
	 *  Gets the tally attribute of the Searcher object
	 *
	 *@return    The tally ( a count of the number of occurrences found )
	 */
	public int getTally()
	{
		return tally;
	}

	/**
	 *  Gets the button component.
	 *
	 *@return    The button value
	 */
	public StyledCheckBox getButton()
	{
		return button;
	}

	/**
	 *  Gets the hashcode for the check type, uniquely identifies it.
	 *
	 *@return    the internal "id" for the check type
	 */
	public int hashCode()
	{
		// Built from a fixed string, so every instance and clone gives the same id.
		return "UnusualPageLinks.java".hashCode();
	}

	/**
	 *  Gets the on attribute of the Searcher object
	 *
	 *@return    The on value
	 */
	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().isOn();
	}

	/**
	 *  Method returning true if this check has user configurable settings.
	 *
	 *@return    whether this check has user configurable settings
	 */
	public boolean hasSettings()
	{
		return true;
	}

	/**
	 * Shows the settings dialogue for this check.
	 */
	public void showSettings()
	{
		Main.setWaitCursor(true);
		new UnusualPageLinksSettingsDialogue();
		Main.setWaitCursor(false);
	}

	/**
	 *  Checks HTML page &amp; adds to the problems list any instances found.
	 *
	 *@param pw page wrapper containing the html page to be checked
	 */
	public PageWrapper checkHTMLDocument(PageWrapper pw)
	{
		//get the links
		List<HyperLink> links = pw.getHyperLinks();

		// The tally counts pages, so it is raised once after the loop however many links are
		// flagged.
		boolean shouldIncrementTally = false;

		//check each link & if bad, add to problems list
		for (int linkNo = 0; linkNo < links.size(); linkNo++)
		{
			HyperLink link = links.get(linkNo);
			if (!isAllowedExtention(link.getURL()))
			{

				// Each flagged link gets its own Problem with its own positions and line number.
				Problem problem = new Problem(
                        link.getStartPos(),
                        link.getEndPos(),
                        Problem.getLineNoForStartPos(link.getStartPos(), pw),
						"Link to unusual file type: <A HREF=\"" + link.getURL() + "\">" + link.getURL() + "</A>",
						getInfoText(link.getStartPos(), link.getEndPos(), link),
                        this.hashCode(),
						"-");

				// A plain-text name without the anchor markup used in the heading.
				problem.setPlainTextName("Link to unusual file type: " + link.getURL());
				pw.addProblem(problem);
				problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());

				shouldIncrementTally = true;
			}
		}

		if (shouldIncrementTally)
		{
			UnusualPageLinks.incrementTally();
		}

		return pw;
	}

	/**
	 * Checks whether a URL has an allowed extension.
	 *
	 *@param url  the URL to be checked
	 *@return    <CODE>true</CODE> if URL does not have an unusual extension
	 */
	private boolean isAllowedExtention(String url)
	{

		// The persisted list is read only on the first call for this instance.
		if (allowedExtentions == null)
		{
			allowedExtentions = getAllowedExtentions();
		}
		// With no configured extensions this always returns true.
		for (int i = 0; i < allowedExtentions.size(); i++)
		{
			// Case-insensitive suffix match. With ".exe" listed, "a/Setup.EXE" matches and false
			// is returned. A blank entry trims to "" and matches every URL.
			if (url.toLowerCase().endsWith(allowedExtentions.get(i).toLowerCase()))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Gets the allowed extentions.
	 *
	 *@return      list of allowed extentions
	 */
	private List<String> getAllowedExtentions()
	{

		List<String> persistedAllowed = PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().getUnusualExtensions();
		List<String> allowed = new ArrayList<>();

		for (String allowedString : persistedAllowed) {
			// Trimmed so spaces around an entry in settings do not stop a match.
			allowed.add(allowedString.trim());
		}
        return allowed;
	}

	/**
	 * Gets the infoText for this problem found.
	 *
	 *@param startPos  startPos of problem area
	 *@param endPos  endPos of problem area
	 *@param link  hyperLink object containing the url
	 *@return    infoText for the problem
	 */
	private String getInfoText(int startPos, int endPos, HyperLink link)
	{

		StringBuffer text = new StringBuffer();

		// Types 0, 1 and 2 each get a description. Any other type gets only the trailing break.
		if (link.getType() == HyperLink.TEXT)
		{
			text.append("The page contains the following text link to an unusual file type:<BR>");
			text.append("<A HREF=\"" + link.getURL() + "\">" + link.getText() + "</A><BR>");
			text.append("The URL for this link is:<BR>");
			text.append(link.getURL() + "<BR>");
		}
		else if (link.getType() == HyperLink.IMAGE)
		{
			text.append("The page contains an image which links to the following file with an unusual extension:<BR>");
			text.append(link.getURL() + "<BR>");
		}
		else if (link.getType() == HyperLink.IMAGEMAP)
		{
			text.append("The page contains an image map which links to the following file with an unusual extension:<BR>");
			text.append(link.getURL() + "<BR>");
		}

		text.append("<BR>");
		return text.toString();
	}

	//**********************************************************************************************
	/**
	 * Gets a clone of this searcher.
	 *
	 *@return    clone of this searcher
	 */
	public synchronized Searcher cloneMe()
	{
		return new UnusualPageLinks();
	}

	public boolean isDeprecatedCheckVisible()
	{
		// Shown while forced by settings or while switched on, so a check that is on stays
		// visible.
		return PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().isForceOverrideDeprecation() || isOn();
	}
}
