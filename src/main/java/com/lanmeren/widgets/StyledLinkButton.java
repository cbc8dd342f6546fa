/*
 * Shows a program name as one HTML hyperlink in a transparent, read-only pane. Bold and large
 * choose among four markups built from font prefixes held in Main. A focus listener passes focus
 * on, so keyboard traversal skips the link.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class StyledLinkButton extends StyledEditorPane
{
	public StyledLinkButton (String programName, boolean bold, boolean large)
	{
		init (programName, bold, large);
	}

	public StyledLinkButton (String programName, boolean bold)
	{
		init (programName, bold, false);
	}

	private void init (String programName, boolean bold, boolean large)
	{
		setOpaque (false);

		setContentType ("text/html");

		if (bold)
		{
			if (large)
			{
				// The variants differ only in the font prefix and in whether the name is wrapped
				// in B. programName is inserted without escaping, so markup in it is rendered as
				// HTML.
				setText ("<HTML>" + Main.largeProgramLinkFont + "<A HREF=\"go\"><B>" + programName + "</B></A></FONT></HTML>");
			}
			else
			{
				setText ("<HTML>" + Main.programLinkFont + "<A HREF=\"go\"><B>" + programName + "</B></A></FONT></HTML>");
			}
		}
		else
		{
			if (large)
			{
				setText ("<HTML>" + Main.largeProgramLinkFont + "<A HREF=\"go\">" + programName + "</A></FONT></HTML>");
			}
			else
			{
				setText ("<HTML>" + Main.programLinkFont + "<A HREF=\"go\">" + programName + "</A></FONT></HTML>");
			}
		}

		setEditable (false);

		Utils.setHTMLTextAreaAsUnEditable (this);

		// Focus moves straight to the next component, so the pane never keeps keyboard focus.
		addFocusListener (new FocusListener ()
		{
			public void focusGained (FocusEvent fe)
			{
				transferFocus ();
			}

			public void focusLost (FocusEvent fe)
			{
			}
		});
	}
}
