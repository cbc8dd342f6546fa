/*
 * Shows a banner naming the profile or file that new settings are saved to, by putting the stored
 * name in place of #BMNAME in one of three HTML texts. The mode picks both the text and the icon.
 * In file mode the text ends in a "Close File" link. A click on it switches to the default
 * profile, but only while the link is enabled and OpenDTXManager agrees to close the file.
 * setCloseLinkEnabled changes that flag and redraws the text, so the link's look and its behaviour
 * stay in step.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GradientPanel2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ProfileWarning extends JPanel {
	public static final int MODE_STANDARD_PROFILE = 0;
	/**
	 * updateText checks only for MODE_STANDARD_PROFILE, so any other value shows the file text.
	 * The icon checks only for MODE_DTX, so any other value shows the profile icon.
	 */
	public static final int MODE_DTX = 1;

	private int mode;
	private StyledEditorPane textArea1 = new StyledEditorPane();
	/**
	 * #BMNAME is replaced by profileNameOrDTXFileName each time updateText runs. The template
	 * itself is never changed.
	 */
	private String standardProfileText = "<FONT size=\"3\" face=\"arial\" color=\"#000000\">Using Profile: <I><B>#BMNAME</B></I>. All new settings except those for the user interface, timers & proxy settings will be saved exclusively to this profile.</FONT>";

	private String dtxText = "<FONT size=\"3\" face=\"arial\" color=\"#000000\">Using file: <I><B>#BMNAME</B></I>. All new settings except those for the user interface, timers & proxy settings will be saved exclusively to it's embedded profile. </FONT>"
			+ Main.programLinkFont + "<B><A HREF=\"close\">Close File</A></B>";

	/**
	 * The anchor is still in this text; only the link font differs, so clicks still reach the
	 * listener and are dropped by the closeLinkEnabled check.
	 */
	private String dtxTextDisabled = "<FONT size=\"3\" face=\"arial\" color=\"#000000\">Using file: <I><B>#BMNAME</B></I>. All new settings except those for the user interface, timers & proxy settings will be saved exclusively to it's embedded profile. </FONT>"
			+ Main.programLinkFontDisabled + "<B><A HREF=\"close\">Close File</A></B>";

	private TextUtils tu = new TextUtils();

	private JPanel textAreasPanel;

	private String profileNameOrDTXFileName;

	// whether the "Close File" link reacts to clicks
	private boolean closeLinkEnabled = true;

	public ProfileWarning(int mode, String profileNameOrDTXFileName) {
		this.mode = mode;
		this.profileNameOrDTXFileName = profileNameOrDTXFileName;

		setLayout(new BorderLayout());
		setOpaque(false);

		JPanel gradientPanel = new GradientPanel2(GradientPanel2.STYLE_INFO);
		gradientPanel.setLayout(new BorderLayout());

		textArea1.setContentType("text/html");
		Utils.setHTMLTextAreaAsUnEditable(textArea1);
		// This runs after setContentType("text/html"), so the markup is parsed as HTML and not
		// shown as plain text.
		updateText(); // update profile name in html

		textAreasPanel = new JPanel();
		textAreasPanel.add(Box.createVerticalStrut(3));
		textAreasPanel.setOpaque(false);
		textAreasPanel.setLayout(new BoxLayout(textAreasPanel, BoxLayout.Y_AXIS));
		textAreasPanel.add(textArea1);
		textAreasPanel.add(Box.createVerticalStrut(3));
		gradientPanel.add(textAreasPanel, BorderLayout.CENTER);

		JPanel iconSpacer = new JPanel(new BorderLayout());
		iconSpacer.setOpaque(false);
		iconSpacer.add(
				new JLabel(IO.getImageIconForPlatform(mode == MODE_DTX ? "dtxWarning.png" : "profileWarning.png")),
				BorderLayout.CENTER);
		iconSpacer.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		iconSpacer.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
		gradientPanel.add(iconSpacer, BorderLayout.WEST);

		add(gradientPanel, BorderLayout.CENTER);

		invalidate();
		validate();

		textArea1.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					// This flag is what actually blocks the action, because the disabled text
					// keeps its clickable anchor.
					if (ProfileWarning.this.closeLinkEnabled == false) {
						return;
					}
					// If the close is refused, the profile is left as it is.
					if (OpenDTXManager.getInstance().aboutToCloseFile() == false) {
						return;
					}
					PSM.getIns().switchToDefaultProfile();
				}
			}
		});
	}

	private void updateText() {
		// This local variable hides the field of the same name. It picks the enabled or disabled
		// link text from the current flag.
		String dtxText = this.closeLinkEnabled ? this.dtxText : this.dtxTextDisabled;
		String text = mode == MODE_STANDARD_PROFILE ? standardProfileText : dtxText;
		text = tu.replaceAll(text, "#BMNAME", profileNameOrDTXFileName, false);
		textArea1.setText(text);
	}

	public void setCloseLinkEnabled(boolean closeLinkEnabled) {
		this.closeLinkEnabled = closeLinkEnabled;
		updateText();
	}

	// The minimum size follows the preferred size, with at least the height
	// of the text.
	public Dimension getMinimumSize() {
		int thisPrefWidth = (int) super.getPreferredSize().getWidth();
		int thisPrefHeight = (int) super.getPreferredSize().getHeight();
		// The width is the panel's preferred width. The height is at least the preferred height of
		// the text column, so the panel cannot shrink below its text.
		return new Dimension(thisPrefWidth, Math.max(thisPrefHeight, (int) textAreasPanel.getPreferredSize().getHeight()));
	}
}
