/*
 * Asks whether to resubmit a POST form and open a browser preview, because such a page can't be
 * opened directly. An HTML note in a padded editor pane sits above a checkbox. Both buttons save
 * the checkbox state to the global settings and dispose the dialogue, but only "Resubmit &
 * Preview" sets isOK. The constructor assembles the layout, wires the handlers and calls
 * setVisible() last.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class FormResubmitAndPreviewWarningDialogue extends StyledDialogue2 {
	private boolean isOK = false;
	private JCheckBox dontShowAgain = new JCheckBox("Resubmit & preview without asking next time");

	public FormResubmitAndPreviewWarningDialogue() {
		super(Main.focusedFrame, true, true, "Resubmit and preview information", StyledDialogue2.QUESTION);

		JPanel panel = getContentPanel(0, 10, 0, 0);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		StyledEditorPane body = new StyledEditorPane();
		body.setContentType("text/html");
		body.setEditable(false);
		body.setText("<HTML><BODY>" + "<FONT size=\"4\" face=\"arial\">"
				+ "Note: Since this page was obtained using a POST Form Action it cannot be opened directly in the browser.<BR>LanmeRen can resubmit the form and download the page, then open a browser preview if you wish."
				+ "</BODY></HTML>");
		body.setBorder(null);
		body.setOpaque(false);
		// The BorderLayout keeps the note in the centre, with a 5px strut on the left and 15px
		// struts above and below.
		JPanel bodySpacer = new JPanel(new BorderLayout());
		bodySpacer.setOpaque(false);
		bodySpacer.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		bodySpacer.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
		bodySpacer.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		bodySpacer.add(body, BorderLayout.CENTER);
		panel.add(bodySpacer);

		dontShowAgain.setOpaque(false);
		JPanel dontShowAgainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		dontShowAgainPanel.setOpaque(false);
		dontShowAgainPanel.add(dontShowAgain);
		panel.add(dontShowAgainPanel);

		getOK().setText("Resubmit & Preview");
		getOK().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The setting takes the box's state either way, so an unticked box clears an
				// earlier opt-out. FormActionWarningDialogue, by contrast, only ever sets its
				// flag.
				PSM.getIns().getGRoot().setFormResubmitAndPreviewDontShowDialogueAgain(dontShowAgain.isSelected());
				isOK = true;
				dispose();
			}
		});

		getCancel().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel also records the box, so the choice to stop asking is saved even when the
				// user declines this time. isOK stays false.
				PSM.getIns().getGRoot().setFormResubmitAndPreviewDontShowDialogueAgain(dontShowAgain.isSelected());
				dispose();
			}
		});

		setVisible();
	}

	public boolean isOK() {
		return isOK;
	}
}
