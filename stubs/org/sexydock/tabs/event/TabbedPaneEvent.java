// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs.event;

import java.util.EventObject;

import org.sexydock.tabs.TabbedPane;

/**
 * A change in a TabbedPane, which is the event's source.
 */
public class TabbedPaneEvent extends EventObject {

	public TabbedPaneEvent(TabbedPane tabbedPane) {
		super(tabbedPane);
	}
}
