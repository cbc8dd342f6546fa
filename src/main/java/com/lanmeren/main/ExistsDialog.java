/*
 * Asks in a warning dialog whether an existing file should be overwritten, with an optional "Yes
 * to all" button. The constructor builds and shows the dialog. Each button records the choice in
 * two flags and disposes the dialog, and the caller reads them through wasOk and wasYesToAll. The
 * flags are private and only set by these buttons, so a close without a button leaves both false.
 */
package com.lanmeren.main;

import com.lanmeren.widgets.StyledDialogue2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

class ExistsDialog extends StyledDialogue2 {
	private boolean wasOK = false, wasYesToAll=false;
	private boolean yesToAllAllowed;
	

	public ExistsDialog(String text, boolean _yesToAllAllowed) {
		super(Main.focusedFrame, true, true, "File exists", StyledDialogue2.WARNING);
		yesToAllAllowed = _yesToAllAllowed;
		init(text);
	}

	private void init(String text) {
		// Long names keep only their last 57 characters behind "...", so a 100-character path
		// shows characters 43 to 99, 60 characters in all.
		if (text.length() > 57) {
			text = "..." + text.substring((text.length() - 57), text.length());
		}
		if(yesToAllAllowed) {
			JButton yesToAll = new JButton("Yes to all");
			yesToAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					wasOK = true;
					// "Yes to all" also counts as OK, so wasYesToAll true always comes with wasOk
					// true.
					wasYesToAll = true;
					dispose();
				}
			});
			addButton(yesToAll);
		}
		getOK().setText("Yes");
		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				wasOK = true;
				dispose();
			}
		});
		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				wasOK = false;
				dispose();
			}
		});
		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		final JComponent preamble = getLabel("The file named:");
		panel.add(preamble);

		final JComponent nameText = getLabel(text);
		final JComponent longestLineText = getLabel("already exists, do you wish to overwrite it?");
		panel.add(nameText);
		panel.add(longestLineText);
		// Called last so the dialog is shown only once every label and button is in place.
		setVisible();
	}

	public boolean wasOk() {
		return wasOK;
	}

	public boolean wasYesToAll() {
		return wasYesToAll;
	}
}
