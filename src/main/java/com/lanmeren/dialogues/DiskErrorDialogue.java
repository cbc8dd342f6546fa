/*
 * Shows a disk error's message in a read-only, word-wrapped text area and lets the user pick Retry
 * or Cancel, or a single OK button when retry is not allowed. The choice is recorded in isRetry,
 * which a caller can read through isRetry().
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class DiskErrorDialogue extends StyledDialogue2 {

	/**
	 * Stays false unless Retry is pressed; closing with Cancel or OK sets it to false.
	 */
	private boolean isRetry = false;

	/**
	 * Offers Retry by default.
	 */
	public DiskErrorDialogue(IOException ioe) {
		this(ioe, true);
	}

	public DiskErrorDialogue(IOException ioe, boolean allowRetry) {

		super(Main.focusedFrame, false, false, "Error", StyledDialogue2.WARNING);

		JPanel panel = getContentPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		textPanel.add(Box.createHorizontalStrut(10));
		textPanel.setOpaque(false);

		JPanel textInnerPanel = new JPanel();
		textInnerPanel.setOpaque(false);
		textInnerPanel.setLayout(new BoxLayout(textInnerPanel, BoxLayout.Y_AXIS));

		textPanel.add(textInnerPanel);

		textInnerPanel.add(Box.createVerticalStrut(25));
		textInnerPanel.add(getLabel("Disk error"));
		textInnerPanel.add(Box.createVerticalStrut(5));
		textInnerPanel.add(getLabel("A disk error has occurred, a description of the error is below:"));
		textInnerPanel.add(Box.createVerticalStrut(5));

		panel.add(textPanel);

		// Only the exception's message is shown, not its type or stack trace.
		final StyledTextArea textArea = new StyledTextArea(ioe.getMessage());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setBorder(new LineBorder(Color.lightGray));
		textArea.setMargin(new Insets(5, 5, 5, 5));
		textArea.setPreferredSize(new Dimension(500, 300));

		// Every mouse move, drag, press, release and click collapses the selection to the start,
		// so a mouse selection never stays highlighted.
		textArea.addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent e) {
				textArea.select(0, 0);
			}

			public void mouseMoved(MouseEvent e) {
				textArea.select(0, 0);
			}
		});

		textArea.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				textArea.select(0, 0);
			}

			public void mouseReleased(MouseEvent e) {
				textArea.select(0, 0);
			}

			public void mouseClicked(MouseEvent e) {
				textArea.select(0, 0);
			}
		});

		JPanel paddingPanel = new JPanel(new BorderLayout());
		paddingPanel.setOpaque(false);

		paddingPanel.add(textArea, BorderLayout.CENTER);
		paddingPanel.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
		paddingPanel.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
		paddingPanel.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		paddingPanel.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);

		panel.add(paddingPanel);

		// The Retry button is always built and given its listener, but it is added to the dialogue
		// only when allowRetry is true.
		JButton retry = new JButton("Retry");
		retry.setToolTipText("Retry");

		if (allowRetry) {
			addButton(retry);
		}

		retry.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				isRetry = true;
				dispose();
			}
		});

		JButton cancel = new JButton("Cancel");
		// Without retry the only button reads OK, but it behaves like Cancel and leaves isRetry
		// false.
		if (!allowRetry) {
			cancel.setText("OK");
		}
		addButton(cancel);

		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				isRetry = false;
				dispose();
			}
		});

		// Shown only after all buttons and listeners are in place.
		setVisible();
	}

	public boolean isRetry() {
		return isRetry;
	}
}
