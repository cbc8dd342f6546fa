/*
 * Modal dialogue that asks for a URL through a URLCombo. OK and Cancel both dispose it; the caller
 * then reads wasOK() and getText().
 */
package com.lanmeren.main;

import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.URLCombo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class OpenFromWebDialogue extends StyledDialogue2 {

	private boolean wasOK = false;
	private URLCombo url;

	public OpenFromWebDialogue() {
		super(Main.focusedFrame, true, true, "Open from the web");
		setModal(true);
		
		getCancel().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				dispose();
			}});
		getOK().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				wasOK = true;
				dispose();
			}});


		JPanel panel = getContentPanel(20, 20, 20, 20);
		panel.setLayout(new BorderLayout());
		panel.add(getLabel("URL: "), BorderLayout.WEST);
		url = new URLCombo(false);
		url.setDialogsAreModal(false);
		url.setPreferredSize(new Dimension(500, 28));
		panel.add(url, BorderLayout.CENTER);
		
		setVisible();
	}

	/**
	 * True only if OK was pressed and the URL then passes validateURLAndSave; because of
	 * short-circuiting, validation runs only after OK.
	 */
	public boolean wasOK() {
		return wasOK && url.validateURLAndSave();
	}

	public String getText() {
		return url.getText();
	}
}
