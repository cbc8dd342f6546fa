/*
 * Panel fixed at 3 pixels wide and the given height that paints a two-tone vertical divider.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ButtonSeperator extends JPanel
{
	
	public ButtonSeperator(int height)
	{
		super();
		
		setPreferredSize(new Dimension(3, height));
		setMaximumSize(new Dimension(3, height));
		setMinimumSize(new Dimension(3, height));
	}

	/**
	 * paint is replaced wholesale, so no background, border or children are drawn; only column 0
	 * (light gray) and column 1 (white) are painted, column 2 is left as is.
	 */
	public void paint(Graphics g)
	{
		g.setColor(Color.lightGray);
		g.drawLine(0, 0, 0, getHeight());
		g.setColor(Color.white);		
		g.drawLine(1, 0, 1, getHeight());
	}
}
