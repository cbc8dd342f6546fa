/*
 * Contract shared by the styled text widgets for a context-menu veto flag and a callback hook.
 */
package com.lanmeren.widgets;

public interface StyledTextComponent
{
	public void setVetoContextMenu(boolean vetoContextMenu);
	public boolean isVetoContextMenu();
	public void posActionCallback();
}
