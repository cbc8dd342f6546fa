/*
 * Shows a form for an FTP host, port, username, password and active or passive mode, prefilled
 * from the connection settings saved in the editor settings. Picking a saved host in the editable
 * host box copies that host's stored port, login and mode into the form. Connect first saves the
 * form as the entry for that host and marks it last used, then opens an FTPConnectingDialogue with
 * a new connection object and this dialogue. callBack stores the resulting FTP client and closes
 * the dialogue; getClient returns that client, or null before callBack runs.
 */
package com.lanmeren.dialogues;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFTPConnection;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;
import com.enterprisedt.net.ftp.FTPClient;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class FTPConnector extends StyledDialogue2 {

    private JComboBox hostName = new JComboBox();
    /**
     * Defaults to port 21 and accepts values from 0 to 65535 in steps of 1.
     */
    private JSpinner port = new JSpinner(new SpinnerNumberModel(21, 0, 65535, 1));
    private StyledTextField username = new StyledTextField(20);
    private JPasswordField password = new JPasswordField(20);
    private JRadioButton active = new JRadioButton("Active");
    private JRadioButton passive = new JRadioButton("Passive");
    /**
     * Stays null until callBack supplies a client, so getClient returns null after a cancel or if
     * callBack never ran.
     */
    private FTPClient client = null;

    private JFrame frame;

    public FTPConnector(JFrame parentFrame) {
        super(parentFrame, true, true, "Open FTP Connection");
        frame = parentFrame;
        getOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                ok();
            }
        });
        getOK().setText("Connect");
        getCancel().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });
        // Labels sit in column 0, anchored east so they line up against the inputs; the inputs go
        // in column 1 spanning two cells, and both columns walk down rows 0 to 4.
        JPanel panel = getContentPanel(10, 10, 10, 10);
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 0, 2, 0);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(getLabel("Host:  "), gbc);
        gbc.gridy++;
        panel.add(getLabel("Port:  "), gbc);
        gbc.gridy++;
        panel.add(getLabel("Username:  "), gbc);
        gbc.gridy++;
        panel.add(getLabel("Password:  "), gbc);
        gbc.gridy++;
        panel.add(getLabel("Mode:  "), gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(hostName, gbc);
        gbc.gridy++;
        // Only the host box stretches to fill its cell; fill goes back to NONE here, so the port
        // and later inputs keep their preferred size.
        gbc.fill = GridBagConstraints.NONE;
        panel.add(port, gbc);
        gbc.gridy++;
        panel.add(username, gbc);
        gbc.gridy++;
        gbc.gridwidth = 1;
        panel.add(password, gbc);
        gbc.gridy++;
        JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        modePanel.setOpaque(false);
        active.setOpaque(false);
        passive.setOpaque(false);
        modePanel.add(active);
        modePanel.add(passive);
        // Grouping the two mode buttons makes them exclusive, so selecting one deselects the
        // other.
        ButtonGroup bg = new ButtonGroup();
        bg.add(active);
        bg.add(passive);
        panel.add(modePanel, gbc);

        boolean hasSavedHost = false;
        // Every saved host is added to the box, and the one equal to the last used host is
        // selected. Adding the first item to an empty combo box selects it, so if no saved host
        // matches the last used one, the first saved host stays selected.
        for (PSFTPConnection ftpcs : PSM.getIns().getGRoot().getEditorSettings().getFtpConnectionSettings()) {
            hostName.addItem(ftpcs.getHost());
            hasSavedHost = true;
            if (PSM.getIns().getGRoot().getEditorSettings().getLastUsedFTPHost() != null && PSM.getIns().getGRoot().getEditorSettings().getLastUsedFTPHost().equals(ftpcs.getHost())) {
                hostName.setSelectedItem(ftpcs.getHost());
            }
        }
        // Fills the form from the first saved entry whose host equals the selected one. With no
        // saved hosts the fields stay empty and active mode is the default.
        if (hasSavedHost) {
            for (PSFTPConnection ftpcs : PSM.getIns().getGRoot().getEditorSettings().getFtpConnectionSettings()) {
                if (ftpcs.getHost().equals((String) hostName.getSelectedItem())) {
                    port.setValue(ftpcs.getPort());
                    username.setText(ftpcs.getUsername());
                    password.setText(ftpcs.getPassword());
                    if (ftpcs.isActive()) {
                        active.setSelected(true);
                    } else {
                        passive.setSelected(true);
                    }
                    break;
                }
            }
        } else {
            active.setSelected(true);
        }

        // Picking a saved host fills in its stored settings
        hostName.setEditable(true);
        // Registered only after the initial fill, so the addItem and setSelectedItem calls above
        // do not fire it. The match is case-sensitive, and a typed host that matches no entry
        // leaves the fields as they were.
        hostName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (PSFTPConnection ftpcs : PSM.getIns().getGRoot().getEditorSettings().getFtpConnectionSettings()) {
                    if (ftpcs.getHost().equals((String) hostName.getSelectedItem())) {
                        port.setValue(ftpcs.getPort());
                        username.setText(ftpcs.getUsername());
                        password.setText(ftpcs.getPassword());
                        if (ftpcs.isActive()) {
                            active.setSelected(true);
                        } else {
                            passive.setSelected(true);
                        }
                        break;
                    }
                }
            }
        });
        // When host and username are both non-blank, as after loading a saved entry, focus starts
        // in the password field; otherwise it starts in the host box.
        if (hostName.getSelectedItem() != null && ((String) hostName.getSelectedItem()).trim().length() > 0 && username.getText() != null && username.getText().trim().length() > 0) {
            setFirstFocus(password);
        } else {
            setFirstFocus(hostName);
        }

        setVisible();
    }

    private void ok() {
        // Saving comes before connecting, so the entered settings are kept even if the connection
        // fails.
        saveSettings();  // First save the settings...
        PSFTPConnection ftpcs = new PSFTPConnection((String) hostName.getSelectedItem(), ((Integer) port.getValue()).intValue(), username.getText(), password.getText(), active.isSelected());
        new FTPConnectingDialogue(frame, ftpcs, getSelf()); // and then try to connect.
    }

    public FTPConnector getSelf() {
        return this;
    }

    /**
     * Replaces any saved entries whose host matches the entered one ignoring case, so a saved
     * 'MyHost' and an entered 'myhost' leave one entry, for 'myhost'. Matches are gathered first
     * and removed after the loop, so the settings list is not changed while it is being iterated.
     */
    private void saveSettings() {
        PSFTPConnection ftpcs = new PSFTPConnection((String) hostName.getSelectedItem(), ((Integer) port.getValue()).intValue(), username.getText(), password.getText(), active.isSelected());
        List<PSFTPConnection> itemsToRemove = new ArrayList<PSFTPConnection>();
        for (PSFTPConnection rftpcs : PSM.getIns().getGRoot().getEditorSettings().getFtpConnectionSettings()) {
            if (rftpcs.getHost().equalsIgnoreCase(ftpcs.getHost())) {
                itemsToRemove.add(rftpcs);
            }
        }
        PSM.getIns().getGRoot().getEditorSettings().removeAllFtpConnectionSettings(itemsToRemove);
        PSM.getIns().getGRoot().getEditorSettings().addFtpConnectionSettings(ftpcs);
        PSM.getIns().getGRoot().getEditorSettings().setLastUsedFTPHost(ftpcs.getHost());
    }

    /**
     * Stores the client from the connection attempt and closes this dialogue; callers then read it
     * through getClient.
     */
    public void callBack(FTPClient ftpClient) {
        client = ftpClient;
        dispose();
    }

    public FTPClient getClient() {
        return client;
    }
}
