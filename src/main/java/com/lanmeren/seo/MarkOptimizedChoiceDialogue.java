/*
 * Asks the user whether a page's optimized mark for a keyword stays until removed by hand or is
 * removed automatically when the page html changes. Two radio buttons in one group start from the
 * persisted last choice. OK writes the selection back, sets the ok flag and disposes, while Cancel
 * only disposes. isOK and isAlways then report the outcome.
 */
package com.lanmeren.seo;

import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MarkOptimizedChoiceDialogue extends StyledDialogue2
{
	//options
	private JRadioButton btnAlways = new JRadioButton("Mark permanently");
	private JRadioButton btnUntilChanged = new JRadioButton("Auto-unmark");
	
	//res of dialog
	private boolean ok = false;
	
	public MarkOptimizedChoiceDialogue()
	{
		super(true, true, "Mark Optimized");
		
		getOK().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				MarkOptimizedChoiceDialogue.this.ok();
			}
		});
		
		getCancel().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Closing here leaves ok false and the stored choice untouched.
				MarkOptimizedChoiceDialogue.this.dispose();
			}
		});
		
		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new GridBagLayout());
		
		//btn always
		btnAlways.setSelected(PSM.getIns().getPRoot().getSeo().isLastMarkOptWasForever());
		// The second button gets the inverse of the same stored flag, so exactly one starts
		// selected.
		btnUntilChanged.setSelected(!PSM.getIns().getPRoot().getSeo().isLastMarkOptWasForever());
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(btnAlways);
		bg.add(btnUntilChanged);
		
		btnAlways.setOpaque(false);
		panel.add(btnAlways, GBH.gbc(0, 0, 2, 1));
		// The strut fills column 0 so each explanation sits indented under its button in column 1.
		panel.add(Box.createHorizontalStrut(20), GBH.gbc(0, 1));
		panel.add(getInfoHTMLLabel("If selected the page will always be marked as optimized for this keyword<br />unless the optimization mark is removed manually."), GBH.gbc(1, 1));
		
		btnUntilChanged.setOpaque(false);
		panel.add(btnUntilChanged, GBH.gbc(0, 2, 2, 1));
		panel.add(Box.createHorizontalStrut(20), GBH.gbc(0, 3));
		panel.add(getInfoHTMLLabel("If selected this optimization mark will be automatically removed if the<br />page html changes."), GBH.gbc(1, 3));
		
		// Shown only after every component has been added.
		setVisible();
	}
	
	public boolean isAlways()
	{
		return btnAlways.isSelected();
	}

	
	private void ok()
	{
		// Stored before closing so the next dialogue opens with this choice preselected.
		PSM.getIns().getPRoot().getSeo().setLastMarkOptWasForever(btnAlways.isSelected());
		
		ok = true;
		dispose();
	}

	public boolean isOK()
	{
		return ok;
	}
}
