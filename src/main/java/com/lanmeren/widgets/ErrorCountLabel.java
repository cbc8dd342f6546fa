/*
 * Label that can paint a rounded colored badge behind its text: one fill color for BACKGROUND_OK,
 * another for BACKGROUND_ERROR, and none for BACKGROUND_NONE. The badge is drawn in paint before
 * super.paint, so the text lands on top of it. The label stays non-opaque so the regular label
 * painting does not fill over the badge.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class ErrorCountLabel extends JLabel
{
	public static final int BACKGROUND_NONE = 0;
	public static final int BACKGROUND_OK = 1;
	public static final int BACKGROUND_ERROR = 2;

	private int backgroundType = BACKGROUND_NONE;

	public ErrorCountLabel()
	{
		setOpaque(false);
		setBorder(new EmptyBorder(new Insets(0, 5, 0, 6)));
	}
	
	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
	    // The hint is set on the shared Graphics, so it smooths the badge corners and also stays
	    // in force while super.paint draws the text.
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
	                         RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    if(getBackgroundType() != BACKGROUND_NONE)
	    {
	    	g2d.setColor(getBackgroundType() == BACKGROUND_ERROR ? new Color(246, 87, 66) : new Color(66, 186, 50));
	    	// The fill covers the whole component, border insets included; arc width and height of
	    	// 7 round the corners.
	    	g2d.fillRoundRect(0, 0, getWidth(), getHeight(), 7, 7);
		}

	    super.paint(g);
	}

	public int getBackgroundType()
    {
	    return backgroundType;
    }

	public void setBackgroundType(int backgroundType)
    {
		// Insets change only on an actual type change: OK uses a left inset of 6, ERROR 5, and
		// switching to NONE keeps whatever inset was last set.
		if(this.backgroundType != backgroundType)
		{
			if(backgroundType == BACKGROUND_OK)
			{
				setBorder(new EmptyBorder(new Insets(0, 6, 0, 6)));
			}
			else if(backgroundType == BACKGROUND_ERROR)
			{
				setBorder(new EmptyBorder(new Insets(0, 5, 0, 6)));
			}
		}
			
	    this.backgroundType = backgroundType;
    }
}
