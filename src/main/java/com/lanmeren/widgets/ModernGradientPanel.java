/*
 * Fills a transparent panel with one colour, paints a vertical gradient band from the top down to
 * terminateY, and then draws the children over it.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ModernGradientPanel extends JPanel {

	private Color topColor;
	private Color bottomColor;
	private int terminateY;
	private Color backgroundColor;
	
	public ModernGradientPanel(Color topColor, Color bottomColor, int terminateY, Color backgroundColor) {
		setOpaque(false);
		this.topColor = topColor;
		this.bottomColor = bottomColor;
		this.terminateY = terminateY;
		this.backgroundColor = backgroundColor;
	}
	
	public void paint(Graphics graphics) {
	
		int width = getWidth();
		int height = getHeight();
		Graphics2D g2d = (Graphics2D)graphics;
		
		g2d.setColor(backgroundColor);
		g2d.fillRect(0, 0, width, height);
	
		// Both gradient points share the same x, so the colour changes only with y. With
		// terminateY at 60, the band covers rows 0 to 59, a grey line sits at 60 and a white line
		// at 61.
		g2d.setPaint(new GradientPaint(width/2f, 0, topColor, width/2f, terminateY, bottomColor));
		g2d.fillRect(0, 0, width, terminateY);
		g2d.setColor(new Color(160, 160, 160));
		g2d.drawLine(0, terminateY, width, terminateY);
		g2d.setColor(new Color(255, 255, 255));
		g2d.drawLine(0, terminateY+1, width, terminateY+1);
		
		super.paint(graphics);
	}
}
