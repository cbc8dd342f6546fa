/*
 * Asks whether to leave the text editor when edits would be lost, offering Exit, Cancel and Save
 * changes. Exit and Cancel set isExit and store the checkbox through PSM's global root, while Save
 * changes calls the supplied TextViewer's save() and leaves isExit false. Each button disposes the
 * dialogue, after which the caller reads isExit().
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.TextViewer;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Warn the user that exiting the editor will lose the edited text, offering to exit, cancel or save
 */
	
public class WillLooseEditedTextWarning extends StyledDialogue2{
	
	/**
	 * False unless Exit is pressed, so saving counts as not exiting.
	 */
	private boolean isExit = false;
	private JCheckBox dontShow = new JCheckBox("Don't show this again");
	
	/**
	 * Construct the dialogue
	 * @param frame the parent of the dialogue
	 * @param tv reference to the text viewer engine
	 */
		
	public WillLooseEditedTextWarning(JFrame frame, final TextViewer tv){
		super(frame, true, true, "Exit warning", StyledDialogue2.WARNING);
			
		JPanel panel = getContentPanel(0, 10, 0, 0);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		textPanel.add(Box.createHorizontalStrut(10));
		textPanel.setOpaque(false);
		
		JPanel textInnerPanel = new JPanel();
		textInnerPanel.setOpaque(false);
		textInnerPanel.setLayout(new BoxLayout(textInnerPanel, BoxLayout.Y_AXIS));
		textPanel.add(textInnerPanel);
		
		textInnerPanel.add(Box.createVerticalStrut(25));

		textInnerPanel.add(getLabel("If you exit the editor you will lose changes."));
		
		textInnerPanel.add(Box.createVerticalStrut(4));
		
		textInnerPanel.add(getLabel("Do you wish to exit?"));
		textInnerPanel.add(Box.createVerticalStrut(4));
	
		// Together with the strut above, this leaves 14 pixels below the question.
		textInnerPanel.add(Box.createVerticalStrut(10));
	
		panel.add(textPanel);
		
		getOK().setToolTipText("Exit the editor");
		getOK().setText("Exit");
		getOK().addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					isExit = true;
					PSM.getIns().getGRoot().setDontShowWillLooseEditedTextWarning(dontShow.isSelected());
					dispose();
				}
			}
		);
		
		getCancel().addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					isExit = false;
					PSM.getIns().getGRoot().setDontShowWillLooseEditedTextWarning(dontShow.isSelected());
					dispose();
				}
			}
		);
		
		JButton saveButton = new javax.swing.JButton("Save changes");
		
		saveButton.addActionListener(
			new ActionListener(){
				// The checkbox is not stored on this path, only by Exit and Cancel.
				public void actionPerformed(ActionEvent e) {
					isExit = false;
					// The save runs before dispose, so the dialogue stays open until save()
					// returns.
					tv.save();
					dispose();
				}
			}
		);
		
		super.addButton(saveButton);
		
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
