/*
 * Passes each undoable edit reported to this listener on to the UndoManager given at construction,
 * which then holds it for undo and redo.
 */
package com.lanmeren.main;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

// Collects undoable edits into an UndoManager.
//
public class UndoListener implements UndoableEditListener
{
	UndoManager um;
	
	public UndoListener(UndoManager _um)
	{
		um = _um;
	}
	
	public void undoableEditHappened(UndoableEditEvent e)
	{
		um.addEdit(e.getEdit());
	}
}
