package com.lanmeren.main;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Extension of JTable that produces a ghosted semi-transparent white square over the screen which says "Finished" when the trawl is finished
 * 
 */
class JMTable extends JTable {

	public JMTable(TableModel tm) {
		super(tm);
	}

	/**
	 * Paints the table as usual, then, once the trawl has finished, covers it with
	 * half-transparent white and centres "Finished" over it.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		// Don't display the "Finished" popup unless trawl really has finished:
		if (!Main.isFinished()) {
			return;
		}

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Draw semi-transparent white rectangle:
		g2d.setColor(new Color(255, 255, 255, 128));
		g2d.fillRect(0, 0, getWidth(), getHeight());

		Font font = new Font("arial", Font.BOLD, 32);
		g2d.setFont(font);
		FontMetrics fm = g2d.getFontMetrics();
		int stringWidth = fm.stringWidth("Finished");
		g2d.setColor(Color.lightGray);
		// A light grey copy 2 px right and down, drawn first, gives a shadow behind the black
		// text.
		g2d.drawString("Finished", (getWidth() / 2) - stringWidth / 2 + 2, (getHeight() / 2) + 2);
		g2d.setColor(Color.black);
		g2d.drawString("Finished", (getWidth() / 2) - stringWidth / 2, (getHeight() / 2));
	}
}
