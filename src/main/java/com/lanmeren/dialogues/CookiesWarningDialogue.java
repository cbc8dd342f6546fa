/*
 * Warns that cookies are disabled and offers to enable them, with everything built in the
 * constructor from settings read through PSM. The dialogue is assembled and shown only when the
 * cookie warning is switched on and the connection settings do not allow cookies. Both buttons
 * store the "don't show again" choice before closing, and only the OK button turns cookies on.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CookiesWarningDialogue extends StyledDialogue2 {
	private JCheckBox dontShowAgain = new JCheckBox("Don't show this again");
	
	public CookiesWarningDialogue() {
		super(Main.focusedFrame, true, true, "Cookies Disabled", StyledDialogue2.WARNING);
		// Either condition ends construction early, before any content is added and before
		// setVisible() is reached.
		if(!PSM.getIns().getGRoot().isShowCookieWarning() || PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isAllowCookies())
			return;
		
		JPanel panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		StyledTextArea body = new StyledTextArea();
		Utils.setStyledTextAreaAsUnEditable(body);
		body.setEditable(false);
		body.setText("Cookies are disabled. We recommend enabling cookies when Form Actions\nare in use so LanmeRen can maintain a session with the server.");
		body.setBorder(null);
		body.setOpaque(false);
		JPanel bodyST = new JPanel(new BorderLayout());
		bodyST.setOpaque(false);
		// The body text gets 5 px of padding on the left, 10 px on the right and 15 px above and
		// below, from struts placed around the BorderLayout centre.
		bodyST.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		bodyST.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
		
		bodyST.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
		bodyST.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		bodyST.add(body, BorderLayout.CENTER);
		panel.add(bodyST);
		
		dontShowAgain.setOpaque(false);
		JPanel dontShowAgainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		dontShowAgainPanel.setOpaque(false);
		dontShowAgainPanel.add(dontShowAgain);
		panel.add(dontShowAgainPanel);		
		
		getOK().setText("Enable Cookies");
		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The stored flag is the inverse of the checkbox, so ticking it stores false and
				// the next construction returns early at the first check.
				PSM.getIns().getGRoot().setShowCookieWarning(!dontShowAgain.isSelected());
				PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setAllowCookies(true);
				dispose();
			}
		});
		
		getCancel().setText("Don't enable Cookies");
		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Declining records the checkbox choice but leaves the cookie setting as it was.
				PSM.getIns().getGRoot().setShowCookieWarning(!dontShowAgain.isSelected());
				dispose();
			}
		});
		setVisible();
	}
}
