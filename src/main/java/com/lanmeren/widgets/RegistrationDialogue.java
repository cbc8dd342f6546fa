/*
 * Builds a modal, fixed-size dialogue owned by Main.focusedFrame, with an optional read-only
 * description at the top and a vertical content panel that callers fill through getContentPanel.
 * The window's close button is set to do nothing. show centres the dialogue and, if setFirstFocus
 * was called beforehand, focuses that component once the window opens. Static helpers build title
 * and text labels from shared fonts, optionally wrapped in a centring panel.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

public class RegistrationDialogue extends JDialog {

	/**
	 * Read by show, which adds the focus listener only when this is non-null, so it must be set
	 * before show is called.
	 */
	private JComponent firstFocus;
	
	private JPanel contentPanel;
	private JPanel titleAndDescPanel;
	
	/**
	 * These fonts are static, so every instance and the getters below share the same objects.
	 */
	private static Font title1Font = new Font("arial", Font.BOLD, 20);
	private static Font title2Font = new Font("arial", Font.BOLD, 16);
	private static Font textFont = new Font("arial", Font.PLAIN, 14);
	private static Font explainationFont = new Font("arial", Font.PLAIN, 14);
	
	public RegistrationDialogue(int x, int y, String title, String descriptionText) {
		
		super(Main.focusedFrame);
		init(x, y, title, descriptionText);
	}
	
	private void init(int x, int y, String title, String descriptionText) {
		
		setModal(true);
	
		setSize(x, y);
		setTitle(title);
	
		// Clicking the window's close button does nothing, so code must hide or dispose the
		// dialogue.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
	
		// Create the content panels
	
		GradientPanel panel = new GradientPanel(new Color(248,248,248), new Color(248,248,248));
		panel.setLayout(new BorderLayout());
	
		if (descriptionText != null) {
			// Created before addDescriptionText runs, because that method adds to this panel;
			// without a description it stays null and the dialogue has no north area.
			titleAndDescPanel = new JPanel(new BorderLayout());
			titleAndDescPanel.setOpaque(false);
			addDescriptionText(descriptionText);
			panel.add(titleAndDescPanel, BorderLayout.NORTH);
		}
	
		contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		panel.add(contentPanel, BorderLayout.CENTER);
	
		getContentPane().add(panel);
	}
	
	private void addDescriptionText(String text) {
		
		final StyledTextArea textArea = new StyledTextArea();
		textArea.setText(text);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setFont(explainationFont);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setMargin(new Insets(0, 0, 0, 0));
		textArea.setBorder(new LineBorder(Color.lightGray));
		textArea.setMargin(new Insets(5, 5, 5, 5));
		
		// Every mouse move, drag, press, release and click resets the selection to empty, so the
		// description text cannot be highlighted.
		textArea.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				textArea.select(0,0);
			}
			public void mouseMoved(MouseEvent e) {
				textArea.select(0,0);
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
		
		// An opaque light-grey panel sits behind the transparent text area so the bordered box
		// shows a solid fill.
		JPanel gp = new JPanel();
		gp.setOpaque(true);
		gp.setBackground(new Color(248,248,248));
		gp.setLayout(new BorderLayout());
		gp.add(textArea);
		
		// Pads the box by 7 pixels on each side, 10 above and 5 below.
		JPanel textAreaPadding = new JPanel();
		textAreaPadding.setLayout(new BorderLayout());
		textAreaPadding.setOpaque(false);
		textAreaPadding.add(Box.createHorizontalStrut(7), BorderLayout.WEST);
		textAreaPadding.add(Box.createHorizontalStrut(7), BorderLayout.EAST);
		textAreaPadding.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
		textAreaPadding.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
		textAreaPadding.add(gp, BorderLayout.CENTER);
	
		titleAndDescPanel.add(textAreaPadding, BorderLayout.SOUTH);
	}
	
	public JPanel getContentPanel() {
		return contentPanel;
	}
	
	public void setFirstFocus(JComponent component) {
		this.firstFocus = component;
	}
	
	/**
	 * Centres the dialogue before it becomes visible; because the dialogue is modal, super.show
	 * blocks the caller until the dialogue is hidden.
	 */
	public void show() {
		
		Utils.centreDialogue(this);
	
		if (firstFocus != null)
			addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					firstFocus.requestFocus();
				}
			});
	
		super.show();
	}
	
	/**
	 * With centre false the bare label is returned. With centre true it is wrapped in a
	 * transparent FlowLayout panel with zero gaps, which centres it horizontally inside a wider
	 * parent such as the BoxLayout content panel.
	 */
	public static synchronized JComponent createTitle1(String text, boolean centre) {
	
		JLabel titleField = new JLabel(text);
		titleField.setFont(title1Font);
		titleField.setOpaque(false);
	
		if (!centre) return titleField;
	
		JPanel centrePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		centrePanel.setOpaque(false);
		centrePanel.add(titleField);
		return centrePanel;
	}
	
	/**
	 * Uses black as the default colour.
	 */
	public static synchronized JComponent createTitle2(String text, boolean centre) {
		return createTitle2(text, centre, Color.black);
	}
	
	public static synchronized JComponent createTitle2(String text, boolean centre, Color color) {
	
		JLabel titleField = new JLabel(text);
		titleField.setForeground(color);
		titleField.setFont(title2Font);
		titleField.setOpaque(false);
		
		if (!centre) return titleField;
	
		JPanel centrePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		centrePanel.setOpaque(false);
		centrePanel.add(titleField);
		return centrePanel;
	}
	
	public static synchronized JComponent createText(String text, boolean centre) {
		return createText(text, centre, Color.black);
	}
	
	public static synchronized JComponent createText(String text, boolean centre, Color color) {
	
		JLabel titleField = new JLabel(text);
		titleField.setForeground(color);
		titleField.setFont(textFont);
		titleField.setOpaque(false);
	
		if (!centre) return titleField;
	
		JPanel centrePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		centrePanel.setOpaque(false);
		centrePanel.add(titleField);
		return centrePanel;
	}
	
	static public Font getTitle1Font() {
		return title1Font;
	}
	
	static public Font getTitle2Font() {
		return title2Font;
	}
	
	static public Font getTextFont() {
		return textFont;
	}
}
