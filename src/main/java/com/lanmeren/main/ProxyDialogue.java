/*
 * A dialogue for editing the proxy host, port, username and password held in PSM's global root.
 * Two checkboxes control the fields through updateFieldsEnabled, which also empties any field it
 * disables. Clearing "Use proxy server" therefore wipes all four values, and OK then saves them as
 * empty, meaning no proxy. The constructor fills the fields from the stored values, ticking each
 * checkbox and calling updateFieldsEnabled before setting the text under it, so the stored values
 * are not wiped. Outside mTrawl, a per-site note links to the advanced settings.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.AdvancedSettingsDialogue;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.StyledTextField;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

//----------------Proxy dialogue class --------------------------------------------
class ProxyDialogue extends StyledDialogue2 {
	private final StyledTextField host;
	private StyledTextField port;
	private StyledTextField user;
	private JPasswordField password;
	private final JCheckBox iUse;
	private final JCheckBox iHaveLogin;

	private JLabel loginLabel;
	private JLabel portLabel;
	private JLabel firewallLabel;
	private JLabel passwordLabel;

	// constructor --------------------------------------------------------------------
	public ProxyDialogue() {
		super(Main.focusedFrame, true, true, "Proxy settings");
		host = new StyledTextField(20);
		port = new StyledTextField(5);
		user = new StyledTextField(20);
		password = new JPasswordField(20);
		iUse = new JCheckBox("Use proxy server");
		iHaveLogin = new JCheckBox("Proxy is secure");

		setHelpPage("proxysettings");

		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/*
				 * Always save all the fields. An empty host means no proxy.
				 */
				PSM.getIns().getGRoot().setProxyHost(host.getText());
				// All four values are saved even when blank. A disabled field was already emptied
				// by updateFieldsEnabled, so the stored value becomes an empty string.
				PSM.getIns().getGRoot().setProxyPort(port.getText());
				PSM.getIns().getGRoot().setProxyUsername(user.getText());
				// getPassword returns a char array, which is turned into a String for storage.
				PSM.getIns().getGRoot().setProxyPassword(new String(password.getPassword()));
				dispose();
			}
		});

		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		final JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setOpaque(false);
		iUse.setOpaque(false);
		iUse.setFocusPainted(false);
		iUse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateFieldsEnabled();
			}
		});
		loginLabel = new JLabel("Host:");
		loginLabel.setOpaque(false);
		// The controls start out in the same state updateFieldsEnabled gives when neither checkbox
		// is ticked.
		loginLabel.setEnabled(false);
		host.setEnabled(false);
		portLabel = new JLabel("Port:");
		portLabel.setEnabled(false);
		portLabel.setOpaque(false);
		port.setEnabled(false);
		iHaveLogin.setOpaque(false);
		iHaveLogin.setEnabled(false);
		iHaveLogin.setFocusPainted(false);
		// The login checkbox can only be clicked after "Use proxy server" has enabled it.
		iHaveLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateFieldsEnabled();
			}
		});
		firewallLabel = new JLabel("Username:");
		firewallLabel.setOpaque(false);
		firewallLabel.setEnabled(false);
		user.setEnabled(false);
		passwordLabel = new JLabel("Password:");
		passwordLabel.setEnabled(false);
		passwordLabel.setOpaque(false);
		password.setEnabled(false);

		panel.setLayout(new GridBagLayout());
		panel.add(iUse, GBH.gbc(0, 0, 4, 1));
		panel.add(loginLabel, GBH.gbcWidthLeftInsets(0, 1, 50));
		panel.add(host, GBH.gbc(1, 1));
		panel.add(portLabel, GBH.gbc(2, 1));
		panel.add(port, GBH.gbc(3, 1));
		panel.add(iHaveLogin, GBH.gbc(0, 2, 4, 1));
		panel.add(firewallLabel, GBH.gbcWidthLeftInsets(0, 3, 50));
		panel.add(user, GBH.gbc(1, 3));
		panel.add(passwordLabel, GBH.gbcWidthLeftInsets(0, 4, 50));
		panel.add(password, GBH.gbc(1, 4));

		JPanel pnlPerSite = new JPanel();
		pnlPerSite.setLayout(new GridBagLayout());
		pnlPerSite.setOpaque(false);
		// The note panel is always built but is added to the dialogue only when Main.isMTrawl() is
		// false.
		pnlPerSite.add(getInfoHTMLLabel((Main.isMTrawl() ? "mTrawl" : "LanmeRen")
				+ " can apply your proxy settings on a per-site basis. For example, perhaps:<br /><br />- A local site your trawling shouldn't be accessed using the proxy but access to the rest<br />of the internet should go through the proxy, or;<br /><br />- Only the site your trawling should be accessed using the proxy but all other network<br />access shouldn't use the proxy.<br /><br />To enable per-site proxy settings click:"), GBH
						.gbcWidthLeftInsets(0, 0, 6));

		final StyledEditorPane setPerSiteButton = new StyledEditorPane();
		setPerSiteButton.setOpaque(false);
		setPerSiteButton.setContentType("text/html");
		setPerSiteButton.setText("<HTML>" + Main.programLinkFont + "<A HREF=\"launch\">Settings > Advanced Settings > Per Site Proxy</A></FONT></HTML>");
		setPerSiteButton.setEditable(false);
		setPerSiteButton.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					// While advanced settings are disabled, for example during a trawl, a warning
					// is shown and the settings dialogue is not opened.
					if (Main.isAdvancedSettingsEnabled() == false) {
						new InfoDialogue(
								"Advanced Settings cannot be edited while a trawl is running. Please try again when your trawl is complete.",
								StyledDialogue2.WARNING);
						return;
					}
					new AdvancedSettingsDialogue(AdvancedSettingsDialogue.PSP);

				}
			}
		});

		pnlPerSite.add(setPerSiteButton, GBH.gbc(0, 1));
		if (Main.isMTrawl() == false) {
			panel.add(Utils.makeTitlePanel(pnlPerSite, "Per Site Proxy Note", 20), GBH.gbcWithColsRowsAndLeftPadding(0, 5, 4, 1, 0));
		}

		// A null or empty stored host is treated as "no proxy", so every field stays disabled and
		// empty.
		if (PSM.getIns().getGRoot().getProxyHost() != null && PSM.getIns().getGRoot().getProxyHost().length() > 0) {
			host.setText(PSM.getIns().getGRoot().getProxyHost());
			iUse.setSelected(true);
			// The host text is set before this call. Because iUse is already ticked,
			// updateFieldsEnabled enables the host field and does not clear it.
			updateFieldsEnabled();

			if (PSM.getIns().getGRoot().getProxyPort() != null && PSM.getIns().getGRoot().getProxyPort().length() > 0) {
				port.setText(PSM.getIns().getGRoot().getProxyPort());
			}

			if (PSM.getIns().getGRoot().getProxyUsername() != null && PSM.getIns().getGRoot().getProxyUsername().length() > 0) {
				iHaveLogin.setSelected(true);
				// iHaveLogin must be ticked before this call and the username set after it.
				// Otherwise updateFieldsEnabled would see the box unticked and clear the user
				// field.
				updateFieldsEnabled();
				user.setText(PSM.getIns().getGRoot().getProxyUsername());

				if (PSM.getIns().getGRoot().getProxyPassword() != null && PSM.getIns().getGRoot().getProxyPassword().length() > 0) {
					password.setText(PSM.getIns().getGRoot().getProxyPassword());
				}
			}
		}

		setVisible();
	}

	// helper methods ----------------------------------------------------
	private void updateFieldsEnabled() {
		// Clearing "Use proxy server" also unticks the login box. For example, when iUse is
		// cleared, iHaveLogin is unticked here, the next block empties user and password, and the
		// last block empties host and port.
		if (iUse.isSelected() == false) {
			iHaveLogin.setSelected(false);
			iHaveLogin.setEnabled(false);
			firewallLabel.setEnabled(false);
			passwordLabel.setEnabled(false);
			iHaveLogin.setEnabled(false);
		} else {
			iHaveLogin.setEnabled(true);
		}
		// This check reads the login state that the block above may have just reset, so it must
		// run after that block.
		if (iHaveLogin.isSelected() == false) {
			user.setText("");
			user.setEnabled(false);
			password.setText("");
			password.setEnabled(false);
			firewallLabel.setEnabled(false);
			passwordLabel.setEnabled(false);
		} else {
			user.setEnabled(true);
			password.setEnabled(true);
			firewallLabel.setEnabled(true);
			passwordLabel.setEnabled(true);
		}
		// Host and port are emptied only when the proxy is off. Ticking only the login box leaves
		// them as they are.
		if (iUse.isSelected() == false) {
			host.setText("");
			host.setEnabled(false);
			port.setText("");
			port.setEnabled(false);
			loginLabel.setEnabled(false);
			portLabel.setEnabled(false);
		} else {
			host.setEnabled(true);
			port.setEnabled(true);
			loginLabel.setEnabled(true);
			portLabel.setEnabled(true);
		}
	}
}
