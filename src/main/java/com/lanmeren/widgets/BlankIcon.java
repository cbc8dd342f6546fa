/*
 * Icon that reserves a fixed width and height but paints nothing, so it takes up space without
 * drawing.
 */
package com.lanmeren.widgets;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BlankIcon implements Icon
{
	int x,y;
	
	public BlankIcon(int _x, int _y)
	{
		x = _x;
		y = _y;
	}
		
	public int getIconHeight()
	{
		return y;
	}

	public int getIconWidth()
	{
		return x;
	}

	/**
	 * The x and y parameters shadow the size fields; nothing is drawn.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{	
	}
}
