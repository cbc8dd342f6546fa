package com.lanmeren.main;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

class TVTextArea extends JTextArea
{
	TextViewer tv;

	public TVTextArea(TextViewer _tv)
	{
		tv = _tv;
	}
	
	@Override
	public void processMouseEvent(MouseEvent e)
	{
		// on mac, window popups happen on mousedown, other systems
		// it happens on mouse up. Find out which to use.
		if(e.isPopupTrigger())
		{
			tv.launchFloatover(e);
		}
		else
		{
			super.processMouseEvent(e);
			
			tv.updateInterface();
		}
	}
}
