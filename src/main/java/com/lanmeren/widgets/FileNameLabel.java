/*
 * White, opaque label fixed at 328 by 23 pixels with a line border whose color follows the enabled
 * state. Text set through setText is also set as the tooltip, so a long name cut off by the fixed
 * width can still be read.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class FileNameLabel extends JLabel
{				
	public FileNameLabel()
	{
		super();
		
		setOpaque(true);
		setBackground(Color.white);
		
		setBorder(new LineBorder(Color.black));
			
		setPreferredSize(new Dimension(328, 23));
		setMaximumSize(new Dimension(328, 23));
		setMinimumSize(new Dimension(328, 23));
	}
	
	/**
	 * Either branch replaces the constructor's black border, so after the first call the border is
	 * always one of these two colors.
	 */
	public void setEnabled(boolean enabled)
	{
		if(enabled == true)
		{
			setBorder(new LineBorder(new Color(95, 98, 101)));
		}
		else
		{
			setBorder(new LineBorder(Color.lightGray));
		}
		
		super.setEnabled(enabled);
	}
	
	public void setText(String text)
	{
		super.setText(text);
		super.setToolTipText(text);		
	}
}
