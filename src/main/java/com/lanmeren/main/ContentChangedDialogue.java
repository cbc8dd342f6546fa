/*
 * Tells the user that a file has changed since it was trawled and records whether they chose OK.
 * Both constructors build the same content and end by showing the dialogue. The OK and Cancel
 * listeners set wasOk and dispose the dialogue, and callers read the answer through wasOK()
 * afterwards.
 */
package com.lanmeren.main;

import com.lanmeren.widgets.StyledDialogue2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Asks whether to view errors of a file that changed since it was trawled
 */
class ContentChangedDialogue extends StyledDialogue2 {
	/**
	 * Stays false unless the OK listener runs, so any other way of closing counts as declining.
	 */
	boolean wasOk = false;
	
	public ContentChangedDialogue() {
		super(Main.focusedFrame, true, true, "Content changed");
		init(false);
	}

	public ContentChangedDialogue(boolean isBrowserViewer) {
		super(Main.focusedFrame, true, true, "Content changed");
		init(isBrowserViewer);
	}

	private void init(boolean isBrowserViewer) {
		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				wasOk = true;
				dispose();
			}
		});
		
		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				wasOk = false;
				dispose();
			}
		});
		
		JPanel panel = getContentPanel(10,10,10,10);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		panel.add(getCenteredLabel("This file has been changed since it was trawled. This means that:"));
		panel.add(Box.createVerticalStrut(10));
		panel.add(getCenteredLabel("1. It's possible that error highlighting will be inaccurate;"));
		panel.add(getCenteredLabel("2. The errors may no longer exist;"));
		panel.add(getCenteredLabel("3. There may be new errors which will not be shown."));
		panel.add(Box.createVerticalStrut(10));
		if (!isBrowserViewer)
			panel.add(getCenteredLabel("Do you wish to view the errors anyway?"));
		else
			panel.add(getCenteredLabel("Do you wish to view the errors anyway?"));
		// Shown last, after both listeners are attached and the labels are added.
		setVisible();
	}
	
	public boolean wasOK() {
		return this.wasOk;
	}
}
