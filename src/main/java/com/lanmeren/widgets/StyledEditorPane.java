/*
 * Extends JEditorPane so that every mouse event goes first to a ContextMenuHandler bound to this
 * pane. The default JEditorPane handling runs only when the handler returns false. The veto flag
 * and the empty posActionCallback meet the StyledTextComponent contract.
 */
package com.lanmeren.widgets;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

public class StyledEditorPane extends javax.swing.JEditorPane implements StyledTextComponent
{
	private ContextMenuHandler contextMenuHandler = new ContextMenuHandler (this);
	private boolean vetoContextMenu = false;

	public StyledEditorPane()
	{
		super();
	}

	public StyledEditorPane(String url) throws IOException
	{
		super(url);
	}

	public StyledEditorPane(String type, String text)
	{
		super(type, text);
	}

	public StyledEditorPane(java.net.URL initialPage) throws IOException
	{
		super(initialPage);
	}

	/**
	 * When the handler returns true, the event is consumed here and normal clicks and selection do
	 * not happen.
	 */
	@Override
	public void processMouseEvent (MouseEvent e)
	{
		if (!contextMenuHandler.processMouseEvent (e))
		{
			super.processMouseEvent (e);
		}
	}

	public void setVetoContextMenu (boolean vetoContextMenu)
	{
		this.vetoContextMenu = vetoContextMenu;
	}

	public boolean isVetoContextMenu ()
	{
		return vetoContextMenu;
	}

	public void posActionCallback ()
	{
	}
}
