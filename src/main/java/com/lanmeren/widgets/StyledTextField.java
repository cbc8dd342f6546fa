/*
 * Extends JTextField so that mouse events go to a ContextMenuHandler first, and default handling
 * runs only when the handler returns false. It holds the StyledTextComponent veto flag and has an
 * empty posActionCallback.
 */
package com.lanmeren.widgets;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class StyledTextField extends JTextField implements StyledTextComponent
{
	private ContextMenuHandler contextMenuHandler = new ContextMenuHandler(this);
	private boolean vetoContextMenu = false;

	public StyledTextField()
	{
		super();
	}

	public StyledTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
	}

	public StyledTextField(int columns)
	{
		super(columns);
	}

	public StyledTextField(String text)
	{
		super(text);
	}

	public StyledTextField(String text, int columns)
	{
		super(text, columns);
	}

	/**
	 * A handler that returns true for ordinary clicks would also stop caret placement, because
	 * super is skipped.
	 */
	@Override
	public void processMouseEvent(MouseEvent e)
	{
		if (!contextMenuHandler.processMouseEvent(e))
		{
			super.processMouseEvent(e);
		}
	}

	public void setVetoContextMenu(boolean vetoContextMenu)
	{
		this.vetoContextMenu = vetoContextMenu;
	}

	public boolean isVetoContextMenu()
	{
		return vetoContextMenu;
	}

	public void posActionCallback()
	{
	}
}
