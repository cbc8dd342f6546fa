package com.lanmeren.widgets;

import com.lanmeren.main.IO;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Background panel of the Checks tab, tiled with a light texture. Without a loaded texture image
 * it is filled with a plain light grey instead.
 */
public class ChecksTexturePanel extends JPanel {

	private static ImageIcon backgroundTexture = IO.getImageIcon("checksTexture.png");

	private static final Color PLAIN_BACKGROUND = new Color(228, 229, 231);

	/**
	 * A texture that failed to load reports a size of -1, so it is only tiled when both sizes are
	 * positive; otherwise the tiling loop would never advance.
	 */
	protected void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();

		int imageWidth = backgroundTexture.getIconWidth();
		int imageHeight = backgroundTexture.getIconHeight();

		if (imageWidth <= 0 || imageHeight <= 0) {
			g.setColor(PLAIN_BACKGROUND);
			g.fillRect(0, 0, width, height);
			return;
		}

		for (int x = 0; x < width; x += imageWidth)
			for (int y = 0; y < height; y += imageHeight)
				backgroundTexture.paintIcon(this, g, x, y);
	}
}
