/*
 * Extends JTextArea so that mouse events pass through a ContextMenuHandler first, and default
 * handling runs only when the handler returns false. It exposes the StyledTextComponent veto flag
 * and an empty callback. It also lets callers register listeners on its handler.
 */
package com.lanmeren.widgets;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class StyledTextArea extends javax.swing.JTextArea implements StyledTextComponent
{
	private ContextMenuHandler contextMenuHandler = new ContextMenuHandler(this);
	private boolean vetoContextMenu = false;

	public StyledTextArea()
	{
		super();
	}

	public StyledTextArea(Document doc)
	{
		super(doc);
	}

	public StyledTextArea(Document doc, String text, int rows, int columns)
	{
		super(doc, text, rows, columns);
	}

	public StyledTextArea(int rows, int columns)
	{
		super(rows, columns);
	}

	public StyledTextArea(String text)
	{
		super(text);
	}

	public StyledTextArea(String text, int rows, int columns)
	{
		super(text, rows, columns);
	}

	/**
	 * A true result from the handler means the event was taken, so the JTextArea never sees it.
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

	/**
	 * Forwards the listener to this area's own handler instance.
	 */
	public void addContextMenuListener(ContextMenuHandlerListener l)
	{
		contextMenuHandler.addListener(l);
	}
}
