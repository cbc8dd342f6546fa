/*
 * Draws a dark rounded box with an upward arrow on its top edge, holding one caller-supplied
 * component, as a shared popup panel. The single instance from getIns starts hidden. show replaces
 * its content, sizes and places it so the arrow tip lands on the given point, and makes it
 * visible. paintComponent then paints the box and arrow behind the content, using the box area
 * that show stored.
 */
package com.lanmeren.main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Class that shows a dark, semi-transparent popup window and uses a triangle to point to components on the screen (very similar to Tooltips but
 * with more control).
 * <p>
 * Uses 'null' layout; the content is positioned manually.
 * 
 */
public class IntroPopup extends JPanel {
	// constants that control the popup's appearance:
	private static final Color POPUP_COLOUR_BACKGROUND = new Color(50, 50, 50, 237);
	private static final Color POPUP_COLOUR_BORDER = new Color(50, 50, 50, 0);
	private static final int POPUP_ARROW_WIDTH = 20;
	private static final int POPUP_ARROW_HEIGHT = 10;
	private static final int POPUP_ARROW_LEFT_OFFS = 10;

	// singleton instance
	private static IntroPopup instance = null;

	/**
	 * Area of the rounded box in panel coordinates, set by show and read by paintComponent; the
	 * arrow is drawn just above its top edge.
	 */
	private Rectangle drawBounds = new Rectangle();

	private IntroPopup() {
		setOpaque(false);
		setLayout(null);
		setVisible(false);
	}

	/**
	 * Synchronized so concurrent first calls still create exactly one instance.
	 */
	public synchronized static IntroPopup getIns() {
		if (instance == null) {
			instance = new IntroPopup();
		}
		return instance;
	}

	public void show(JComponent content, int arrowPointX, int arrowPointY) {
		// Only one content component is held at a time; earlier content is dropped here.
		removeAll();
		int contentWidth = (int) content.getPreferredSize().getWidth();
		int contentHeight = (int) content.getPreferredSize().getHeight();
		// The offsets put the arrow tip on the given point: box x 3 plus arrow offset 10 plus half
		// the arrow width 10 gives tip x 23, matching the -23 here. The tip also sits at panel y
		// 0, which is arrowPointY. An arrow height of 10 is why the box starts at y 10.
		setBounds(arrowPointX - 23, arrowPointY, contentWidth + 16, contentHeight + 23);
		drawBounds.setBounds(3, 10, contentWidth + 7, contentHeight + 7);
		// The content starts 4 pixels inside the box's top-left corner (7 minus 3, 14 minus 10).
		content.setBounds(7, 14, contentWidth, contentHeight);
		add(content);
		content.addMouseListener(new MouseAdapter() {
		});
		setVisible(true);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		paintPopup(g2d, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height, POPUP_ARROW_LEFT_OFFS);
	}

	private void paintPopup(Graphics2D g2d, int x, int y, int width, int height, int arrowPadding) {
		g2d.setColor(POPUP_COLOUR_BACKGROUND);
		g2d.fillRoundRect(x, y, width, height, 7, 7);
		g2d.setColor(POPUP_COLOUR_BORDER);
		g2d.drawRoundRect(x, y, width, height, 7, 7);
		paintArrowTriangle(g2d, x + arrowPadding, y - POPUP_ARROW_HEIGHT, POPUP_ARROW_WIDTH, POPUP_ARROW_HEIGHT, POPUP_COLOUR_BORDER,
				POPUP_COLOUR_BACKGROUND);
	}

	private void paintArrowTriangle(Graphics2D g2d, int x, int y, int width, int height, Color borderColor, Color backgroundColor) {
		Polygon polygon = new Polygon();
		polygon.addPoint(x, y + height);
		polygon.addPoint(x + width / 2, y);
		polygon.addPoint(x + width, y + height);
		g2d.setColor(backgroundColor);
		g2d.fillPolygon(polygon);
		g2d.setColor(borderColor);
		g2d.drawPolygon(polygon);
	}
}
