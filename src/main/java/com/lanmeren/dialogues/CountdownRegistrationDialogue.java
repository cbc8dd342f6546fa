/*
 * Shows how many evaluation days remain on a free license and offers four actions: buy a key,
 * enter a key, continue, or exit the application. The constructor records in PSM's secure root
 * whether results are restricted and saves settings straight away. When no days remain, it marks
 * the trial restricted and returns without showing anything. Otherwise it clears the restriction,
 * builds the countdown text, and calls addButtons() before show(). Each action can be reached
 * through an HTML hyperlink, dispatched by its URL string, or through the arrow label beside it,
 * dispatched by event source, and both paths run the same code.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.RegistrationManager2;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.RegistrationDialogue;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class CountdownRegistrationDialogue extends RegistrationDialogue {
	/**
	 * The four arrow labels share one icon, and ml tells them apart by object identity, so each
	 * label needs its own instance.
	 */
	private JLabel continueLabel = new JLabel(IO.getImageIconForPlatform("nextLargeBlue.png"));
	private JLabel purchaseLabel = new JLabel(IO.getImageIconForPlatform("nextLargeBlue.png"));
	private JLabel enterKeyLabel = new JLabel(IO.getImageIconForPlatform("nextLargeBlue.png"));
	private JLabel exitLabel = new JLabel(IO.getImageIconForPlatform("nextLargeBlue.png"));
	/**
	 * Created in addButtons() and attached to each label by rightArrowAndText(), so it must be
	 * assigned before the first label row is built.
	 */
	private MouseListener ml;
	
	public CountdownRegistrationDialogue(int daysLeft) {
		super(500 + 257, 252, "Evaluation key", null);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalStrut(15));
		
		JPanel outerPanel = new JPanel();
		outerPanel.setBackground(new Color(248, 248, 248));
		outerPanel.setOpaque(true);
		outerPanel.setLayout(new BorderLayout());
		outerPanel.add(Box.createHorizontalStrut(3), BorderLayout.WEST);
		outerPanel.add(panel, BorderLayout.CENTER);
		getContentPanel().add(outerPanel);
		
		// With zero or negative days, the trial becomes restricted and is saved, and the
		// constructor returns before any text or buttons are added or show() is called.
		if(daysLeft <= 0) {
			PSM.getIns().getSecureRoot().setResultsRestrictedTrial(true);
			IO.saveSettings();
			return;
		}

		// The size is set only on the path that goes on to show the dialogue.
		setSize(500 + 115, 500);
		
		panel.add(getTextArea("<HTML><CENTER><FONT size=\"6\" face=\"arial\" color=\"#000000\">You are currently using a free LanmeRen license. You have</FONT></CENTER></HTML>"));
		panel.add(getTextArea("<HTML><CENTER><FONT size=\"100\" face=\"arial\" color=\"#FF0000\"><B>" + new Integer(daysLeft).toString() + "</B></HTML></CENTER>"));
		// daysLeft is at least 1 here, so a value of 1 takes the singular "day" wording and 2 or
		// more takes the plural.
		if(daysLeft > 1) {
			panel.add(getTextArea("<HTML><CENTER><FONT size=\"6\" face=\"arial\" color=\"#000000\">days until your evaluation expires. At that time the amount of errors you can view will become restriced again. Please choose an option below.</FONT></CENTER></HTML>"));
		} else {
			panel.add(getTextArea("<HTML><CENTER><FONT size=\"6\" face=\"arial\" color=\"#000000\">day until your evaluation key expires. At that time the amount of errors you can view will become restriced again. Please choose an option below.</FONT></CENTER></HTML>"));
		}
		// A positive count lifts the restriction, and the change is saved before the dialogue
		// appears.
		PSM.getIns().getSecureRoot().setResultsRestrictedTrial(false);
		IO.saveSettings();
		
		panel.add(Box.createVerticalStrut(15));
		addButtons(panel);
		panel.add(Box.createVerticalStrut(15));
		show();
	}
	
	/**
	 * Wraps a read-only HTML pane in a BorderLayout panel with 15 px strut margins on the left and
	 * right and none above or below.
	 */
	private JPanel getTextArea(String text) {
		StyledEditorPane textStatus = new StyledEditorPane();
		textStatus.setEditable(false);
		textStatus.setContentType("text/html");
		textStatus.setText(text);
		textStatus.setOpaque(false);
		Utils.setHTMLTextAreaAsUnEditable(textStatus);
		
		final JPanel textAreaPadding = new JPanel();
		textAreaPadding.setLayout(new BorderLayout());
		textAreaPadding.setOpaque(false);
		textAreaPadding.add(Box.createHorizontalStrut(15), BorderLayout.WEST);
		textAreaPadding.add(Box.createHorizontalStrut(15), BorderLayout.EAST);
		textAreaPadding.add(Box.createVerticalStrut(0), BorderLayout.NORTH);
		textAreaPadding.add(Box.createVerticalStrut(0), BorderLayout.SOUTH);
		textAreaPadding.add(textStatus, BorderLayout.CENTER);
		return textAreaPadding;
	}
	
	/**
	 * Builds a row with a 20 px indent, the clickable arrow label and its link pane. ml is
	 * registered here, so addButtons() sets it before calling this method.
	 */
	private JPanel rightArrowAndText(JLabel label, StyledEditorPane textArea) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setOpaque(false);
		
		panel.add(Box.createHorizontalStrut(20));
		
		label.addMouseListener(ml);
		label.setOpaque(false);
		panel.add(label);
		
		panel.add(textArea);
		
		return panel;
	}
	
	private void addButtons(JPanel panel) {
		panel.add(Box.createVerticalStrut(15));
		
		// Only ACTIVATED events act, so hover events are ignored, and a URL that matches none of
		// the four strings does nothing.
		final HyperlinkListener hl = new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					if(e.getURL().toString().equals("http://CONTINUE")) {
						CountdownRegistrationDialogue.this.dispose();
					} else if(e.getURL().toString().equals("http://INPUT_KEY")) {
						// This dialogue closes only when the key dialogue's
						// wasDisposeMainDialogue() returns true; otherwise it stays open.
						EnterKeyRegistrationDialogue rerd = new EnterKeyRegistrationDialogue();
						if(rerd.wasDisposeMainDialogue()) {
							CountdownRegistrationDialogue.this.dispose();
						}
					} else if(e.getURL().toString().equals("http://PURCHASE")) {
						RegistrationManager2.showPurchasePage();
					} else if(e.getURL().toString().equals("http://EXIT")) {
						System.exit(0);
					}
				}
			}
		};
		
		ml = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// The wait cursor brackets whichever action runs, but System.exit ends the process
				// before the cursor is reset.
				Main.setWaitCursor(true);
				if(e.getSource().equals(continueLabel)) {
					CountdownRegistrationDialogue.this.dispose();
				} else if(e.getSource().equals(purchaseLabel)) {
					RegistrationManager2.showPurchasePage();
				} else if(e.getSource().equals(enterKeyLabel)) {
					EnterKeyRegistrationDialogue rerd = new EnterKeyRegistrationDialogue();
					if(rerd.wasDisposeMainDialogue()) {
						CountdownRegistrationDialogue.this.dispose();
					}
				} else if(e.getSource().equals(exitLabel)) {
					System.exit(0);
				}
				Main.setWaitCursor(false);
			}
		};
		
		StyledEditorPane textArea1 = new StyledEditorPane();
		textArea1.setContentType("text/html");
		// Link URLs act as action codes that hl compares as whole strings, so each href and its
		// check there must match exactly.
		textArea1.setText("<HTML><FONT size=\"6\" face=\"arial\" color=\"#7777CC\"><A href=\"http://PURCHASE\">Buy a license key</A></HTML>");
		Utils.setHTMLTextAreaAsUnEditable(textArea1);
		textArea1.addHyperlinkListener(hl);
		panel.add(rightArrowAndText(purchaseLabel, textArea1));
		
		StyledEditorPane textArea2 = new StyledEditorPane();
		textArea2.setContentType("text/html");
		textArea2.setText("<HTML><FONT size=\"6\" face=\"arial\" color=\"#7777CC\"><A href=\"http://INPUT_KEY\">Enter a key you have received</A></HTML>");
		Utils.setHTMLTextAreaAsUnEditable(textArea2);
		textArea2.addHyperlinkListener(hl);
		panel.add(rightArrowAndText(enterKeyLabel, textArea2));
		
		StyledEditorPane textArea3 = new StyledEditorPane();
		textArea3.setContentType("text/html");
		textArea3.setText("<HTML><FONT size=\"6\" face=\"arial\" color=\"#7777CC\"><A href=\"http://CONTINUE\">Continue with free evaluation</A></HTML>");
		Utils.setHTMLTextAreaAsUnEditable(textArea3);
		textArea3.addHyperlinkListener(hl);
		panel.add(rightArrowAndText(continueLabel, textArea3));
		
		StyledEditorPane textArea4 = new StyledEditorPane();
		textArea4.setContentType("text/html");
		textArea4.setText("<HTML><FONT size=\"6\" face=\"arial\" color=\"#7777CC\"><A href=\"http://EXIT\">Exit LanmeRen</A></HTML>");
		Utils.setHTMLTextAreaAsUnEditable(textArea4);
		textArea4.addHyperlinkListener(hl);
		panel.add(rightArrowAndText(exitLabel, textArea4));
	}
}
