/*
 * Reports a page when none of the configured analytics fragments appear inside a script element.
 * checkHTMLDocument searches the lowercased original page for each stored lowercase fragment and
 * asks isInScriptTags whether a hit lies within a script element. The first such hit ends the
 * check with no problem. Otherwise addProblem adds one Problem without a location, and the static
 * tally, shared by all instances including cloneMe copies, goes up by one. The on/off flag and the
 * fragment list both come from the persisted settings reached through PSM.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.CheckAnalyticsSettingsDialogue;
import com.lanmeren.main.IO;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class CheckAnalytics extends Searcher
{
	public StyledCheckBox button = new StyledCheckBox();

	public CheckAnalytics()
	{
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					PSM.getIns().getPRoot().getCheckTypeCheckAnalytics().setOn(button.isSelected());
				}
			}
		);
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeCheckAnalytics().isOn());
		setOptionsListName("Check analytics code installed");
		setShortDescription("Makes sure your pages have analytics code. Click Help for details.");
		setLongDescription("");
		setResultsListName("");
	}

	public String getHelpURL()
	{
		return "checkanalyticscodeinstalled";
	}
	
	/**
	 * Counts pages reported as lacking analytics code. Being static, it is shared by every
	 * instance.
	 */
	private static int tally;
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

	public StyledCheckBox getButton()
	{
		return button;
	}

    public int hashCode()
    {
    	return "CheckAnalytics.java".hashCode();
    }

	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeCheckAnalytics().isOn();
	}

	public boolean hasSettings()
	{
		return true;
	}

	public void showSettings()
	{
		new CheckAnalyticsSettingsDialogue();
	}

	public PageWrapper checkHTMLDocument(PageWrapper pw)
    {
		// If no "<script" appears anywhere, no fragment can be inside a script, so the page is
		// reported without searching.
		String lowerCaseOriginalPage = pw.getParserPrep().getLowerCaseOriginalPage();
		if (!lowerCaseOriginalPage.contains("<script"))
		{
			incrementTally();
			addProblem(pw);
			return pw;
		}
		for (String analyticsStringLowerCase : PSM.getIns().getPRoot().getCheckTypeCheckAnalytics().getAnalyticsStringsLowerCase())
		{
			// Each indexOf starts at the current index, and the loop's increment resumes one
			// character after a hit that lies outside a script. For example, a hit at 40 outside a
			// script makes the next search start at 41.
			for (int index = 0; index < lowerCaseOriginalPage.length() - 1; index++)
			{
				index = lowerCaseOriginalPage.indexOf(analyticsStringLowerCase, index);
				if (index == -1)
				{
					break;
				}
				// The first hit inside a script ends the whole check. Any remaining fragments are
				// not searched.
				if (isInScriptTags(index, lowerCaseOriginalPage))
				{
					return pw;
				}
			}
		}
		// If none of the analytics identifiers were found inside
		// script tags we add a problem.
		incrementTally();
		addProblem(pw);
		return pw;
    }
	
	private void addProblem(PageWrapper pw)
	{
		String info =
			"No analytics code was found from any known provider. LanmeRen " +
			"checks for common analytics code fragments inside script tags. " +
			"Although LanmeRen has code fragments for most common analytics " +
			"services it’s possible yours isn’t supported by default. See " +
			"the guide for instructions on adding a fragment for your " +
			"preferred service, it should only take a few minutes.";
		// The -1 positions mean the Problem points to no location in the page.
		Problem problem = new Problem(	-1, -1, -1,
										"No analytics code found",
										info,
										hashCode(), "-");
		pw.addProblem(problem);
	}
	
	/**
	 * Takes the last "<script" at or before index, then the first "/script>" and the first "/>"
	 * after it. If either comes before index, the hit lies outside that script. For example, in
	 * "<script>ga(1)</script>" a hit at 8 has its tag at 0 and "/script>" at 15, so it counts as
	 * inside.
	 */
	private boolean isInScriptTags(int index, String lowerCaseOriginalPage)
	{
		// Get last script tag before the current one and check whether there's an end to it.
		int openScriptTagPos = index == 0 ? -1 : lowerCaseOriginalPage.lastIndexOf("<script", index);
		if (openScriptTagPos == -1)
		{
			// No opening script tag precedes this position.
			return false;
		}
		// Note: these guys below may be -1.
		int tagClosePos = lowerCaseOriginalPage.indexOf("/script>", openScriptTagPos);
		int selfClosePos = lowerCaseOriginalPage.indexOf("/>", openScriptTagPos);
		// If we have encountered a self closing or normal close of the script
		// tag BEFORE we reached the current position, we are no longer inside
		// the tag.
		if ((tagClosePos != -1 && tagClosePos < index) ||
			(selfClosePos != -1 && selfClosePos < index))
		{
			return false;
		}
		return true;
	}
    
    /**
     * Returns a fresh instance bound to the same persisted settings and the same static tally.
     */
    public synchronized Searcher cloneMe()
    {
		return new CheckAnalytics();
    }

	/**
	 * The icons are loaded once, when the class is loaded, and are shared by all instances.
	 */
	private static ImageIcon icon48 = IO.getImageIcon("checks/checkAnalytics48.png");
	private static ImageIcon icon48Disabled = IO.getImageIcon("checks/checkAnalytics48Disabled.png");
	private static ImageIcon icon16 = IO.getImageIcon("checks/checkAnalytics16.png");
	public ImageIcon getIcon48()	{return icon48;}
	public ImageIcon getIcon48Disabled()	{return icon48Disabled;}
	public ImageIcon getIcon16()		{return icon16;}
	public String getCampaignCheckID()
	{
		return "analytics";
	}
	public String getCampaignCheckName()
	{
		return "analytics checking";
	}
}
