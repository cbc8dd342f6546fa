package com.lanmeren.seo;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.main.CheckView;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledLinkButton;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The Keyword SEO row of the checks view: its checkbox switches PSSeo on and off, and while it is
 * on the key phrase box shows under the row. The box writes its phrases to PSSeo as it is edited;
 * the most recently built view is the one savePhrases reads.
 */
public class SeoCheckView implements CheckView {

	private static SeoCheckView current = null;

	private StyledCheckBox button = new StyledCheckBox();
	private JTextArea txtKeywords = new StyledTextArea();
	private JScrollPane keywordsScroller;
	private JPanel pnlBigInlineControls;

	public SeoCheckView() {
		button.setSelected(PSM.getIns().getPRoot().getSeo().isEnabled());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PSM.getIns().getPRoot().getSeo().setEnabled(button.isSelected());
			}
		});

		keywordsScroller = new JScrollPane(txtKeywords, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		keywordsScroller.setBorder(new LineBorder(new Color(182, 182, 182)));
		keywordsScroller.setPreferredSize(new Dimension(360, 100));

		JPanel pnlTitle = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		pnlTitle.setOpaque(false);
		JLabel lblTitle = new JLabel("Keywords & phrases (one per line):");
		Utils.styleForInlineChecksView(lblTitle);
		pnlTitle.add(lblTitle);

		// The row's link bar drops its Settings link while this box shows, so the box carries one.
		JPanel pnlSettings = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		pnlSettings.setOpaque(false);
		StyledLinkButton btnSettings = new StyledLinkButton("Settings", false);
		btnSettings.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
					return;

				if (Main.isBusy()) {
					new InfoDialogue("Cannot change check type settings while a trawl is running", StyledDialogue2.INFO);
					return;
				}

				showSettings();
			}
		});
		pnlSettings.add(btnSettings);

		pnlBigInlineControls = new JPanel(new BorderLayout());
		pnlBigInlineControls.setOpaque(false);
		pnlBigInlineControls.add(pnlTitle, BorderLayout.NORTH);
		pnlBigInlineControls.add(keywordsScroller, BorderLayout.CENTER);
		pnlBigInlineControls.add(pnlSettings, BorderLayout.SOUTH);

		updateInlineControls();
		txtKeywords.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				storePhrases();
			}

			public void removeUpdate(DocumentEvent e) {
				storePhrases();
			}

			public void changedUpdate(DocumentEvent e) {
				storePhrases();
			}
		});

		current = this;
	}

	/**
	 * Writes the phrases of the current key phrase box to PSSeo.
	 */
	public static void savePhrases() {
		if (current != null)
			current.storePhrases();
	}

	private void storePhrases() {
		PSM.getIns().getPRoot().getSeo().setKeyPhrases(getPhrases(txtKeywords.getText()));
	}

	/**
	 * One phrase a line, trimmed; blank lines are dropped.
	 */
	private static List<String> getPhrases(String text) {
		List<String> phrases = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(text, "\r\n");
		while (st.hasMoreTokens()) {
			String phrase = st.nextToken().trim();
			if (phrase.length() > 0)
				phrases.add(phrase);
		}
		return phrases;
	}

	public StyledCheckBox getButton() {
		return button;
	}

	public JTextArea getTxtKeywords() {
		return txtKeywords;
	}

	public JScrollPane getKeywordsScroller() {
		return keywordsScroller;
	}

	public JComponent getInlineControls() {
		return null;
	}

	public JComponent getBigInlineControls() {
		return pnlBigInlineControls;
	}

	/**
	 * The box is refilled only when PSSeo holds other phrases than it shows, as after the settings
	 * dialogue, so the text being typed keeps its layout. It is locked during a trawl.
	 */
	public void updateInlineControls() {
		List<String> keyPhrases = PSM.getIns().getPRoot().getSeo().getKeyPhrases();
		if (!getPhrases(txtKeywords.getText()).equals(keyPhrases)) {
			StringBuffer sb = new StringBuffer();
			for (String keyPhrase : keyPhrases) {
				if (sb.length() != 0)
					sb.append("\n");
				sb.append(keyPhrase);
			}
			txtKeywords.setText(sb.toString());
		}
		txtKeywords.setEnabled(!Main.isBusy());
	}

	public boolean hasSettings() {
		return true;
	}

	/**
	 * The dialogue also edits the phrases, so it opens with those in the box.
	 */
	public void showSettings() {
		storePhrases();
		Main.setWaitCursor(true);
		new SeoSettingsDialogue();
		Main.setWaitCursor(false);
	}

	public String getHelpURL() {
		return "keywordseo";
	}

	// *************************** ICON METHODS
	// **************************************

	private static ImageIcon icon48 = IO.getImageIcon("checks/seo48.png");

	private static ImageIcon icon48Disabled = IO.getImageIcon("checks/seo48Disabled.png");

	public static ImageIcon icon16 = IO.getImageIcon("checks/seo16.png");

	public ImageIcon getIcon48() {
		return icon48;
	}

	public ImageIcon getIcon48Disabled() {
		return icon48Disabled;
	}

	public ImageIcon getIcon16() {
		return icon16;
	}
}
