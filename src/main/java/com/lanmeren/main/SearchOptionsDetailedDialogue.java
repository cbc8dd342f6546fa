/*
 * Shows a block of HTML text in a scrolling, read-only pane inside a styled dialog and opens any
 * activated link in the browser; the whole dialog is built and made visible from the constructor,
 * and the OK button just disposes it.
 */
package com.lanmeren.main;

import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Pop-up showing a formatted block of HTML notes, with clickable links.
 */
class SearchOptionsDetailedDialogue extends StyledDialogue2
{
	public SearchOptionsDetailedDialogue(String title, String text)
	{
		super(Main.focusedFrame, true, false, title);
		getOK().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}});
		JPanel panel = getContentPanel(5, 5, 5, 5);
		panel.setLayout(new BorderLayout());
		panel.setOpaque(false);
		StyledEditorPane body = new StyledEditorPane();
		body.setContentType("text/html");
		// The caller passes only the HTML body, so it is wrapped in HTML tags here for the pane to
		// render it as HTML.
		body.setText("<HTML>" + text + "</HTML>");
		body.setEditable(false);
		body.setOpaque(true);
		body.setBackground(Color.white);
		JScrollPane scroller = new JScrollPane(body, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setPreferredSize(new Dimension(600, 350));
		body.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent evt)
			{
				if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					// getDescription gives the raw href text, which is still there even when the
					// link cannot be parsed into a URL.
					Utils.launchBrowser(evt.getDescription());
				}
			}
		});
		panel.add(scroller);
		// Moving the caret to the start scrolls the pane to the top, so long text is shown from
		// its beginning.
		body.setCaretPosition(0);
		setVisible();
	}
}
