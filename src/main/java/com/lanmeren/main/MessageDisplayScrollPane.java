/*
 * Scroll pane that, after its normal painting, overlays a status message through AdvicePainter,
 * chosen by the TEXT_ code stored with setDisplayText.
 */
package com.lanmeren.main;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

class MessageDisplayScrollPane extends JScrollPane {

	private AdvicePainter advicePainter;

	public static final int TEXT_NONE = 0;
	public static final int TEXT_NO_PROBLEMS_FOUND = 1;
	public static final int TEXT_CHECKING_SPELLING = 2;
	public static final int TEXT_CHECKING_ERRORS = 3;
	public static final int TEXT_VALIDATING = 4;
	public static final int TEXT_CHECKING_SEO = 5;

	/**
	 * TEXT_NONE, or any value matching no TEXT_ constant, adds no overlay.
	 */
	private int displayText;

	public MessageDisplayScrollPane(JComponent comp, int vsp, int hsp) {
		super(comp, vsp, hsp);
		advicePainter = new AdvicePainter();
		displayText = TEXT_NONE;
	}

	public void setDisplayText(int _displayText) {
		displayText = _displayText;
		repaint();
	}

	public int getDisplayText() {
		return displayText;
	}

	public void paint(Graphics g) {
		// The overlay is drawn after super.paint so it sits on top of the scrolled content. Each
		// painter gets the pane's current width and height to lay itself out.
		super.paint(g);
		if (displayText == TEXT_NO_PROBLEMS_FOUND) {
			advicePainter.paintNoProblemsFound(g, getWidth(), getHeight());
		} else if (displayText == TEXT_CHECKING_SPELLING) {
			advicePainter.paintCheckingSpelling(g, getWidth(), getHeight());
		} else if (displayText == TEXT_CHECKING_ERRORS) {
			advicePainter.paintCheckingForErrors(g, getWidth(), getHeight());
		} else if (displayText == TEXT_VALIDATING) {
			advicePainter.paintValidating(g, getWidth(), getHeight());
		} else if (displayText == TEXT_CHECKING_SEO) {
			advicePainter.paintCheckingSeo(g, getWidth(), getHeight());
		}
	}

}
