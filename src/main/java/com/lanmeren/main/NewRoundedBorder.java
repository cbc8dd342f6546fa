package com.lanmeren.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

/**
 * Grey rounded outline around a scroll pane. The margin inside the outline is filled with the
 * given colour, normally the viewport's background, so the content seems to run up to the
 * rounded edge. The corners outside the outline are left to the component.
 */
public class NewRoundedBorder implements Border {

	private static final int ARC = 10;
	private static final int MARGIN = 4;
	private static final Color OUTLINE_COLOR = new Color(182, 182, 182);

	private Color background;

	public NewRoundedBorder(Color _background) {
		background = _background;
	}

	/**
	 * Painted before the component's children, so only the margin of the filled area stays
	 * visible.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(background);
		g2d.fillRoundRect(x, y, width - 1, height - 1, ARC, ARC);
		g2d.setColor(OUTLINE_COLOR);
		g2d.drawRoundRect(x, y, width - 1, height - 1, ARC, ARC);
		g2d.dispose();
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(MARGIN, MARGIN, MARGIN, MARGIN);
	}

	public boolean isBorderOpaque() {
		return false;
	}
}
