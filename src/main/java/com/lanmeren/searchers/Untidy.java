package com.lanmeren.searchers;

import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.TidyOutput;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Flags a page when running Tidy on it changes its markup, or when Tidy produces no usable output
 * for it.
 */
public class Untidy
    extends Searcher
    implements DeprecatedCheck
{

	//components
	public StyledCheckBox button;

	/** Count of number of occurrences found */
	private static int tally;

	public Untidy()
	{

		button = new StyledCheckBox();
		//add listener to button so that selection state is kept
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				PSM.getIns().getPRoot().getCheckTypeUntidy().setOn(button.isSelected());
			}
		});
		//get selection state
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeUntidy().isOn());

		//set names & details
		setOptionsListName("Checks for untidy html");
		setShortDescription("Finds pages which have not been tidied using the LanmeRen Tidy function.");
		setLongDescription("");
		setResultsListName("html has not been tidied");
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
		// The tally is static, so every instance shares it, including those made by cloneMe.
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
		// Built from a fixed string, so every instance and clone gives the same id. It is stored
		// in each Problem to mark this check type.
		return "Untidy.java".hashCode();
	}

	/**
	 *  Gets the on attribute of the Searcher object
	 *
	 *@return    The on value
	 */
	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeUntidy().isOn();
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
		new UntidySettingsDialogue();
	}

	/**
	 *  Checks HTML page &amp; adds to the problems list any instances found.
	 *
	 *@param pw page wrapper containing the html page to be checked
	 */
	public PageWrapper checkHTMLDocument(PageWrapper pw)
	{

		TextUtils tu = new TextUtils();

		String page = pw.getContent();
		TidyOutput tidyOutput = tu.tidyHTML(page);
		//if tidy fails to produce any output then note this as a problem & return
		if (tidyOutput.hasNoRecoverError())
		{
			// The tally counts pages, and each path raises it at most once per page.
			Untidy.incrementTally();

			// Positions of -1 mean the problem is not tied to any place in the page.
			pw.addProblem(new Problem(
					-1,
					-1,
					-1,

					//heading
					this.getResultsListName() + "; tidy failed",
					//info
					"The Tidy function failed for this page. The most likely cause is that there is a markup error on the page. It is recommended that you open the page in the html editor &amp; validate it as xhtml, this should reveal the error which is stopping the Tidy function from completing properly.",
					this.hashCode(),
					"Tidy failed"));

			return pw;
		}

		String tidiedPage = tidyOutput.getTidiedHTML();

		// Whitespace is stripped only after tidying, so Tidy always works on the original page.
		// Both sides are stripped, so only changes other than whitespace count.
		if (PSM.getIns().getPRoot().getCheckTypeUntidy().isIgnoreWhitespace())
		{
			page = tu.stripWhitespace(page);
			tidiedPage = tu.stripWhitespace(tidiedPage);
		}

		//if page same as tidied page then no problem: return.
		if (page.equals(tidiedPage))
		{
			// The comparison is exact and case-sensitive, so any other difference counts as
			// untidy.
			return pw;
		}

		//since page has been altered by tidy note as a problem
		Untidy.incrementTally();

		pw.addProblem(new Problem(
				-1,
				-1,
				-1,
				//heading
				this.getResultsListName(),
				//info
				"The markup of the page does not match the markup produced when the Tidy function is used on it. The error can be corrected by clicking 'View in Editor' for the page, clicking 'Edit > Tidy to html standard' and then saving the file.",
				this.hashCode(),
				"Untidy"));

		return pw;
	}

	//**********************************************************************************************
	/**
	 * Gets a clone of this searcher.
	 *
	 *@return    clone of this searcher
	 */
	public synchronized Searcher cloneMe()
	{
		return new Untidy();
	}

	public boolean isDeprecatedCheckVisible()
	{
		// Shown while forced by settings or while switched on, so a check that is on stays
		// visible.
		return PSM.getIns().getPRoot().getCheckTypeUntidy().isForceOverrideDeprecation() || isOn();
	}
}
