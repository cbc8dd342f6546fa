/*
 * Lets the user edit the list of unusual file extensions as plain text, one per line. The
 * constructor joins the extensions stored under PSM's project root into the text area. OK runs
 * save(), which replaces the stored list with the edited lines, while Cancel disposes without
 * writing anything.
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
 * Settings dialogue for user defined unusual file types
 */

public class UnusualPageLinksSettingsDialogue extends StyledDialogue2{
	
	private StyledTextArea body;
	
	/**
	 * Construct the dialogue
	 */
	
	public UnusualPageLinksSettingsDialogue(){
		super(Main.focusedFrame, true, true, "Unusual file types settings");
		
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
		
		List<String> persistedStringList = PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().getUnusualExtensions();
		// Joins the trimmed entries with newlines, so [" pdf", "doc"] gives "pdf\ndoc"; an empty
		// list gives an empty area.
		StringBuffer listAsString = new StringBuffer();
	
		for (String stringItem : persistedStringList){
			if (listAsString.length() > 0){
				listAsString.append("\n");
			}
			listAsString.append(stringItem.trim());
		}
		
		body = new StyledTextArea();
		body.setText(listAsString.toString());
		
		JScrollPane scroller = new JScrollPane(body, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setPreferredSize(new Dimension(300, 350));		
		panel.add(scroller);
		
		// Moves the caret to the start so the view opens on the first line.
		body.setCaretPosition(0);
		
		setVisible();
	}
	
	/**
	 * Save the unusual file types, one per line, trimmed
	 */
	
	private void save(){
		// Both \n and \r are delimiters and empty tokens are skipped, so "pdf\r\n\r\n doc " stores
		// "pdf" and "doc"; a line of only spaces is still a token and is stored as an empty string
		// after trimming.
		StringTokenizer st = new StringTokenizer(body.getText(), "\n\r");
		// Clearing first makes the text area the whole new list, so deleted lines are dropped
		// rather than merged with the old entries.
		PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().clearUnusualExtensions();
		while (st.hasMoreTokens()){
			PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().addUnusualExtensions(st.nextToken().trim());
		}
	}

}
