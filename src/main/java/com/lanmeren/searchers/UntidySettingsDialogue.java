/*
 * Builds and shows a settings dialogue for the untidy check with one option: whether to ignore
 * whitespace. The checkbox starts from the persisted setting, OK writes the new value back through
 * PSM, and Cancel closes without saving. A further button opens the separate Tidy settings
 * dialogue.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.TidySettingsDialogue;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class UntidySettingsDialogue
    extends StyledDialogue2
{

	//components
	private JCheckBox ignoreWhiteSpace;

	public UntidySettingsDialogue()
	{

		super(Main.focusedFrame, true, true, null);

		ignoreWhiteSpace = new JCheckBox("Ignore White Space");

		//listen on buttons
		getOK().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// This is the only place the choice is saved, so Cancel leaves the stored flag as
				// it was; Untidy.checkHTMLDocument reads this flag to strip whitespace from both
				// the page and its tidied copy before comparing them.
				PSM.getIns().getPRoot().getCheckTypeUntidy().setIgnoreWhitespace(ignoreWhiteSpace.isSelected());

				dispose();
			}
		});

		getCancel().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		JPanel panel = getContentPanel(20, 20, 20, 20);
		panel.setLayout(new BorderLayout());

		//**************************** North ****************************

		ignoreWhiteSpace.setOpaque(false);
		// Shows the last saved value, so reopening the dialogue reflects the current setting.
		ignoreWhiteSpace.setSelected(PSM.getIns().getPRoot().getCheckTypeUntidy().isIgnoreWhitespace());

		panel.add(ignoreWhiteSpace, BorderLayout.NORTH);

		//**************************** Center ****************************

		JButton showTidySettings = new JButton("Show Tidy settings");
		panel.add(Utils.getSpacerPanel(showTidySettings, 10, 0, 0, 0), BorderLayout.CENTER);

		showTidySettings.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new TidySettingsDialogue(Main.focusedFrame);
			}
		});

		//**************************** Misc ****************************

		setVisible();
	}
}
