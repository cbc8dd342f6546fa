// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs.event;

import org.sexydock.tabs.TabbedPane;

/**
 * A tab has been dragged to another place in the strip; TabbedPane.getTabs gives the new order.
 */
public class TabMovedEvent extends TabbedPaneEvent {

	public TabMovedEvent(TabbedPane tabbedPane) {
		super(tabbedPane);
	}
}
