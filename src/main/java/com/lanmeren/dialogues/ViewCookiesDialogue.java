/*
 * Shows a page's original cookie string read-only, one cookie per line, with a Close button that
 * only disposes the dialogue.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.TextUtils;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * View cookies in text format, one cookie per line
 */

public class ViewCookiesDialogue extends StyledDialogue2{
	
	/**
	 * Construct the cookie dialogue
	 * @param pw the web resource wrapper
	 */
	
	public ViewCookiesDialogue(PageWrapper pw){
		super(Main.focusedFrame, true, false, "View Cookies");
		
		// The OK button is relabelled Close and only disposes, since nothing here is editable.
		getOK().setText("Close");
		
		getOK().addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					dispose();
				}	
			}
		);
		
		// Each "; " separator becomes ";\n", so "a=1; b=2" shows as "a=1;" and "b=2" on separate
		// lines; a semicolon with no following space is left unchanged.
		StyledTextArea textArea = new StyledTextArea(new TextUtils().replaceAll(pw.getOriginalCookieString(), "; ", ";\n", false));
		textArea.setEditable(false);
		JScrollPane scroller = new JScrollPane(textArea); 
		scroller.setPreferredSize(new Dimension(600, 300));
		
		JPanel panel = getContentPanel();
		panel.setLayout(new BorderLayout());
		panel.add(scroller, BorderLayout.CENTER);
		
		setVisible();
	}

}
