// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs.jhrome;

import java.awt.Color;

/**
 * How a JhromeTabUI paints a tab's header: a vertical gradient from topColor to bottomColor, with
 * an outline round its top and sides if outlineVisible.
 */
public class JhromeTabBorderAttributes {

	public Color topColor;

	public Color bottomColor;

	public boolean outlineVisible;

	JhromeTabBorderAttributes(Color topColor, Color bottomColor, boolean outlineVisible) {
		this.topColor = topColor;
		this.bottomColor = bottomColor;
		this.outlineVisible = outlineVisible;
	}
}
