// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs;

import java.awt.Component;

import javax.swing.JButton;

/**
 * A tab of a TabbedPane: the header shown in the tab strip, its close button and the content shown
 * while the tab is selected.
 */
public interface ITab {

	Component getRenderer();

	Component getContent();

	/**
	 * @return The button in the header that closes the tab, or null if it has none.
	 */
	JButton getCloseButton();
}
