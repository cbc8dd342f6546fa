package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Provides a simple a warning to the user about making ignore decisions. The
 * user is able to do one of three things:
 * <p>
 * <li>Hit the OK button, and add the current element to their ignore list, but
 * be prompted with a warning when they next attempt to add an element into
 * their ignore list</li>
 * <li>Hit the OK button, accompanied with the selection of the "don't show this
 * again" box. This new preference will be stored in their global preferences
 * </li>
 * <li>Hit the cancel button, and this element won't be added to the ignore list
 * </li>
 * 
 */
public class IgnoreWarningDialogue extends StyledDialogue2 {

	/* Variables used for this simple UI */
	private boolean isOK = false;
	/**
	 * The page flag passed to the constructor picks this text or ignoreProblemText.
	 */
	private String ignorePageText = "<HTML><BODY><FONT size=\"4\" face=\"arial\">Ignoring this document will mean that all future trawls will ignore"
			+ "<br />all errors for it. This setting can be removed in:<br /><br />Settings > Ignore Manager<BR><BR>Are you sure you wish to ignore this document?</BODY></HTML>";
	private String ignoreProblemText = "<HTML><BODY><FONT size=\"4\" face=\"arial\">Ignoring this error will mean that all future trawls will ignore this"
			+ "<br />type of error at this offset in the document. This setting can be"
			+ "<br />removed in:<BR><BR>Settings > Ignore Manager<BR><BR>Are you sure you wish to ignore this error?</BODY></HTML>";
	private JCheckBox dontShowAgain = new JCheckBox("Don't show this again");

	/**
	 * Constructor. This presents the warning about making ignore settings to
	 * the user.
	 * 
	 * @param page
	 *            Whether this is for the ignore of a whole page, or a problem.
	 */
	public IgnoreWarningDialogue(final boolean page) {
		super(Main.focusedFrame, true, true, "Ignore Warning",
				StyledDialogue2.QUESTION);

		JPanel panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		StyledEditorPane body = new StyledEditorPane();
		body.setContentType("text/html");
		body.setEditable(false);
		if (page)
			body.setText(ignorePageText);
		else
			body.setText(ignoreProblemText);
		body.setBorder(null);
		body.setOpaque(false);

		JPanel bodySpacer = new JPanel(new BorderLayout());
		bodySpacer.setOpaque(false);
		bodySpacer.add(Box.createHorizontalStrut(50), BorderLayout.WEST);
		bodySpacer.add(Box.createHorizontalStrut(50), BorderLayout.EAST);
		bodySpacer.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
		bodySpacer.add(Box.createVerticalStrut(15), BorderLayout.SOUTH);
		bodySpacer.add(body, BorderLayout.CENTER);
		panel.add(bodySpacer);

		dontShowAgain.setOpaque(false);
		JPanel dontShowAgainPanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 46, 0));
		dontShowAgainPanel.setOpaque(false);
		dontShowAgainPanel.add(dontShowAgain);
		panel.add(dontShowAgainPanel);

		getOK().setToolTipText("Always ignore");
		getOK().setText("Ignore");
		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The preference is stored only on OK; ticking the box then cancelling stores
				// nothing. The else pairs with if (page), so an unticked box stores nothing, and
				// page picks which global flag is set.
				if (dontShowAgain.isSelected())
					if (page)
						PSM.getIns().getGRoot()
								.setIgnorePageDontShowDialogueAgain(true);
					else
						PSM.getIns().getGRoot()
								.setIgnoreProblemDontShowDialogueAgain(true);

				// isOK starts false and only this handler sets it true, so any other way of
				// closing reads as a refusal.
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

		// Shown only after both listeners are attached; callers read isOK() once the dialogue is
		// dismissed.
		setVisible();
	}

	/**
	 * This method returns whether this dialogue was dismissed by way of OK and
	 * that this ignore change request should be kept.
	 * 
	 * @return Whether the OK button on this panel was hit.
	 */
	public boolean isOK() {
		return isOK;
	}
}
