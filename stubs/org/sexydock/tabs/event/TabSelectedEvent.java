// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs.event;

import org.sexydock.tabs.TabbedPane;

/**
 * Another tab, or none, has been selected; TabbedPane.getSelectedTab tells which.
 */
public class TabSelectedEvent extends TabbedPaneEvent {

	public TabSelectedEvent(TabbedPane tabbedPane) {
		super(tabbedPane);
	}
}
