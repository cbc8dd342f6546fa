/*
 * Warns the user before Form Actions are used to log in, and offers Proceed, Cancel and a "don't
 * show this again" checkbox. Proceed can store the opt-out in the global settings reached through
 * PSM and marks the result true. Cancel marks it false, and both buttons dispose the dialogue. The
 * constructor builds everything and calls setVisible() last, and isOK() reports the choice.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormActionWarningDialogue extends StyledDialogue2 {
	/**
	 * Stays false unless the Proceed handler runs, so any other way of closing reads as a refusal.
	 */
	private boolean isOK = false;
	private JCheckBox dontShowAgain = new JCheckBox("Don't show this again");

	public FormActionWarningDialogue() {
		super(Main.focusedFrame, true, true, "", StyledDialogue2.WARNING);

		JPanel panel = getContentPanel(20, 20, 20, 20);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		JLabel lblText = getHTMLLabel("Warning: When using Form Actions to log into a site remember that LanmeRen will<br />simulate a click to every available link when it’s logged in.<br /><br />Please make sure this won’t lead to any undesirable actions before proceeding, e.g.:<br /><br />- Modifying or deleting data<br />- Placing orders");
		panel.add(Utils.getSpacerPanel(lblText, 0, 0, 20, 4));

		dontShowAgain.setOpaque(false);
		JPanel dontShowAgainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		dontShowAgainPanel.setOpaque(false);
		dontShowAgainPanel.add(dontShowAgain);
		panel.add(dontShowAgainPanel);

		getOK().setText("Proceed");
		getOK().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is written only when the box is ticked, and only as true, so an earlier
				// opt-out is never cleared here. Cancel ignores the box entirely.
				if (dontShowAgain.isSelected()) {
					PSM.getIns().getGRoot().setHideFormActionsWarning(true);
				}
				isOK = true;
				dispose();
			}
		});

		getCancel().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				isOK = false;
				dispose();
			}
		});

		setVisible();
	}

	public boolean isOK() {
		return isOK;
	}
}
