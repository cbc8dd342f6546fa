/*
 * Draws a combo box with ScopeComboRenderer and installs a fresh renderer whenever the popup is
 * cancelled.
 */
package com.lanmeren.widgets;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ScopeCombo extends JComboBox {

	public ScopeCombo() {
		
		super();
				
		setRenderer(new ScopeComboRenderer());
		
		addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
				setRenderer(new ScopeComboRenderer());
				// JComboBox.selectedItemChanged fires item events for the current selection, so
				// listeners run even though the popup was cancelled.
				selectedItemChanged();
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
		});
	}
}
