/*
 * Flags pages that contain text shaped like a US social security number, three digits, two digits
 * and four digits joined by hyphens. The work is handed to BooleanSearcher.search with a static
 * precompiled pattern and this class's fixed hashCode as the problem identifier. The checkbox and
 * isOn both read and write the social-security-numbers setting. A static tally counts pages for
 * which the search returned true.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.IO;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

public class SocialSecurityNumbers extends Searcher
{
	public				StyledCheckBox							button	= new StyledCheckBox();
	/**
	 * Pages flagged, shared across every instance because it is static.
	 */
	private				static				int					tally;
	/**
	 * Assigned once, in the static block at the end of the class.
	 */
	private				static				Pattern				pattern;

	//--------------------------------------------------------------------------

	public SocialSecurityNumbers()
	{
		super();

		button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
		{
			PSM.getIns().getPRoot().getCheckTypeSocialSecurityNumbers().setOn(button.isSelected());
		}});

		button.setSelected(PSM.getIns().getPRoot().getCheckTypeSocialSecurityNumbers().isOn());

		setOptionsListName	("Find social security numbers");
		setShortDescription ("Looks for numbers like 123-45-6789");
		setLongDescription	("");
		setResultsListName	("");
	}
	
	//--------------------------------------------------------------------------

	public String getHelpURL()
	{
		return "findsocialsecuritynumbers";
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

	public StyledCheckBox getButton()
	{
		return button;
	}

	public int hashCode()
	{
		// Fixed value taken from the class file name, so every instance reports under the same
		// identifier.
		return "SocialSecurityNumbers.java".hashCode();
	}

	//--------------------------------------------------------------------------

	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeSocialSecurityNumbers().isOn();
	}

	public boolean hasSettings()
	{
		return false;
	}

	public void showSettings()
	{
	}

	//--------------------------------------------------------------------------

	public PageWrapper checkHTMLDocument(PageWrapper pw)
	{
		// The tally goes up once per page when the search returns true, however many numbers the
		// page holds.
		if(BooleanSearcher.search(pw, pattern, hashCode(), "Social security number(s) found"))
			incrementTally();

		return pw;
	}

	//--------------------------------------------------------------------------

	public synchronized Searcher cloneMe()
	{
		return new SocialSecurityNumbers();
	}

	//--------------------------------------------------------------------------
	// GUI

	private static ImageIcon icon48         = IO.getImageIcon("checks/ssn48.png");
	private static ImageIcon icon48Disabled = IO.getImageIcon("checks/ssn48Disabled.png");
	private static ImageIcon icon16         = IO.getImageIcon("checks/ssn16.png");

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

	//--------------------------------------------------------------------------

	static
	{
		// Word boundaries stop partial matches: "123-45-6789" matches, but "1234-56-7890" does
		// not, because there is no boundary between the 1 and the 2.
		pattern = Pattern.compile("\\b(?:\\d{3})-(?:\\d{2})-(\\d{4})\\b");
	}
}
