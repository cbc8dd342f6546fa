/*
 * Collects a key split across four text boxes shown with dashes between them, with optional Paste
 * and Clear buttons. When a box passes on text, handover moves focus and that text into the next
 * box, in order from f1 to f4. Clear is enabled only while some box holds text, and Paste only
 * while the clipboard offers plain text. setEditable(false) forces both buttons off.
 */
package com.lanmeren.widgets;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.main.Main;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class KeyField extends JPanel implements ClipboardOwner {

	private HandoverTextField f1;
	private HandoverTextField f2;
	private HandoverTextField f3;
	private HandoverTextField f4;
	
	private JButton clear;
	private JButton paste;
	
	private boolean editable = true;
	
	public KeyField(Window window, boolean includeButtons) {
		setOpaque(false);
		
		setLayout(new FlowLayout(FlowLayout.CENTER));
		
		f1 = new HandoverTextField(this);
		f2 = new HandoverTextField(this);
		f3 = new HandoverTextField(this);
		f4 = new HandoverTextField(this);
		
		add(f1);
		add(new JLabel("-"));
		add(f2);
		add(new JLabel("-"));
		add(f3);
		add(new JLabel("-"));
		add(f4);
		
		// Both buttons are built before the includeButtons check, so the enable methods and the
		// window listener can use them even when neither button is added.
		paste = new JButton("Paste");
		paste.setMargin(new Insets(0, 5, 0, 5));
		paste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				f1.setText(null);
				f2.setText(null);
				f3.setText(null);
				f4.setText(null);
				f1.requestFocusInWindow();
				
				// Pasting on a later event-queue turn lets the focus request and the cleared text
				// settle first, so the paste lands at the start of f1.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						f1.setCaretPosition(0);
						f1.paste();
						enableDisableClear();
					}
				});
			}
		});

		// Clipboard contents can change while the window is inactive, so Paste is rechecked each
		// time the window is activated.
		window.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				enableDisablePaste();
			}
		});
		
		clear = new JButton("Clear");
		clear.setMargin(new Insets(0, 5, 0, 5));
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				f1.setText(null);
				f2.setText(null);
				f3.setText(null);
				f4.setText(null);
				enableDisableClear();
				f1.grabFocus();
				f1.setCaretPosition(0);
			}
		} );
		
		if (!includeButtons) return;
		
		add(paste);
		add(clear);
		
		KeyListener kl = new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				enableDisableClear();
			}
		};
		
		addKeyListenerToKeyFields(kl);
		
		enableDisableClear();
	}
	
	public StyledTextField getFirstField() {
		return f1;
	}
	
	private void enableDisablePaste() {
		try {
			// Any exception from this chain, such as no plain-text flavor on the clipboard, is
			// caught below and leaves Paste disabled.
			Toolkit toolKit = Main.focusedFrame.getToolkit();
			Clipboard clipboard = toolKit.getSystemClipboard();
			paste.setEnabled(clipboard.getContents(this).getTransferData(DataFlavor.plainTextFlavor) != null);

			if (!editable) paste.setEnabled(false);
		}
		catch (Exception cbe) {
			Main.println("Judging clipboard error in KeyField: " + cbe);
			paste.setEnabled(false);
		}		
	}

	private void enableDisableClear() {
		clear.setEnabled(
			f1.getText().length() > 0 ||
			f2.getText().length() > 0 ||
			f3.getText().length() > 0 ||
			f4.getText().length() > 0
		);

		if (!editable) clear.setEnabled(false);
	}

	public void setKey(String key) {
		f1.setText(null);
		f2.setText(null);
		f3.setText(null);
		f4.setText(null);
		
		// The whole key goes into f1, and the other boxes stay empty after the clearing above.
		f1.setText(key);

		enableDisableClear();
	}	

	/**
	 * Boxes ABCD, EFGH, IJKL and MNOP give "ABCD-EFGH-IJKL-MNOP", and four empty boxes give "---".
	 */
	public String getKey() {
		return f1.getText()+"-"+f2.getText()+"-"+f3.getText()+"-"+f4.getText();
	}	
	
	/**
	 * Only the lengths are checked, so lengths of 4, 4, 4 and 3 return false.
	 */
	public boolean isFilled() {
		return
			f1.getText().length() == 4 &&
			f2.getText().length() == 4 &&
			f3.getText().length() == 4 &&
			f4.getText().length() == 4;
	}	
	
	private void addKeyListenerToKeyFields(KeyListener kl) {
		f1.addKeyListener(kl);
		f2.addKeyListener(kl);
		f3.addKeyListener(kl);
		f4.addKeyListener(kl);
	}
	
	public void setEditable(boolean _editable) {
		this.editable = _editable;
		
		f1.setEditable(editable);
		f2.setEditable(editable);
		f3.setEditable(editable);
		f4.setEditable(editable);
		enableDisableClear();
		enableDisablePaste();
	}
	
	/**
	 * Focus moves to the next box first, and its text is set on a later event-queue turn with the
	 * caret placed after it. When f4 is the source no box follows, so the text is dropped and a
	 * warning is shown.
	 */
	public void handover(final String text, HandoverTextField source) {
		if (source.equals(f1)) {
			f2.requestFocusInWindow();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					f2.setText(text);
					f2.setCaretPosition(f2.getText().length());
				}
			});
		} else if (source.equals(f2)) {
			f3.requestFocusInWindow();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					f3.setText(text);
					f3.setCaretPosition(f3.getText().length());
				}
			});
		} else if (source.equals(f3)) {
			f4.requestFocusInWindow();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					f4.setText(text);
					f4.setCaretPosition(f4.getText().length());
				}
			});
		} else if (source.equals(f4)) {
			new InfoDialogue("Please check the key before proceeding; more characters than expected were entered.", StyledDialogue2.WARNING);
		}
		enableDisableClear();
	}
	
	/**
	 * Nothing needs to happen on losing ownership; the interface lets this panel be the requestor
	 * passed to getContents.
	 */
	public void lostOwnership(Clipboard clipboard,Transferable contents) {}
}
