/*
 * Modal dialog that edits the alert format and the alert e-mail address held in PSM's PRoot. The
 * constructor loads the current values into two radio buttons and a text field and shows itself.
 * OK runs save(), which checks the address, writes both values back and closes. Cancel closes
 * without writing anything.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AlertSettings extends StyledDialogue2 {

	/**
	 * The two buttons are not in a ButtonGroup; radioAL below keeps at most one of them selected.
	 */
	JRadioButton sms = new JRadioButton("Short format");
	JRadioButton plain = new JRadioButton("Include tallies");
	StyledTextField eMail = new StyledTextField(30);

	public AlertSettings() {

		super(Main.focusedFrame, true, true, "Alert settings");

		setHelpPage("alertsettings");
		
		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel panel = getContentPanel(0, 5, 0, 0);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		panel.add(Box.createVerticalStrut(10));

		panel.add(layoutToLeftAndInABit(sms));
		panel.add(layoutToLeftAndInABit(plain));
		// If the stored format is neither "sms" nor "email", both buttons start unselected, and
		// save() then stores "sms" because only a selected plain maps to "email".
		sms.setSelected(PSM.getIns().getPRoot().getAlertFormat().equals("sms"));
		sms.setOpaque(false);
		plain.setSelected(PSM.getIns().getPRoot().getAlertFormat().equals("email"));
		plain.setOpaque(false);

		ActionListener radioAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clicking either button selects it and deselects the other, so clicking a button
				// that is already selected leaves it selected.
				plain.setSelected(e.getSource().equals(plain));
				sms.setSelected(e.getSource().equals(sms));
			}
		};
		sms.addActionListener(radioAL);
		plain.addActionListener(radioAL);

		panel.add(Box.createVerticalStrut(5));

		JPanel eMailPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		eMailPanel.setOpaque(false);
		eMailPanel.add(getLabel("E-mail address: "));
		eMail.setText(PSM.getIns().getPRoot().getAlertEMail());
		eMailPanel.add(eMail);
		panel.add(layoutToLeftAndInABit(eMailPanel));
		panel.add(Box.createVerticalStrut(10));

		setFirstFocus(eMail);

		setVisible();

	}

	/**
	 * Wraps a component in a left-aligned row with a 20-pixel indent in front of it.
	 */
	private JPanel layoutToLeftAndInABit(Component p) {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		panel.add(Box.createHorizontalStrut(20));
		panel.add(p);
		return panel;

	}

	private void save() {

		// Reject addresses containing the & character
		if (eMail.getText().indexOf('&') != -1) {
			// On rejection the dialog stays open and nothing is saved, so the address can be
			// corrected.
			new InfoDialogue("E-mail addresses must not include the & character", StyledDialogue2.WARNING);
			return;
		}

		if (plain.isSelected())
			PSM.getIns().getPRoot().setAlertFormat("email");
		else
			PSM.getIns().getPRoot().setAlertFormat("sms");

		PSM.getIns().getPRoot().setAlertEMail(eMail.getText());

		dispose();

	}

}
