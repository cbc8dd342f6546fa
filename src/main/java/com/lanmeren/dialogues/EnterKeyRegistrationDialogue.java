/*
 * Takes a license key from the user, sends it to the registration server over HTTP and applies the
 * result. submit() checks the field, downloads the reply, cuts it down to the text between the two
 * wrapper markers with unwrapResponse, and then branches on it. An assigned user has the key,
 * username and page limit stored and the interface refreshed. A key with no user yet opens
 * EnterUserDetailsRegistrationDialogue, and any other reply shows a warning. disposeMainDialogue
 * tells the caller whether the wider registration flow has finished.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.TextUtils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.KeyDialogue;
import com.lanmeren.widgets.KeyField;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class EnterKeyRegistrationDialogue extends KeyDialogue {

	/**
	 * Markers that surround the meaningful part of the server reply; any text outside them is
	 * dropped.
	 */
	public static final String RESPONSE_WRAP_START = "LANMEREN_RESPONSE_WRAP_START";
	public static final String RESPONSE_WRAP_END = "LANMEREN_RESPONSE_WRAP_END";

	private KeyField keyField;
	private JPanel panel;

	// dispose main rego dialogue when this dialogue is finished?
	private boolean disposeMainDialogue = false;

	public EnterKeyRegistrationDialogue() {

		super(true, true, "Enter license key");

		panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(Box.createVerticalStrut(40));

		JPanel titleLayout = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		titleLayout.setOpaque(false);
		titleLayout.add(getLabel("Please type your license key below or copy it to the clipboard and press paste."));

		panel.add(titleLayout);

		JPanel keyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		keyPanel.setOpaque(false);
		keyPanel.add(getLabel("License key: "));
		keyField = new KeyField(this, true);
		// The first sub-field of the key gets the initial focus.
		setFirstFocus(keyField.getFirstField());
		keyPanel.add(keyField);
		keyPanel.add(Box.createHorizontalStrut(10));
		panel.add(keyPanel);

		panel.add(Box.createVerticalStrut(60));

		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				submit();
			}
		});

		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		setVisible();
	}

	private void submit() {

		// The warning-and-return paths below leave this dialogue open for another try.
		if (!keyField.isFilled()) {
			new InfoDialogue("Please enter a full 16 digit license key.", StyledDialogue2.WARNING);
			return;
		}

		if (Main.isTrialMode() && keyField.getKey().equals("0000-0000-0000-0000")) {

			PSM.getIns().getSecureRoot().setResultsRestrictedTrial(false);
			if (Main.rm.check() == 1) {
				new InfoDialogue("Cannot provide an unlocked trial; license key has already been used.", StyledDialogue2.WARNING);
				PSM.getIns().getSecureRoot().setResultsRestrictedTrial(true);
				IO.saveSettings();
			}
			dispose();
			return;
		}

		StringBuffer requestString = new StringBuffer("http://www.registration.example/RegistrationServlet4/RegistrationServlet4?requestType=enterKey&");
		requestString.append("key=" + keyField.getKey());

		Main.setWaitCursor(true);
		// A null page ends submit here without any message from this method.
		PageWrapper resonsePW = IO.httpPageDownload(requestString.toString());
		Main.setWaitCursor(false);
		if (resonsePW == null) {
			return;
		}
		String response = resonsePW.getContent().trim();
		// The key is replaced with asterisks before the request is logged.
		Main.println("Key request: " + requestString.toString().replace(keyField.getKey(), "****"));
		Main.println("Key response: " + response);

		try {
			response = unwrapResponse(response);
		} catch (ParseException pe) {
			new InfoDialogue("There was an error interpreting the response from the LanmeRen server (error code ekrd-uwr). "
					+ "Please report this on the LanmeRen website and try again later.", StyledDialogue2.WARNING);
			return;
		}

		// An assigned reply is read as whitespace-separated tokens: a marker, a URL-encoded
		// username and the maximum page count. Each missing or malformed token reports its own
		// error code.
		if (response.contains("user_assigned")) {

			StringTokenizer st = new StringTokenizer(response);
			// Skips the leading marker token.
			st.nextToken();
			if (!st.hasMoreTokens()) {
				new InfoDialogue("There was an error interpreting the response from the LanmeRen server (error code ekrd1). "
						+ "Please report this on the LanmeRen website and try again later.", StyledDialogue2.WARNING);
				return;
			}
			String username = null;
			try {
				// Decodes percent-escapes and plus signs in the username.
				username = URLDecoder.decode(st.nextToken(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				new InfoDialogue("There was an error interpreting the response from the LanmeRen server (error code ekrd2). "
						+ "Please report this on the LanmeRen website and try again later.", StyledDialogue2.WARNING);
				return;
			}
			if (!st.hasMoreTokens()) {
				new InfoDialogue("There was an error interpreting the response from the LanmeRen server (error code cudrd1). "
						+ "Please report this on the LanmeRen website and try again later.", StyledDialogue2.WARNING);
				return;
			}

			int maxPagesForLicense = -1;
			try {
				maxPagesForLicense = new Integer(st.nextToken());
			} catch (NumberFormatException e) {
				new InfoDialogue("There was an error interpreting the response from the LanmeRen server (error code cudrd2). "
						+ "Please report this on the LanmeRen website and try again later.", StyledDialogue2.WARNING);
				return;
			}

			// response is approriate - assume user has been allocated for this
			// key
			PSM.getIns().getSecureRoot().setTrial(false);
			PSM.getIns().getSecureRoot().setKey(keyField.getKey());
			PSM.getIns().getSecureRoot().setMaxPagesForLicense(maxPagesForLicense);
			PSM.getIns().getSecureRoot().setUsername(username);
			// The title shows the username shortened by limitTextLengthEndDotts with a limit of
			// 39.
			Main.getMainFrame().setTitle(
					"LanmeRen :: Licensed for use by '"
							+ TextUtils.limitTextLengthEndDotts(PSM.getIns().getSecureRoot().getUsername(), 39) + "'");
			Main.updateInterface();
			DtChromeTabs.getInstance().refreshAllErrorsViews();
			DtChromeTabs.getInstance().getSeoView().notTrialMode();
			Main.hideTrialHiddenWarning();
			// Set before dispose so the caller sees it once this dialogue has closed.
			disposeMainDialogue = true;
			dispose();

			new InfoDialogue("Thanks - LanmeRen is now licensed.", InfoDialogue.INFO);

		} else if (response.contains("user_not_assigned")) {
			EnterUserDetailsRegistrationDialogue eudrd = new EnterUserDetailsRegistrationDialogue(keyField.getKey());
			// Both dialogues close only if the details were accepted; otherwise this one stays
			// open.
			if (eudrd.isDetailsAccepted()) {
				disposeMainDialogue = true;
				dispose();
			}

		} else if (response.equals("invalid")) {

			// Unlike the two contains tests above, this branch needs the whole unwrapped reply to
			// be exactly invalid, with no spaces inside the markers.
			new InfoDialogue("The key you entered was invalid or can't be used with this version of LanmeRen.", StyledDialogue2.WARNING);

		} else {
			// unknown/error response
			new InfoDialogue("There was an error on the LanmeRen server (error code ekrd5). "
					+ "Please report this on the LanmeRen website and try again later.", StyledDialogue2.WARNING);
		}
	}

	public boolean wasDisposeMainDialogue() {
		return disposeMainDialogue;
	}

	/**
	 * Returns the text between the first start marker and the first end marker, so START+hai!+END
	 * gives hai!. Throws ParseException on null input or when either marker is absent. Whitespace
	 * inside the markers is kept.
	 */
	protected static String unwrapResponse(String response) throws ParseException {
		if (response == null) {
			throw new ParseException("Null response", 0);
		}
		int startTagIndex = response.indexOf(RESPONSE_WRAP_START);
		int endTagIndex = response.indexOf(RESPONSE_WRAP_END);
		if (startTagIndex == -1 || endTagIndex == -1) {
			throw new ParseException("Missing start or end wrapper tag", 0);
		}
		return response.substring(startTagIndex + RESPONSE_WRAP_START.length(), endTagIndex);
	}

	/**
	 * Prints the unwrapped sample between asterisks, as *hai!*, so any stray whitespace would
	 * show.
	 */
	public static void main(String[] arg) throws Exception {
		System.out.println("*" + unwrapResponse(RESPONSE_WRAP_START + "hai!" + RESPONSE_WRAP_END) + "*");
	}
}
