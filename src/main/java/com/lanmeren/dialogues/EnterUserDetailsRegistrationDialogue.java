/*
 * Collects a licence owner's name and email address, sends them with the licence key to a
 * registration server, and on a numeric reply stores the licence in persistent settings and
 * refreshes the main window. The constructor builds the grid layout and connects the listeners.
 * The OK button runs validateEntries and then processSend. The window close button and Cancel both
 * go through processCancelPress, which asks for confirmation before disposing. isDetailsAccepted
 * becomes true only once processSend has stored the licence.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.TrackingManager;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.KeyDialogue;
import com.lanmeren.widgets.LengthLimitedTextField;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class EnterUserDetailsRegistrationDialogue extends KeyDialogue {
	private String key;
	private JPanel panel;
	private LengthLimitedTextField txtName;
	private LengthLimitedTextField txtEmail;
	/**
	 * Set true only on the success path of processSend, just before dispose; every other outcome
	 * leaves it false.
	 */
	private boolean isDetailsAccepted = false;
	

	public EnterUserDetailsRegistrationDialogue(String key) {
		super(true, true, "Set user details for license");		
		// The same key is sent in the request and, on success, written into the secure settings.
		this.key = key;
		panel = getContentPanel();
		panel.setLayout(new GridBagLayout());
		
		panel.add(Box.createVerticalStrut(10), GBH.gbc(0, 0, 1, 1));
		panel.add(Box.createHorizontalStrut(10), GBH.gbc(2, 0, 1, 1));
		
		panel.add(createKeyDialogueTitle("License owner details", false), GBH.gbc(0, 1, 2, 1));
		panel.add(
				getLabel("Please take care to enter these details accurately. They'll be checked by"),
				GBH.gbc(0, 2, 2, 1));
		panel.add(
				getLabel("Example Software Ltd. and we'll get back to you if we need any further information."),
				GBH.gbc(0, 3, 2, 1));

		
		panel.add(Box.createVerticalStrut(20), GBH.gbc(0, 4, 1, 1));
		panel.add(getLabel("Your full name: "), GBH.gbc(0, 5, 1, 1));
		panel.add(txtName = new LengthLimitedTextField(37, 200), GBH.gbc(1, 5, 1, 1));
		
		panel.add(getLabel("(Please don't enter your company or organization name here)"), GBH.gbc(1, 6, 1, 1));
		
		panel.add(Box.createVerticalStrut(15), GBH.gbc(0, 7, 1, 1));
		panel.add(getLabel("Your email address: "), GBH.gbc(0, 8, 1, 1));
		panel.add(txtEmail = new LengthLimitedTextField(37, 200), GBH.gbc(1, 8, 1, 1));
		
		panel.add(Box.createVerticalStrut(15), GBH.gbc(0, 9, 1, 1));

        // Runs on key release, so the check sees the text after the keystroke has been applied; it
        // only tests that both fields are non-empty, and the stricter length and "@" rules are
        // left to validateEntries.
        KeyListener kl = new KeyAdapter() {
        	public void keyReleased(KeyEvent e) {
        		getOK().setEnabled(txtName.getText().length() > 0 &&
        				txtEmail.getText().length() > 0);
        	}
        };
        txtName.addKeyListener(kl);
        txtEmail.addKeyListener(kl);
		
		getOK().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (!validateEntries())
					return;
				
				processSend();					
			}
		});
		// Both fields start empty, so OK starts disabled to match what the key listener would
		// compute.
		getOK().setEnabled(false);
		
		// The window close button must not dismiss the dialogue directly; the listener below
		// routes it through the same confirmation as Cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				processCancelPress();
			}
		});
		getCancel().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				processCancelPress();
			}
		});
		
		// Called last, so every listener is attached before the dialogue is shown.
		setVisible();
	}

	/**
	 * Builds a GET request from the key, URL-encoded name and email, platform, campaign ID and
	 * install date, downloads the reply, unwraps it and then acts on its first token.
	 */
	private void processSend() {
		StringBuffer requestString = new StringBuffer("http://www.licensing.example/RegistrationServlet4/RegistrationServlet4?");
		requestString.append("requestType=registerUserDetails&");
		requestString.append("key=" + key);
		// Every Java platform supports UTF-8, so the catch is not expected to run; if it did, the
		// request would still be sent without the encoded fields.
		try {
			requestString.append("&username=" + URLEncoder.encode(txtName.getText(), "UTF-8"));
			requestString.append("&email=" + URLEncoder.encode(txtEmail.getText(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Main.println("Unsupported encoding for EnterUserDetailsRegistrationDialogue sending details: " + e);
		}
		requestString.append("&platform=" + (Utils.isMac() ? "mac" : "win"));
		requestString.append("&campaign=" + TrackingManager.getIns().getCampaignID());
		requestString.append("&installDate=" + TrackingManager.getInstallDate());
		Main.println("Enter user details request: " + requestString.toString());
		// The wait cursor brackets the blocking download; on a null reply the method returns with
		// the dialogue still open, so the user can press OK again.
		Main.setWaitCursor(true);
		PageWrapper resonsePW = IO.httpPageDownload(requestString.toString());
		Main.setWaitCursor(false);
		if (resonsePW == null)
			return;
		String responseString = resonsePW.getContent();
		
		
		try {
			// A reply that cannot be unwrapped shows code eud-uwr and also leaves the dialogue
			// open.
			responseString = EnterKeyRegistrationDialogue.unwrapResponse(responseString);
		} catch (ParseException e) {
			new InfoDialogue("There was an error interpreting the response from the LanmeRen server (code eud-uwr). Please contact Example Software Ltd. regarding this problem.", StyledDialogue2.WARNING);
			return;
		}
		
		Main.println("Unwrapped enter user details response: " + responseString);
		
		// The key already has an owner, so retrying cannot help and the dialogue is closed rather
		// than left open.
		if (responseString.equals("details_already_set")) {				
				new InfoDialogue("Cannot proceed; another user claimed this license while you were entering the details", StyledDialogue2.WARNING);
				dispose();
				return;
			}
		
		// The first whitespace-separated token must be an integer page limit, and any further
		// tokens are ignored; for example "500 x" gives 500. An empty reply shows eud1 and a
		// non-numeric first token shows eud2.
		StringTokenizer st = new StringTokenizer(responseString);
		if (!st.hasMoreTokens()) {
			new InfoDialogue("There was an error interpreting the response from the LanmeRen server (code eud1). Please contact Example Software Ltd. regarding this problem.", StyledDialogue2.WARNING);
			return;
		}
		
		int maxPagesForLicense;
		try {
			maxPagesForLicense = new Integer(st.nextToken()).intValue();
		} catch (NumberFormatException e) {
			new InfoDialogue("There was an error interpreting the response from the LanmeRen server (code eud2). Please contact Example Software Ltd. regarding this problem.", StyledDialogue2.WARNING);
			return;
		}
									
		// Licence state is written only after the reply has parsed, so any earlier failure leaves
		// the trial settings untouched.
		PSM.getIns().getSecureRoot().setTrial(false);
		PSM.getIns().getSecureRoot().setKey(key);
		PSM.getIns().getSecureRoot().setMaxPagesForLicense(maxPagesForLicense);
		PSM.getIns().getSecureRoot().setUsername(txtName.getText());
		
		// The stored username is cut to 39 characters with trailing dots for the title bar.
		Main.getMainFrame().setTitle("LanmeRen :: Licensed for use by '" + TextUtils.limitTextLengthEndDotts(PSM.getIns().getSecureRoot().getUsername(), 39) + "'");
		Main.updateInterface();
		DtChromeTabs.getInstance().refreshAllErrorsViews();
		DtChromeTabs.getInstance().getSeoView().notTrialMode();
		Main.hideTrialHiddenWarning();
		// The flag is set before dispose, so it already reads true by the time the dialogue
		// closes.
		isDetailsAccepted = true;
		dispose();
		new InfoDialogue("Thanks - LanmeRen is now licensed.", InfoDialogue.INFO);
	}

	private boolean validateEntries() {	
		if (txtName.getText().length() < 5) {
			new InfoDialogue("Please enter your full name", StyledDialogue2.WARNING);
			return false;
		}
		if (txtEmail.getText().length() < 5 || !txtEmail.getText().contains("@")) {
			new InfoDialogue("Please enter a valid email address", StyledDialogue2.WARNING);
			return false;
		}
		return true;
	}


	private void processCancelPress() {
		YNRequestDialogue ynr = new YNRequestDialogue("These details are required to start using your license key. Press OK to continue entering details.", StyledDialogue2.QUESTION, true);
		// wasOK means the user chose to keep entering details, so the dialogue stays open; any
		// other answer disposes it with isDetailsAccepted still false.
		if (ynr.wasOK())
			return;
		dispose();		
	}

	public boolean isDetailsAccepted() {
		return isDetailsAccepted;
	}

}
