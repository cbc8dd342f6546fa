/*
 * Asks whether to resubmit a form before continuing with a page that came from a Form Action. It
 * follows the same layout and flow as the resubmit-and-preview dialogue, but it has its own text
 * and writes its own setting, setFormResubmitDontShowDialogueAgain. Both buttons write the
 * checkbox state to the global settings from PSM and dispose the dialogue. Only Resubmit sets
 * isOK, which is read through isOK() once setVisible(), the constructor's last step, has run.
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

public class FormResubmitWarningDialogue extends StyledDialogue2 {
	private boolean isOK = false;
	private JCheckBox dontShowAgain = new JCheckBox("Resubmit without asking next time");

	public FormResubmitWarningDialogue() {
		super(Main.focusedFrame, true, true, "Resubmit information", StyledDialogue2.QUESTION);

		JPanel panel = getContentPanel(0, 10, 0, 0);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		StyledEditorPane body = new StyledEditorPane();
		body.setContentType("text/html");
		// A non-editable HTML pane serves as a wrapping label. Its border and opacity are cleared
		// below so it blends with the dialogue background.
		body.setEditable(false);
		body.setText("<HTML><BODY>" + "<FONT size=\"4\" face=\"arial\">" + "Note: Since this page was obtained using a Form Action,<BR>the form must be resubmitted to continue." + "</BODY></HTML>");
		body.setBorder(null);
		body.setOpaque(false);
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

		getOK().setText("Resubmit");
		getOK().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Saves the box's state whether ticked or not, so a later run with the box
				// unticked turns prompting back on.
				PSM.getIns().getGRoot().setFormResubmitDontShowDialogueAgain(dontShowAgain.isSelected());
				isOK = true;
				dispose();
			}
		});

		getCancel().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel stores the box too but leaves isOK false, so isOK() reports false.
				PSM.getIns().getGRoot().setFormResubmitDontShowDialogueAgain(dontShowAgain.isSelected());
				dispose();
			}
		});

		setVisible();
	}

	public boolean isOK() {
		return isOK;
	}
}
