package com.lanmeren.searchers;

import com.lanmeren.dialogues.UnusualTagsSettingsDialogue;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.ParserPrep;
import com.lanmeren.main.Problem;
import com.lanmeren.main.TextUtils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;

/**
 * Finds start tags whose name is not in the configured list of allowed tags. All of them on one
 * page are reported as one Problem with sub-problems.
 */
public class UnusualTags
    extends Searcher
    implements DeprecatedCheck
{

	//components
	public StyledCheckBox button;

	private Hashtable<String, Object> allowedTags;
	/**
	 * Collects each offending tag, one per line, for the info text.
	 */
	private StringBuffer descText = new StringBuffer();

	/** Count of number of occurrences found */
	private static int tally;

	public UnusualTags()
	{

		button = new StyledCheckBox();
		//add listener to button so that selection state is kept
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				PSM.getIns().getPRoot().getCheckTypeUnusualTags().setOn(button.isSelected());
			}
		});
		//get selection state
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeUnusualTags().isOn());

		//set names & details
		setOptionsListName("Check for non-standard HTML tags");
		setShortDescription("Minimum strength validation; insures all tags are featured in the HTML 4.01 specification.");
		setLongDescription(
			"This configurable check type allows you to find any HTML tags which are not compliant" +
			" with the HTML 4.01 Specification. Non-standard (usually browser specific) tags can" +
			" lead to display problems on some browsers and their use is not recommended practise.<BR><BR>" +
			"Please note that while this check type provides a good guide to what tags should be used," +
			" it is not a substitute for full HTML validation. We recommend you use the" +
			" <a href='http://validator.w3.org/'>W3C validator</a> for this purpose.");
		setResultsListName("Non-standard HTML tag (s):");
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
		return "UnusualTags.java".hashCode();
	}

	/**
	 *  Gets the on attribute of the Searcher object
	 *
	 *@return    The on value
	 */
	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeUnusualTags().isOn();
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
		new UnusualTagsSettingsDialogue();
		Main.setWaitCursor(false);
	}

	/**
	 *  Checks HTML page &amp; adds to the problems list any instances found.
	 *
	 *@param pw page wrapper containing the html page to be checked
	 */
	public PageWrapper checkHTMLDocument(PageWrapper pw)
	{

		// Reloaded for every page, so a settings change applies to the next page checked.
		getAllowedTags();
		descText.setLength(0);

		TextUtils tu = new TextUtils();

		String page = pw.getParserPrep().getPage();

		//only one problem found on page, so keep hold of it
		ParserPrep parserPrep = pw.getParserPrep();
		// The first offending tag creates the Problem, and later ones are added to it as
		// sub-problems.
		Problem problem = null;

		int pos = 0;
		// pos becomes -1 once no more '<' is found, which ends the loop. A '<' is treated as a tag
		// only when a letter follows it, so closing tags, comments, declarations and a '<' at the
		// last character are skipped.
		while (pos < page.length() && pos != -1)
		{

			//find < which is the start of a candidate tag
			pos = parserPrep.findNextString(pos, "<");

			//if not found go to bottom of loop
			if (pos == -1 || pos >= page.length() - 1 || !Character.isLetter(page.charAt(pos + 1)))
			{
				//go to bottom of loop
			}
			//else process the tag
			else
			{
				//get whole of string until whitespace or end of tag
				String tag = tu.getAllUntilWhiteSpaceOrTagEnd(page, pos);

				//if tag in hashtable then it is acceptable
				if (allowedTags.containsKey(removeAssociatedChars(tag.toLowerCase())))
				{
					//tag ok, do nothing
				}
				//else add to problems list.
				else
				{
					// The span covers the tag text plus the closing '>' when present. For
					// "<blink>" at 10, the tag "<blink" has length 6, so endPos is 16, then 17
					// with the '>'. A '>' at the page's last index is not included.
					int endPos = pos + tag.length();
					if (pos + tag.length() < page.length() - 1 && page.charAt(pos + tag.length()) == '>')
					{
						endPos++;
					}

					if (problem == null)
					{
						problem = new Problem(pos, endPos,
								Problem.getLineNoForStartPos(pos, pw), "Contains non-standard HTML tag(s)",
								"",
								hashCode(), "-");
					}
					else
					{
						problem.addSubProblem(pos, endPos,
								Problem.getLineNoForStartPos(pos, pw));
					}

					// Reported in the page's own case, unlike the lowercased lookup key.
					descText.append(removeAssociatedChars(tag) + "<BR>");
				}
			}

			//increment pos if not at end of page (to help prevent an infinite loop)
			if (pos != -1)
			{
				// Moves past this '<' so the next search cannot find the same one again.
				pos = pos + 1;
			}
		}

		if (problem != null)
		{
			// Info text is set once, after every tag on the page has been collected.
			problem.setInfo(getInfoText());
			pw.addProblem(problem);
			// The tally is raised once per page that has any unusual tag.
			UnusualTags.incrementTally();
		}
		return pw;
	}

	/**
	 * Removes < and / characters and surrounding whitespace from a string.
	 *
	 *@param string  String to be converted
	 *@return      converted String
	 */
	private String removeAssociatedChars(String string)
	{

		TextUtils tu = new TextUtils();

		// Removes '<' and '/' anywhere in the string before trimming, so "<BR/" becomes "BR".
		string = tu.replaceAll(string, '<', "");
		string = tu.replaceAll(string, '/', "");

		return string.trim();
	}

	/**
	 * Loads the allowed tags list; allowed tags are added to allowedTags as lowercase keys.
	 */
	private void getAllowedTags()
	{

		List<String> persistedAllowedTags = PSM.getIns().getPRoot().getCheckTypeUnusualTags().getAllowedTags();

		//convert list into lowercase tags
		allowedTags = new Hashtable<>();

		for (String pAllowedTag : persistedAllowedTags) {
			// The Hashtable serves as a set, and only its keys matter. Entries are trimmed and
			// lowercased to match the lowercased lookup key.
			allowedTags.put(pAllowedTag.trim().toLowerCase(), new Object());
		}
	}

	/**
	 * Gets the infoText for this problem found.
	 *
	 *@return    infoText for the problem
	 */
	private String getInfoText()
	{
		StringBuffer text = new StringBuffer();

		text.append("The page contains the following unusual tags:<BR><BR>");
		text.append("<SAMP>");
		text.append(descText);
		text.append("</SAMP>");
		text.append("<BR>It is recommended that these tags are changed / removed because they " +
			"may not be compatible with all browsers.");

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
		return new UnusualTags();
	}

	public boolean isDeprecatedCheckVisible()
	{
		// Shown while forced by settings or while switched on, so a check that is on stays
		// visible.
		return PSM.getIns().getPRoot().getCheckTypeUnusualTags().isForceOverrideDeprecation() || isOn();
	}
}
