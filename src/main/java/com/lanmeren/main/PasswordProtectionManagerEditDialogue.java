/*
 * Collects a URL fragment, a username and a password typed twice for one authentication entry. The
 * fields are blank when adding and prefilled when editing. The caller builds the dialogue, then
 * reads wasOK and the getters. OK closes the dialogue only when both password fields match, and it
 * stays disabled until all four fields are non-empty.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

class PasswordProtectionManagerEditDialogue extends StyledDialogue2 {
	// input
	final StyledTextField urlField = new StyledTextField (30);
	final StyledTextField userNameField = new StyledTextField (10);
	final JPasswordField password1Field = new JPasswordField(10);
	final JPasswordField password2Field = new JPasswordField (10);
	
	// output
	private boolean wasOK = false;
	
	public PasswordProtectionManagerEditDialogue() {
		super (Main.focusedFrame, true, true, "Add new username/password");
		init();
	}
	
	public PasswordProtectionManagerEditDialogue (String url, String userName, String password) {
		super (Main.focusedFrame, true, true, "Edit username/password");
		urlField.setText(url);
		userNameField.setText (userName);
		// Both password fields get the stored password, so an edit that leaves them unchanged
		// passes the match check on OK.
		password1Field.setText(password);
		password2Field.setText(password);
		init();
	}

	private void init() {
		getOK().addActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				// On a mismatch the warning is shown and the method returns without disposing. The
				// user can then correct the fields, and wasOK stays false.
				if (new String (password1Field.getPassword()).equals
					(new String (password2Field.getPassword())) == false) {
					Main.setWaitCursor (true);
					new InfoDialogue ("The passwords you entered did not match", 
							StyledDialogue2.WARNING);
					Main.setWaitCursor (false);
					return;
				}
				wasOK = true;
				dispose();
			}
		});
		getCancel().addActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				wasOK = false;
				dispose();
			}
		});
		
		JPanel panel = getContentPanel(10, 10, 10, 10);
		
		// Labels go in grid column 0 and inputs in column 1. Row 1 holds only the hint under the
		// URL field, so the username starts at row 2.
		panel.setLayout(new GridBagLayout());
		
		panel.add (getLabel ("Full or part URL:"), GBH.gbc(0,0));
		panel.add (urlField, GBH.gbc(1,0));
		panel.add (getInfoHTMLLabel 
				("The username / password will be sent with every http<br />" + 
				"request whose url contains the text above (case insensitive)."), GBH.gbc(1,1));
		
		panel.add (getLabel ("Username:"), GBH.gbc(0,2));
		panel.add (userNameField, GBH.gbc(1,2));
		
		panel.add (getLabel ("Password:"), GBH.gbc(0,3));
		panel.add (password1Field, GBH.gbc(1,3));
		
		panel.add (getLabel ("Retype password: "), GBH.gbc(0,4));
		panel.add (password2Field, GBH.gbc(1,4));
		
		// Called once before any key is typed, so OK starts disabled for a blank add and enabled
		// for a fully prefilled edit.
		enableDisableOK();
		// One listener is shared by all four fields and re-evaluates the OK state after each key
		// release.
		KeyListener kl = new KeyAdapter() {
			@Override
			public void keyReleased (KeyEvent e) {
				enableDisableOK();
			}
		};
		urlField.addKeyListener (kl);
		userNameField.addKeyListener (kl);
		password1Field.addKeyListener (kl);
		password2Field.addKeyListener(kl);
		
		setFirstFocus (urlField);
		setVisible();
	}

	private void enableDisableOK() {
		getOK().setEnabled (urlField.getText().length() > 0 &&
				userNameField.getText().length() > 0 && 
				new String (password1Field.getPassword()).length() > 0 &&
				new String (password2Field.getPassword()).length() > 0);
	}

	public boolean wasOK() {
		return wasOK;
	}

	public String getURL() {
		return urlField.getText();
	}
	
	public String getUserName() {
		return userNameField.getText();
	}
	
	/**
	 * Only the first field is returned, because OK already required it to equal the retype field.
	 */
	public String getPassword() {
		return new String (password1Field.getPassword());
	}
}
