/*
 * Popup menu whose only change is making processKeyEvent public, so other classes can push key
 * events into it.
 */
package com.lanmeren.widgets;

import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;

class AccessiblePopupMenu extends JPopupMenu
{
	public AccessiblePopupMenu()
	{
		super();
	}

	public void processKeyEvent(KeyEvent evt)
	{
		super.processKeyEvent(evt);				
	}
}
