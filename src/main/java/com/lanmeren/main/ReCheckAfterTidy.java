/*
 * Modal Yes/No dialogue asking whether to re-check all errors. Only Yes makes wasReCheck true; any
 * other way of closing leaves it false. A checkbox lets the user stop being asked.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class ReCheckAfterTidy extends StyledDialogue2
{
	private boolean wasReCheck = false;

	private JCheckBox dontAskAgain = new JCheckBox("Always do this");

	public ReCheckAfterTidy(TextViewer tv)
	{
		super(tv, true, true, "Re-check?", StyledDialogue2.QUESTION);
		setModal(true);

		getOK().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Set before dispose so the answer can still be read after the dialogue
					// closes.
					wasReCheck = true;
					dispose();
				}
			});
		getOK().setText("Yes");

		getCancel().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			});
		getCancel().setText("No");

		JPanel panel = getContentPanel(0, 10, 0, 0);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(Box.createVerticalStrut(25));

		JPanel titleLayout = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		titleLayout.setOpaque(false);
		titleLayout.add(Box.createHorizontalStrut(9));
		titleLayout.add(getLabel("Do you wish to re-check all errors?"));
		panel.add(titleLayout);

		dontAskAgain.setOpaque(false);
		JPanel dontAskAgainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dontAskAgainPanel.setOpaque(false);
		dontAskAgainPanel.add(dontAskAgain);
		panel.add(dontAskAgainPanel);

		dontAskAgain.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					// Written on every toggle, whichever button is then pressed: checked stores
					// false, so the question is not asked again.
					PSM.getIns().getGRoot().getEditorSettings().setAskAboutReCheckingAfterTidy(!dontAskAgain.isSelected());
				}
			});

		setVisible();
	}

	public boolean wasReCheck()
	{
		return wasReCheck;
	}
}
