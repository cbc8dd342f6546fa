/*
 * Warning dialog telling the user that a file name exceeds the allowed length; its OK button
 * disposes it.
 */
package com.lanmeren.main;

import com.lanmeren.widgets.StyledDialogue2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

class NameTooLongDialog extends StyledDialogue2 {

	public NameTooLongDialog(String text, int maxLength) {
		super(Main.focusedFrame, true, false, "Name too long", StyledDialogue2.WARNING);
		init(text, maxLength);
	}

	private void init(String text, int maxLength) {

		// Long names are cut to their last 57 characters behind "...", so the label is at most 60
		// characters. A 70-character name keeps characters 13 to 69.
		if (text.length() > 57) text = "..." + text.substring(text.length()-57, text.length());

		//OK button disposes this dialog

		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		//Populate content

		JPanel panel = getContentPanel(0, 10, 5, 0);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		panel.add(Box.createVerticalStrut(10));

		panel.add(Box.createVerticalStrut(10));

		panel.add(getLabel("The file name:"));
		panel.add(getLabel(text));
		panel.add(getLabel("is too long, file names must be a maximum of " + maxLength + " characters in length."));

		// Shown only after the panel is filled and the listener is attached.
		setVisible();

	}

}
