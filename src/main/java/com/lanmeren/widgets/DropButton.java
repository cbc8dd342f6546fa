/*
 * Borderless button fixed at 22 by 22 pixels showing the dropDown.png icon loaded through
 * IO.getImageIconForPlatform.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.IO;

import java.awt.Dimension;

import javax.swing.JButton;

class DropButton extends JButton
{
	public DropButton()
	{
		super();
	
		setIcon(IO.getImageIconForPlatform("dropDown.png"));
		setBorder(null);
		setBorderPainted(false);
		
		setMaximumSize(new Dimension(22, 22));
		setPreferredSize(new Dimension(22, 22));
		setMinimumSize(new Dimension(22, 22));			
	}
}
