/*
 * Reports an exception in a resizable dialogue titled "System Error". A bold first line and two
 * plain lines sit above a scrollable, word-wrapped text area that holds the exception's message
 * followed by its string form. The OK button's listener disposes the dialogue, and the four parts
 * stack in grid rows 0 to 3.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class SystemErrorDialogue extends StyledDialogue2 {
	public SystemErrorDialogue(Exception e, String line1, String line2, String line3) {
		super(Main.focusedFrame, true, false, "System Error");
		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		});

		JPanel panel = getContentPanel(10,10,10,10);
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);
		setResizable(true);

		JLabel title = getLabel(line1);
		setFontBold(title);
		panel.add(title, GBH.gbc(0,0));
		panel.add(getLabel(line2), GBH.gbc(0,1));
		panel.add(getLabel(line3), GBH.gbc(0,2));


		StyledTextArea textArea = new StyledTextArea(e.getMessage() + "\n\n" + e);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);

		// Horizontal scrolling is turned off so long lines wrap inside the 400 by 300 view instead
		// of widening it.
		JScrollPane scroller = new JScrollPane(textArea,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setPreferredSize(new Dimension(400,300));

		panel.add(scroller, GBH.gbc(0,3));

		setVisible();
	}
}
