/*
 * Lets the user edit the tags allowed by the unusual tags check, one per line. The constructor
 * fills the text area from PSM's project root, lowercasing each tag. OK runs save(), which clears
 * the stored list and adds each edited line lowercased, while Cancel disposes without saving.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Settings dialogue for user defined unusual page tags
 */


public class UnusualTagsSettingsDialogue extends StyledDialogue2{
	
	private StyledTextArea body;

	/**
	 * Construct the dialogue 
	 */
	
	public UnusualTagsSettingsDialogue(){
		super(Main.focusedFrame, true, true, "Non standard tags settings");
		
		getOK().addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					save();
					dispose();
				}
		
			}
		);
		
		getCancel().addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				}
			);

		
		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		List<String> persistedAllowedTags = PSM.getIns().getPRoot().getCheckTypeUnusualTags().getAllowedTags();
		StringBuffer sb = new StringBuffer();
		
		for (String pTag : persistedAllowedTags){
			if (sb.length() > 0){
				sb.append("\n");
			}
			// Tags are shown lowercased but, unlike the file types dialogue, not trimmed.
			sb.append(pTag.toLowerCase());
		}
		
		body = new StyledTextArea();
		body.setText(sb.toString());
		
		JScrollPane scroller = new JScrollPane(body, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setPreferredSize(new Dimension(300, 350));		
		panel.add(scroller);
		
		body.setCaretPosition(0);
		
		setVisible();
	}
	
	private void save(){
		// Clearing before adding makes the edited text the complete new list rather than an
		// addition to the old one.
		PSM.getIns().getPRoot().getCheckTypeUnusualTags().clearAllowedTags();
		// Blank lines are skipped by the tokenizer, but spaces inside a line are kept, so
		// "DIV\r\n\r\n Span" stores "div" and " span".
		StringTokenizer st = new StringTokenizer(body.getText(), "\n\r");
		while (st.hasMoreTokens()){
			PSM.getIns().getPRoot().getCheckTypeUnusualTags().addAllowedTags(st.nextToken().toLowerCase());
		}
	}
}
