/*
 * Builds an Undo/Cut/Copy/Paste popup menu for one text component and runs the chosen action on
 * it. At construction an UndoListener built on the handler's own UndoManager is added to the
 * component's current document; a document set on the component later is not wired. Callers pass
 * mouse events to processMouseEvent, which opens the menu on a popup trigger unless a
 * StyledTextComponent vetoes it. After an item is chosen, registered listeners are notified, the
 * action runs, and a StyledTextComponent then gets posActionCallback.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.IO;
import com.lanmeren.main.UndoListener;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class ContextMenuHandler
{
	private UndoManager undoManager;
	private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	private JTextComponent tc;
	private List<ContextMenuHandlerListener> listeners = new ArrayList<ContextMenuHandlerListener>();


	public ContextMenuHandler(JTextComponent _tc)
	{
		tc = _tc;
		undoManager = new UndoManager();
		UndoListener ul = new UndoListener(undoManager);
		tc.getDocument().addUndoableEditListener(ul);
	}

	public void addListener(ContextMenuHandlerListener listener)
	{
		listeners.add(listener);
	}
	
	private void fireItemClickedEvent()
	{
		for(ContextMenuHandlerListener listener : listeners) 
		{
			listener.menuItemClicked();
	 	}
	}
	
	/**
	 * Returns true only when the menu was shown, so the caller can tell the event was used as a
	 * popup request.
	 */
	public boolean processMouseEvent(MouseEvent e)
	{
		// Styled text components may veto the context menu
		if(tc instanceof StyledTextComponent)
		{
			StyledTextComponent stc = (StyledTextComponent) tc;
			
			if(stc.isVetoContextMenu())
			{
				return false;
			}
		}
		
		// Which mouse event is the popup trigger differs by platform (press on some, release on
		// others), so callers need to route both here.
		if(e.isPopupTrigger() == true)
		{
			launchFloatover(e);
			return true;
		}
		
		return false;
	}

	public void launchFloatover(MouseEvent e)
	{
		// A fresh menu is built on each call, so enabled states reflect the undo history,
		// selection and clipboard at that moment.
		JPopupMenu menu = new JPopupMenu();

		final JMenuItem undo  = new JMenuItem("Undo", IO.getImageIconForPlatformMenu("undoMenuItem.png"));
		undo.setEnabled(undoManager.canUndo());

		// On a read-only component only Copy is added; Undo, Cut and Paste are still created and
		// wired but never shown.
		if(tc.isEditable() == true)
		{
			menu.add(undo);
			menu.addSeparator();
		}

		final JMenuItem cut   = new JMenuItem("Cut",  IO.getImageIconForPlatformMenu("cutMenuItem.png"));
		cut.setEnabled(tc.getSelectedText() != null);

		if(tc.isEditable() == true)
		{
			menu.add(cut);
        }

		final JMenuItem copy  = new JMenuItem("Copy", IO.getImageIconForPlatformMenu("copyMenuItem.png"));
		copy.setEnabled(tc.getSelectedText() != null);
		menu.add(copy);

		final JMenuItem paste = new JMenuItem("Paste", IO.getImageIconForPlatformMenu("pasteMenuItem.png"));

		try
		{
			// Enabled only when the clipboard yields plain-text data; any exception, such as an
			// unsupported flavor or null contents, disables Paste instead.
			paste.setEnabled(clipboard.getContents(this).getTransferData(DataFlavor.plainTextFlavor) != null);
		}
		catch(Exception ufe)
		{
			paste.setEnabled(false);
		}

		if(tc.isEditable() == true)
		{
			menu.add(paste);
		}

		// One listener serves all four items and tells them apart by event source; listeners are
		// notified before the edit runs, then the styled callback after it.
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fireItemClickedEvent();

				if(e.getSource() == undo)
				{
					undoManager.undo();
				}
				else if(e.getSource() == cut)
				{
					tc.cut();
				}
				else if(e.getSource() == copy)
				{
					tc.copy();
				}
				else if(e.getSource() == paste)
				{
					tc.paste();
				}
				
				postActionCallbackIfNeeded();
			}
		};

		undo.addActionListener(al);
		cut.addActionListener(al);
		copy.addActionListener(al);
		paste.addActionListener(al);
		
		// Opens the menu at the mouse position, in the text component's coordinates.
		menu.show(tc, e.getX(), e.getY());
	}
	
	private void postActionCallbackIfNeeded()
    {
		if(tc instanceof StyledTextComponent)
		{
			((StyledTextComponent) tc).posActionCallback();
		}
    }
}
