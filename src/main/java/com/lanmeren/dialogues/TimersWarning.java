/*
 * Shows the warning raised when timers are set and the user exits, with text and buttons chosen by
 * Utils.isJava6OrLater(). On Java 6 or later it is an information dialogue with a single OK button
 * and steps for adding LanmeRen to a Mac login item or the Windows Startup folder. Before Java 6
 * it is a warning that asks whether to exit, with Exit and Cancel buttons. Each button handler
 * records the choice in isExit, stores the checkbox through PSM's global root and disposes the
 * dialogue, after which the caller reads isExit().
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One or more timers have been set and the user is exiting. Before Java 6 the timers will not run
 * once LanmeRen has exited, so the user is asked whether to exit; from Java 6 on the user is told
 * how to keep LanmeRen running across restarts
 */

public class TimersWarning extends StyledDialogue2{
	
	/**
	 * Starts true on Java 6 or later and false before, and keeps that value unless a button
	 * handler overwrites it.
	 */
	private boolean isExit = Utils.isJava6OrLater();
	private JCheckBox dontShow = new JCheckBox("Don't show this again");
	
	/**
	 * Construct the dialogue 
	 */
	
	public TimersWarning(){
		// The same version test picks the INFO or WARNING style and sets the third constructor
		// flag.
		super(Main.focusedFrame, true, ! Utils.isJava6OrLater(), "Timer(s) set", Utils.isJava6OrLater() ? StyledDialogue2.INFO : StyledDialogue2.WARNING);
		
		JPanel panel = getContentPanel(0, 10, 0, 0);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		
		// Alignment 0 is FlowLayout.LEFT with no gaps, and the 10 pixel strut indents the whole
		// text block.
		JPanel textPanel = new JPanel(new FlowLayout(0, 0, 0));
		textPanel.add(Box.createHorizontalStrut(10));
		textPanel.setOpaque(false);
		
		JPanel textInnerPanel = new JPanel();
		textInnerPanel.setOpaque(false);
		textInnerPanel.setLayout(new BoxLayout(textInnerPanel, BoxLayout.Y_AXIS));
		textPanel.add(textInnerPanel);
		
		textInnerPanel.add(Box.createVerticalStrut(25));
		
		JLabel lbltTitle = getLabel("You currently have one or more timers set");
		setFontBold(lbltTitle);
		textInnerPanel.add(lbltTitle);
		
		textInnerPanel.add(Box.createVerticalStrut(4));
		
		textInnerPanel.add(getLabel(Utils.isJava6OrLater() ? "LanmeRen will close the main window but continue waiting for the timer(s) to run." : "If LanmeRen is not running the timers will not run."));
		
		textInnerPanel.add(Box.createVerticalStrut(4));
	
		if (Utils.isJava6OrLater()){
			
			textInnerPanel.add(Box.createVerticalStrut(14));
			
			if (Utils.isMac()){
				textInnerPanel.add(getLabel("If you intend to restart you computer please add LanmeRen to:"));
				textInnerPanel.add(getLabel("System Preferences > Accounts > your account > Login items"));
			}else{
				textInnerPanel.add(getLabel("If you intend to restart you computer please copy the LanmeRen shortcut into:"));
				textInnerPanel.add(getLabel("Start > Programs > Startup"));
			}
			
		}else{
			textInnerPanel.add(getLabel("Do you wish to exit?"));	
		}
		
		textInnerPanel.add(Box.createVerticalStrut(14));
	
		panel.add(textPanel);
		
		// On Java 6 or later this button only acknowledges the message, yet it still sets isExit
		// to true, so the exit goes ahead either way.
		getOK().setText(Utils.isJava6OrLater() ? "OK" : "Exit");
		getOK().addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					isExit = true;
					// The checkbox value is written only from a button handler, not when the box
					// is ticked.
					PSM.getIns().getGRoot().setDontShowTimersWontWorkWarning(dontShow.isSelected());
					dispose();
				}
			}
		);
		
		// Only the pre-Java 6 dialogue offers a real choice, so only there does Cancel get a
		// handler that sets isExit to false.
		if (! Utils.isJava6OrLater()){
			getCancel().addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							isExit = false;
							PSM.getIns().getGRoot().setDontShowTimersWontWorkWarning(dontShow.isSelected());
							dispose();
						}
					}
				);
		}
		
		JPanel dontShowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dontShowPanel.setOpaque(false);
		
		dontShow.setOpaque(false);
		dontShowPanel.add(dontShow);
		
		panel.add(dontShowPanel);
		panel.add(Box.createVerticalStrut(4));
		
		setVisible();
	}

	public boolean isExit() {
		return isExit;
	}

}
