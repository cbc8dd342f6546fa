/*
 * Shows a warning with caller-supplied text and OK button label, plus a "Don't show this again"
 * checkbox. Both the OK and Cancel listeners save the checkbox choice into the global settings
 * root from PSM and then dispose the dialogue. Only OK sets isOKPressed, which the caller reads
 * afterwards to decide whether to go on.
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

public class TurboWarningDialogue extends StyledDialogue2 {
	private JCheckBox dontShowAgain = new JCheckBox("Don't show this again"); 
	
	/** Indicates if OK was pressed or not */
	private boolean isOKPressed = false;
	
	public TurboWarningDialogue(String text, String okButtonText) {
		super(Main.focusedFrame, true, true, "", WARNING);
		
		JPanel panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		
		StyledTextArea body = new StyledTextArea();
		Utils.setStyledTextAreaAsUnEditable(body);
		body.setEditable(false);
		body.setText(text);
		body.setBorder(null);
		body.setOpaque(false);
		
		//Construct spacing panel
		JPanel bodySpacer = new JPanel(new BorderLayout());
		bodySpacer.setOpaque(false);
		// Pads the text 5 pixels on the left, 10 on the right and 15 above and below, inside a
		// BorderLayout around the body.
		bodySpacer.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		bodySpacer.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
		bodySpacer.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
		bodySpacer.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		bodySpacer.add(body, BorderLayout.CENTER);		

		panel.add(bodySpacer);

		dontShowAgain.setOpaque(false);
		JPanel dontShowAgainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		dontShowAgainPanel.setOpaque(false);
		dontShowAgainPanel.add(dontShowAgain);
		
		panel.add(dontShowAgainPanel);
		
		getOK().setText(okButtonText);
		getOK().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				isOKPressed = true;
				// Saves the inverse of the checkbox: ticking it stores false, so the warning is
				// not shown again.
				PSM.getIns().getGRoot().setShowTurboWarning(!dontShowAgain.isSelected());
				dispose();
			}
		});
		
		getCancel().setText("Cancel");
		getCancel().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Cancel saves the preference too, so a ticked box takes effect whichever button
				// is used, while isOKPressed stays false.
				PSM.getIns().getGRoot().setShowTurboWarning(!dontShowAgain.isSelected());
				dispose();
			}
		});
		
		setVisible();
	}

	/** 
	 * Method used to return a boolean value that indicates if OK was pressed or not
	 * @return boolean true if OK was pressed or not
	 */	
	public boolean isOKPressed(){
		// False unless the OK listener ran.
		return isOKPressed;
	}
}
