// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs;

/**
 * Says whether a tab may be dragged out of a pane or dropped into one. Tabs can always be dragged
 * to a new place inside their own pane.
 */
public interface ITabbedPaneDnDPolicy {

	boolean isTearAwayAllowed(TabbedPane tabbedPane, ITab tab);

	boolean isSnapInAllowed(TabbedPane tabbedPane, ITab tab);
}
