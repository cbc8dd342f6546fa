package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.Main;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Provides a dialogue to view/edit all elements which are currently being
 * ignored. There are two tabs. One is for ignored pages, the other for ignored
 * individual errors.
 * 
 */
public class IgnoreManager extends StyledDialogue2 {

	// indicates whether the user dismissed by way of OK and that the changes
	// should be kept
	private boolean isOK = false;

	/**
	 * Constructs and displays the dialogue.
	 * 
	 */
	public IgnoreManager() {
		super(Main.focusedFrame, true, true, "Ignore Manager");

		setHelpPage("ignoremanager");

		setResizable(true);

		JPanel panel = getContentPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		// add some spacing at the top
		panel.add(Box.createVerticalStrut(5));

		JTabbedPane tabbs = new JTabbedPane();
		final IgnorePageManager ignorePageManager = new IgnorePageManager();
		final IgnoreProblemManager ignoreProblemManager = new IgnoreProblemManager();

		tabbs.add(ignorePageManager, "Files To Ignore");
		tabbs.add(ignoreProblemManager, "Errors To Ignore");
		JPanel tabbsPadding = new JPanel(new BorderLayout());
		tabbsPadding.setOpaque(false);
		tabbsPadding.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		tabbsPadding.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
		tabbsPadding.add(tabbs, BorderLayout.CENTER);

		panel.add(tabbsPadding, BorderLayout.CENTER);

		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The non-short-circuit | makes both tabs save; with || the problem list would go
				// unsaved whenever the page tab returned true. Views are refreshed only when
				// either tab dropped an entry from the after-trawl ignore lists.
				if (ignorePageManager.save() | ignoreProblemManager.save()) {
					DtChromeTabs.getInstance().refreshAllErrorsViews();
					DtChromeTabs.getInstance().getSeoView()
							.reRenderAllKeywordViews();
				}
				// Set even when nothing was changed; only Cancel leaves it false.
				isOK = true;
				dispose();
			}
		});

		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isOK = false;
				dispose();
			}
		});

		// Shown only after both button listeners are attached.
		setVisible();
	}

	/**
	 * This method returns whether this dialogue was dismissed by way of OK and
	 * that the changes should be kept.
	 * 
	 * @return Whether the OK button on this panel was hit.
	 */
	public boolean isOK() {
		return isOK;
	}
}
