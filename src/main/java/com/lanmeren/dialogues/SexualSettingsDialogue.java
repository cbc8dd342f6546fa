/*
 * Lets the user choose which entries of the sexual-language word list are checked. The constructor
 * builds one checkbox per word index, ticked unless that index is in the stored ignore list,
 * inside a scrolling white panel. OK stores the choice by clearing the ignore list and re-adding
 * the index of every unticked box, and wasOK() tells the caller whether that happened. Boxes are
 * tied to words only by position, so the order of Sexual.getWords() defines what each stored index
 * means.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.searchers.Sexual;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SexualSettingsDialogue extends StyledDialogue2
{
	private boolean					ok			= false;
	/**
	 * Sized from getWordsLength(), and the loop below indexes getWords() with the same range, so
	 * both must report the same count.
	 */
	private JCheckBox[]			checks		= new JCheckBox[Sexual.getWordsLength()];
	
	private Font subtitleFont = new Font("arial", Font.BOLD, 12);
	
	public SexualSettingsDialogue()
	{
		super(Main.focusedFrame, true, true, "Sexual langauge settings");
		
		getOK().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set before ok() writes the settings, and Cancel sets it false, so
				// wasOK() reports whether the ignore list was rewritten.
				ok = true;
				ok();
				dispose();
			}
		});

		getCancel().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok = false;
				dispose();
			}
		});

		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		
		JPanel checksPanel = new JPanel();
		checksPanel.setLayout(new BoxLayout(checksPanel,BoxLayout.Y_AXIS));
		checksPanel.setOpaque(true);
		checksPanel.setBackground(Color.white);
		
		String[] words = Sexual.getWords();
		
		String wordText;
		
		for (int i=0;i<checks.length;i++)
		{
			// A leading space marks a word that only matches as a full word
			if ((int)(words[i].charAt(0)) == 32)
				wordText = words[i].trim() + " (Full word only)";
			else 
				wordText = words[i].trim() + " (Sub string/full word)";
			
			checks[i] = new JCheckBox(wordText);
			// The int index is boxed to Integer for contains, so the ignore list holds word
			// positions rather than the words themselves.
			checks[i].setSelected(!PSM.getIns().getPRoot().getCheckTypeSexualLanguage().getIgnoreWords().contains(i));
			checks[i].setFont(subtitleFont);
			checks[i].setOpaque(false);
			checksPanel.add(layoutToLeftAndInABit(checks[i]));
		}
		
		JScrollPane scroller = new JScrollPane(checksPanel);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		scroller.setPreferredSize(new Dimension(350,500));
		panel.add(scroller);
		
		setVisible();
	}
	
	/**
	 * Wraps a component in a left-aligned row indented by a 20-pixel strut.
	 */
	private JPanel layoutToLeftAndInABit(Component p)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		panel.add(Box.createHorizontalStrut(20));
		panel.add(p);
		 
		return panel;
	}
	
	private void ok()
	{
		// Clearing first means a word that was ignored but is now ticked drops out of the list.
		PSM.getIns().getPRoot().getCheckTypeSexualLanguage().clearIgnoreWords();
		
		for (int i=0;i<checks.length;i++)
			if (!checks[i].isSelected())
				PSM.getIns().getPRoot().getCheckTypeSexualLanguage().addIgnoreWords(i);
	}
	
	public boolean wasOK()
	{
		return ok;
	}
}
