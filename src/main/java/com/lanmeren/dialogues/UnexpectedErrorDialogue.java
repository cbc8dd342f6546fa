/*
 * Reports an exception to the user and asks whether to retry. The constructor logs the stack
 * trace, shows the exception message read-only in a wrapped, scrollable area, and adds Retry and
 * Cancel buttons that set isRetry and dispose the dialogue. The caller reads isRetry() afterwards
 * to decide whether to repeat the failed operation.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Show a message to the user explaining there has been an unexpected error
 * Give them the option to retry or cancel the operation
 */

public class UnexpectedErrorDialogue extends StyledDialogue2{
	
	/**
	 * Stays false unless Retry is pressed, so a close that runs neither handler counts as cancel.
	 */
	private boolean isRetry = false;
	
	public UnexpectedErrorDialogue(Exception ioe){
		
		super(Main.focusedFrame, false, false, "Error", StyledDialogue2.WARNING);
		
		// The header goes through Main.println while printStackTrace writes to standard error, so
		// the two may end up in different streams.
		Main.println("Unexcepected error exception stack trace:");
		ioe.printStackTrace();
			
		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new GridBagLayout());
		
		JLabel lblTitle = getLabel("Unexpected Error");
		setFontBold(lblTitle);
		panel.add(lblTitle, GBH.gbc(0, 0));
		
		panel.add(getLabel("An unexpected error has occurred, a description of the error is below:"), GBH.gbc(0, 1));
		
		// Only the message is shown to the user; the stack trace appears only in the log.
		final StyledTextArea textArea = new StyledTextArea(ioe.getMessage());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);

		textArea.setEditable(false);
		textArea.setMargin(new Insets(5, 5, 5, 5));
		// Each mouse move, drag, press, release and click collapses the selection to offset 0, so
		// the read-only text never stays highlighted.
		textArea.addMouseMotionListener(
			new MouseMotionAdapter(){
				public void mouseDragged(MouseEvent e) {
					textArea.select(0, 0);
				}
				public void mouseMoved(MouseEvent e) {
					textArea.select(0, 0);
				}
			}
		);
		textArea.addMouseListener(
			new MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					textArea.select(0, 0);
				}
				public void mouseReleased(MouseEvent e) {
					textArea.select(0, 0);
				}
				public void mouseClicked(MouseEvent e) {
					textArea.select(0, 0);
				}
			}
		);
		
		// Horizontal scrolling is turned off, so line wrapping has to stay on or long lines would
		// be cut off at the right edge.
		JScrollPane scroller = new JScrollPane(textArea, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setPreferredSize(new Dimension(500, 300));
		panel.add(scroller, GBH.gbc(0, 2));
		
		JButton retry = new JButton("Retry");
		retry.setToolTipText("Retry");
		super.addButton(retry);
		retry.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					isRetry = true;
					dispose();
				}
			}
		);
		
		JButton cancel = new JButton("Cancel");
		cancel.setToolTipText("Cancel");
		super.addButton(cancel);
		cancel.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					isRetry = false;
					dispose();
				}
			}
		);

		setVisible();
	}

	public boolean isRetry() {
		return isRetry;
	}
		
}
