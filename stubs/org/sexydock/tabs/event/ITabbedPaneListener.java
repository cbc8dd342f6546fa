// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs.event;

/**
 * Told of the changes in a TabbedPane.
 */
public interface ITabbedPaneListener {

	void onEvent(TabbedPaneEvent event);
}
