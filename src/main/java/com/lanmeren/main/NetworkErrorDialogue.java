/*
 * Dialog reporting a failed network operation. It shows a fixed explanation above a scrollable,
 * read-only copy of the exception's message and string form, and offers Retry, Proxy Settings,
 * Cancel and Quit. Each button sets two flags and disposes the dialog, and the caller then reads
 * the choice through isRetry and isProxy; both false means cancel. Quit also calls Main.quit
 * before disposing.
 */
package com.lanmeren.main;

import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

class NetworkErrorDialogue extends StyledDialogue2 {
	
	private boolean isRetry;
	private boolean isProxy;
	
	public NetworkErrorDialogue(Exception ioe) {
		
		super(Main.focusedFrame, false, false, "Network error");
		
		// Both flags start false, so a dialog closed without Retry or Proxy Settings reports
		// neither.
		isRetry = false;
		isProxy = false;
		
		//Main panel
		
		JPanel panel = getContentPanel(10, 10, 10, 10);	
		panel.setLayout(new java.awt.BorderLayout());

		//Top label detailing error
		
		panel.add(Utils.getSpacerPanel(getHTMLLabel("<b>A network error has occurred</b><br />" +
					"If you are not connected to the network, please reconnect and press retry;<br />" +
					"alternatively this could be a problem with your proxy settings or the remote server."),
				0, 0, 10, 0), BorderLayout.NORTH);
		
		//Show exception
		
		StyledTextArea textArea = new StyledTextArea(ioe.getMessage() + "\n\n" + ioe);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		// Word wrapping with no horizontal scrollbar makes long messages grow downward inside the
		// 500 by 300 viewport.
		JScrollPane scroller = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setPreferredSize(new Dimension(500, 300));
		panel.add(scroller, BorderLayout.CENTER);
		
		//Retry button
	
		JButton retry = new JButton("Retry");
		retry.setToolTipText("Retry");
		addButton(retry);
		
		retry.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each choice sets both flags, so at most one of them is true.
				isRetry = true;
				isProxy = false;
				dispose();
			}
		});
		
		//Proxy settings button
		
		JButton proxy = new JButton("Proxy Settings");
		proxy.setToolTipText("Show proxy settings");
		addButton(proxy);
		
		proxy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isProxy = true;
				isRetry = false;
				dispose();
			}
		});
		
		//Cancel button
		
		JButton cancel = new JButton("Cancel");
		cancel.setToolTipText("Cancel operation");
		addButton(cancel);
		
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isRetry = false;
				isProxy = false;
				dispose();
			}
		});
		
		//Quit button
		
		JButton quit = new JButton("Quit");
		quit.setToolTipText("Exit " + ((Main.isMTrawl()) ? "mTrawl" : "LanmeRen"));
		addButton(quit);
		
		quit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Main.quit();
				dispose();
			}
		});
		
		setVisible();
		
	}
	
	public boolean isRetry() {return isRetry;}
	
	public boolean isProxy() {return isProxy;}
	
}
