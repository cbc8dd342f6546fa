package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.KeyField;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.StyledLinkButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.NumberFormatter;

public class AboutDialogue extends StyledDialogue2 {

	/**
	 * Relative path, so java.io.File resolves it against the process working directory; every .txt
	 * or .html file in it becomes one entry in the licenses list.
	 */
	private static final String LICENSE_DIR = "app/licenses/";

	public AboutDialogue() {

		super(Main.focusedFrame, false, true, Main.isMTrawl() ? "About mTrawl" : "About LanmeRen");

		JPanel panel = getContentPanel(20, 10, 10, 10);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		JPanel logoPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		logoPanel.setOpaque(false);
		logoPanel.add(new JLabel(IO.getImageIcon(Main.isMTrawl() ? "mTrawlAboutLogo.png" : "aboutLogo.png")));
		panel.add(logoPanel);

		panel.add(Box.createVerticalStrut(10));

		panel.add(getCenteredLabel((Main.isMTrawl() ? "mTrawl v" : "LanmeRen v") + Main.versionString));
		panel.add(Box.createVerticalStrut(5));
		panel.add(getCenteredLabel("© 2015 Example Software Ltd. All rights reserved."));

		JPanel termsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		termsPanel.setOpaque(false);
		StyledLinkButton terms = new StyledLinkButton("View terms and conditions", false, true);
		terms.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only ACTIVATED events act; hover enter and exit events also reach this listener
				// and are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					// The wait cursor is set before the HTMLPopup is built and cleared after, both
					// within this handler on the event thread.
					Main.setWaitCursor(true);
					if (Main.isMTrawl())
						new HTMLPopup("mTrawl end user license", "explicit/mTrawlLicense.txt", "text/html");
					else
						new HTMLPopup("LanmeRen end user license", "explicit/lanmerenLicense.txt", "text/html");
					Main.setWaitCursor(false);
				}

			}

		});
		termsPanel.add(terms);
		panel.add(termsPanel);

		JPanel websitePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		websitePanel.setOpaque(false);
		StyledLinkButton website = new StyledLinkButton("Open the " + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") + " website", false, true);
		website.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					Main.setWaitCursor(true);
					Utils.launchBrowser(Main.isMTrawl() ? "http://www.vendor-site.example/mTrawl.htm" : "http://product-site.example");
					Main.setWaitCursor(false);
				}

			}

		});
		websitePanel.add(website);
		panel.add(websitePanel);

		panel.add(Box.createVerticalStrut(10));

		// License key, licensee and page limit are shown only for LanmeRen, never for mTrawl.
		if (!Main.isMTrawl()) {

			// Add the license key...
			JPanel keyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			keyPanel.setOpaque(false);
			keyPanel.add(getLabel("License key: "));
			KeyField keyField = new KeyField(this, false);
			// The key comes from the secure root and the field is made read-only, so this dialog
			// shows the key but never changes it.
			keyField.setKey(PSM.getIns().getSecureRoot().getKey());
			keyField.setEditable(false);
			keyPanel.add(keyField);
			panel.add(keyPanel);

			// Add the username (if any):
			if (PSM.getIns().getSecureRoot().getUsername() != null) {
				JPanel usernamePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
				usernamePanel.setOpaque(false);
				usernamePanel.add(getLabel("Licensed for use by: " + PSM.getIns().getSecureRoot().getUsername()));
				panel.add(usernamePanel);
			}

			// Add the license type:
			JPanel liceneTypePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			liceneTypePanel.setOpaque(false);
			panel.add(liceneTypePanel);
			// -1 marks a license with no page limit; any other value is printed as the limit.
			if (PSM.getIns().getSecureRoot().getMaxPagesForLicense() == -1)
				liceneTypePanel.add(getLabel("The license allows you to trawl websites of unlimited size."));
			else {

				String number = null;
				try {

					// The grouping pattern puts a comma every three digits, so 250000 becomes
					// "250,000".
					NumberFormatter nf = new NumberFormatter(new DecimalFormat("###,###,###"));
					number = nf.valueToString(PSM.getIns().getSecureRoot().getMaxPagesForLicense());

				} catch (ParseException pe) {

					// If formatting throws, the plain digits are used instead, so 250000 gives
					// "250000".
					number = new Integer(PSM.getIns().getSecureRoot().getMaxPagesForLicense()).toString();

				}

				liceneTypePanel.add(getLabel("The license allows you to trawl websites up to " + number + " pages in size."));
			}

			panel.add(Box.createVerticalStrut(15));
		}

		// Add the open source licenses...
		StyledEditorPane credits = new StyledEditorPane();
		credits.setContentType("text/html");
		Utils.setHTMLTextAreaAsUnEditable(credits);
		credits.setOpaque(false);

		String creditsText = "<CENTER>"
			+ "<FONT size=\"4\" face=\"arial\" color=\"#000000\">"
			+ "<b>Credits & licenses:</b><BR>"
			+ "Sentry Spelling-Checker Engine Copyright © 2002 Wintertree Software Inc.<BR>"
			+ "</FONT>"
			+ "<FONT size=\"4\" face=\"arial\" color=\"#444444\">"
			+ "Thanks to the JTidy development team.<BR>"
			+ "</FONT>"
			+ "<FONT size=\"4\" face=\"arial\" color=\"#000000\">"
			+ "Parts of this software Copyright © 2003 Enterprise Distributed Technologies Ltd All Rights<br />Reserved http://www.enterprisedt.com. <A href=\"http://Enterprisedt\">EnterpriseDT Disclaimer</a>."
			+ "</FONT>"
			+ "<BR>"
			+ "</CENTER>";

		credits.setText(creditsText);
		panel.add(credits);

		credits.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					Main.setWaitCursor(true);
					// The credits HTML holds one anchor whose href starts with this prefix, and it
					// opens as plain text; any other activated link falls through to the HTML
					// document license popup.
					if (e.getURL().toString().startsWith("http://Enterprisedt"))
						new HTMLPopup("EnterpriseDT Disclaimer", "explicit/enterpriseDTDisclaimer.txt",
							"text/plain");
					else
						new HTMLPopup("W3C®\u00a0Document License", "explicit/w3cDocumentLicense.html",
							"text/html");
					Main.setWaitCursor(false);
				}

			}

		});

		final StyledEditorPane licenses = new StyledEditorPane();
		licenses.setContentType("text/html");
		Utils.setHTMLTextAreaAsUnEditable(licenses);

		// Link markup is collected here and set on the pane in a single call after the loop.
		StringBuffer sb = new StringBuffer("<CENTER><FONT size=\"4\" face=\"arial\" color=\"#000000\">");

		// Add links to the license information for each utility:
		File licensesDir = new File(LICENSE_DIR);
		File[] files = licensesDir.listFiles();
		// We're not guaranteed that the files will come back from
		// file.listFiles() in alphabetical order, so stick them all into
		// an arraylist, sort them, then use that...

		List<String> fileNamesList = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {

			fileNamesList.add(files[i].getName());

		}
		// String's natural order compares char values, so names starting with an uppercase letter
		// sort before lowercase ones.
		Collections.sort(fileNamesList);
		// i counts only entries actually written, so the <br> separator goes between entries and
		// never before the first, even when skipped files sort first.
		int i = 0;
		for (String filename : fileNamesList) {

			// Only .txt and .html files are listed
			if ((filename.endsWith(".txt")) || (filename.endsWith(".html"))) {

				if (i != 0)
					sb.append("<br>");
				String linkText = getLinkTextFromFileName(filename);

				// We use http:// for the href so that we know to grab the whole string when the
				// hyperlink is clicked...
				sb.append("<a href=http://\"" + filename + "\">" + linkText + "</a>");

				i++;
			}

		}

		licenses.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

					String filename = e.getURL().toString().substring(7);
					new HTMLPopup(filename, filename,
						filename.endsWith(".txt") ? "text/plain" : "text/html");

				}
			}

		});

		licenses.setText(sb.toString());
		// Moving the caret to 0 keeps the scroll pane at the top of the list after setText.
		licenses.setCaretPosition(0);
		JScrollPane scroller = new JScrollPane(licenses);
		scroller.setPreferredSize(new Dimension(550, 150));

		panel.add(Box.createVerticalStrut(5));
		panel.add(scroller);

		getCancel().setText("Close");
		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		setVisible();

	}

	/**
	 * Turns a camel-case file name into link text. Each uppercase letter becomes a space plus its
	 * lowercase form, then a trailing .txt or .html is cut off: "myLibLicense.txt" becomes "my lib
	 * license". A leading capital gives a leading space, so "Abc.html" becomes " abc".
	 */
	private String getLinkTextFromFileName(String filename) {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < filename.length(); i++) {

			char c = filename.charAt(i);
			if (Character.isUpperCase(c)) {
				sb.append(" " + Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		String string = sb.toString();
		if (string.endsWith(".txt")) {
			string = string.substring(0, string.length() - 4);
		} else if (string.endsWith(".html")) {
			string = string.substring(0, string.length() - 5);
		}
		return string;
	}

}
