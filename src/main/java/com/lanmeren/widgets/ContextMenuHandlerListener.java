/*
 * Callback that ContextMenuHandler fires when any of its menu items is clicked, before that item's
 * action runs.
 */
package com.lanmeren.widgets;

public interface ContextMenuHandlerListener
{
	public void menuItemClicked();
}
