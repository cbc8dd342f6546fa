/*
 * Reports a failure to load a settings file and lets the caller choose what to do next. The
 * constructor logs the exception with its stack trace, then shows the file name shortened to 65
 * characters and the exception text in a read-only wrapped area. It adds one button per label in
 * buttonTexts, and every button shares a listener that records the clicked label and closes the
 * dialogue, which getSelectedButtonText() then returns.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SettingsLoadErrorDialogue extends StyledDialogue2
{
	/**
	 * Stays null if the dialogue is closed without pressing one of the buttons.
	 */
	private String selectedButtonText = null;

	public SettingsLoadErrorDialogue(Exception e, String settingsFileName, String[] buttonTexts)
	{
		super(Main.focusedFrame, false, false, "Settings Load Error",StyledDialogue2.WARNING);

		Main.println("Settings load error:");
		Main.println("Main.println on the error: "+e);
		Main.println("Stack trace:");;
		e.printStackTrace();

		JPanel panel = getContentPanel(5,5,0,0);

		panel.setLayout(new GridBagLayout());
		JLabel title;
		title = getLabel("Error loading "+(Main.isMTrawl() ? "mTrawl" : "LanmeRen")+" settings");
		setFontBold(title);
		 
		panel.add(title,GBH.gbc(0,0));  
		// Empty labels act as blank spacer rows between the text lines.
		panel.add(getLabel(""),GBH.gbc(0,1));
		panel.add(getLabel("The following settings file could not be loaded:"),GBH.gbc(0,2));
		panel.add(getLabel(TextUtils.limitTextLengthStartDotts(settingsFileName,65)),GBH.gbc(0,3));
		panel.add(getLabel(""),GBH.gbc(0,4));
		panel.add(getLabel(""),GBH.gbc(0,5));
		panel.add(getLabel("The reason for this is shown below:"),GBH.gbc(0,6)); 

		StyledTextArea sta = new StyledTextArea();
		
		Utils.setStyledTextAreaAsUnEditable(sta);
		
		sta.setLineWrap(true);
		sta.setWrapStyleWord(true);
		sta.setText(e.toString());
		
		JScrollPane scroller = new JScrollPane(sta);
		scroller.setPreferredSize(new Dimension(500,250));
		scroller.setMaximumSize(new Dimension(500,250));
		panel.add(scroller,GBH.gbc(0,7,1,5)); 
	 
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{ 
				// The cast holds because this listener is attached only to the JButtons created in
				// the loop below.
				JButton button = (JButton)e.getSource();
				
				// The label text itself is the result, so callers compare it against the strings
				// they passed in.
				selectedButtonText = button.getText();
				dispose();
			}
		};
		
		
		// Buttons appear in array order; an empty array leaves the dialogue with no buttons of its
		// own.
		for (int i=0;i<buttonTexts.length;i++)
		{
			JButton button = new JButton(buttonTexts[i]);
			button.addActionListener(al);
			addButton(button); 
		}
		
		setVisible();
	}
	
	public String getSelectedButtonText()
	{
		return selectedButtonText;
	}
}
