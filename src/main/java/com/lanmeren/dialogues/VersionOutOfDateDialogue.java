/*
 * Tells the user a newer release exists, with a link to the upgrade page and a checkbox to stop
 * future update checks. The checkbox starts from the stored preference, and Close writes it back
 * through PSM's global root before disposing. UpdateChecker reads that same preference before it
 * downloads anything.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledLinkButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * We've downloaded the current LanmeRen version from the internet and our version is lower
 */

public class VersionOutOfDateDialogue extends StyledDialogue2{
	
	/**
	 * Its state is saved only by the Close handler.
	 */
	private final JCheckBox dontShow = new JCheckBox();
	
	/**
	 * Construct the dialogue
	 */
	
	public VersionOutOfDateDialogue(){
		
		super(Main.focusedFrame, false, true, "New version", StyledDialogue2.INFO);
		
		JPanel panel = getContentPanel(20, 20, 20, 20);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The leading strut is 12 pixels on Mac and 9 elsewhere, while the link row below uses 12
		// and 6.
		textPanel.add(Box.createHorizontalStrut(Utils.isMac() ? 12 : 9));
		textPanel.setOpaque(false);
		
		JLabel lblTitle = getLabel("A newer version of LanmeRen is available");
		setFontBold(lblTitle);
		textPanel.add(lblTitle);
		
		panel.add(textPanel);

		panel.add(Box.createVerticalStrut(5));
		
		JPanel websitePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		websitePanel.add(Box.createHorizontalStrut(Utils.isMac() ? 12 : 6));
		websitePanel.setOpaque(false);
		
		StyledLinkButton website = new StyledLinkButton("Go to upgrade center", true, true);		
		website.addHyperlinkListener(
			new HyperlinkListener(){
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only activation opens the browser; hover enter and exit events are ignored.
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						// The wait cursor shows only while launchBrowser runs, and this handler
						// runs on the event thread.
						Main.setWaitCursor(true);
						Utils.launchBrowser("http://updates.example/upgradeCenter.htm");
						Main.setWaitCursor(false);
					}
				}
			}
		);
		websitePanel.add(website);
		
		panel.add(websitePanel);

		panel.add(Box.createVerticalStrut(20));
		
		dontShow.setOpaque(false);
		dontShow.setFocusPainted(false);
		dontShow.setText("Don't show this again");
		// When the dialogue is opened by UpdateChecker, the preference was false at the time of
		// the check, so the box normally starts unchecked.
		dontShow.setSelected(PSM.getIns().getGRoot().isDontShowCheckUpdates());
		
		JPanel dontShowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		dontShowPanel.add(Box.createHorizontalStrut(5));
		dontShowPanel.setOpaque(false);
		dontShowPanel.add(dontShow);
		
		panel.add(dontShowPanel);
		
		// Close is the one button given a handler here, and it is what stores the checkbox.
		getCancel().setText("Close");
		
		getCancel().addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					PSM.getIns().getGRoot().setDontShowCheckUpdates(dontShow.isSelected());
					dispose();
				}
			}
		);
		
		setVisible();
	}

}
