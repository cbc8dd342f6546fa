/*
 * Reports a failure to save settings and asks whether to retry. The constructor logs the exception
 * and stack trace, shows the settings name shortened to 65 characters and the exception text in a
 * read-only wrapped area, and offers Retry and Cancel buttons. A shared listener closes the
 * dialogue on either button, and only Cancel changes the result flags, which callers read through
 * isRetry() and isCancel().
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

public class SettingsSaveErrorDialogue extends StyledDialogue2
{
	/**
	 * Defaults to retry, so closing the dialogue any way other than Cancel reads as isRetry() true
	 * and isCancel() false.
	 */
	private boolean isRetry = true, isCancel = false;
	
	public SettingsSaveErrorDialogue(Exception e, String settingsName)
	{
		super(false, false, "Settings Save Error",StyledDialogue2.WARNING);

		Main.println("Settings save error:");
		Main.println("Main.println on the error: "+e);
		Main.println("Stack trace:");;
		e.printStackTrace();

		JPanel panel = getContentPanel(5,5,0,0);

		panel.setLayout(new GridBagLayout());
		JLabel title = getLabel("Error saving "+(Main.isMTrawl() ? "mTrawl" : "LanmeRen")+" settings");
		setFontBold(title);
		 
		
		panel.add(title,GBH.gbc(0,0));  
		panel.add(getLabel(""),GBH.gbc(0,1));
		panel.add(getLabel("The following settings file could not be saved:"),GBH.gbc(0,2));
		panel.add(getLabel(TextUtils.limitTextLengthStartDotts(settingsName,65)),GBH.gbc(0,3));
		panel.add(getLabel(""),GBH.gbc(0,4));
		panel.add(getLabel(""),GBH.gbc(0,5));
		panel.add(getLabel("The reason for this is shown below:"),GBH.gbc(0,6)); 

		StyledTextArea sta = new StyledTextArea();
		sta.setLineWrap(true);
		sta.setWrapStyleWord(true);
		
		Utils.setStyledTextAreaAsUnEditable(sta);
		
		sta.setText(e.toString());
		JScrollPane scroller = new JScrollPane(sta);
		scroller.setPreferredSize(new Dimension(500,250));
		scroller.setMaximumSize(new Dimension(500,250));
		panel.add(scroller,GBH.gbc(0,7,1,5)); 

		JButton retry = new JButton("Retry");
		JButton cancel = new JButton("Cancel");
		
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Retry keeps the default flags and only closes.
				if (e.getSource() == retry)
				{
					dispose();
				}
				else if (e.getSource() == retry)
				{
					dispose();
				}
				else if (e.getSource() == cancel)
				{
					// Cancel flips both flags together, so exactly one of isRetry() and isCancel()
					// is true.
					isRetry = false;
					isCancel = true;
					dispose();
				}
			}
		};

		retry.addActionListener(al);
		cancel.addActionListener(al);

		addButton(retry);
		addButton(cancel);
		
		setVisible();
	}

	public boolean isRetry()
	{
		return isRetry;
	}
	
	public boolean isCancel()
	{
		return isCancel;
	}
}
