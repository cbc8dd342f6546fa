/*
 * Draws its text in bold Arial at 14 or 26 points, first in white one pixel lower, then in dark
 * grey, or light grey when disabled, over it.
 */
package com.lanmeren.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class TabSectionLabel extends JLabel
{
	private boolean small = false;
	
	public TabSectionLabel(String text)
	{
		this(text, false);
	}

	public TabSectionLabel(String text, boolean small)
	{
		super(text);
		this.small = small;

		setFont(new Font("arial", Font.BOLD, small ? 14 : 26));
		
		// Four extra pixels of width leave room for the two-pixel x offset used in paint.
		setPreferredSize(new Dimension((int)getPreferredSize().getWidth()+4,
						(int)getPreferredSize().getHeight()));
	}

	@Override
	public void paint(Graphics g)
	{
		Graphics2D g2d = ((Graphics2D)g);

		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2d.setFont(new Font("arial", Font.BOLD, small ? 14 : 26));
		g2d.setColor(new Color(255, 255, 255));
		g2d.drawString(getText(), 2, small ? 14  : 24);
		
		g2d.setColor(isEnabled() ? new Color(60, 60, 60) : new Color(180, 180, 180));
		g2d.drawString(getText(), 2, small ? 13  : 23);
	}
}
