// Stand-in for the Sexydock tabs library, which no registry serves: the Swing tabbed pane with
// closable tabs and a "new tab" button that DtChromeTabs drives.
package org.sexydock.tabs.jhrome;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

import org.sexydock.tabs.ITab;
import org.sexydock.tabs.TabbedPane;

/**
 * Paints a tab's header as a rounded-top shape, with the selected attributes while the tab is the
 * selected tab of its TabbedPane and plainer ones otherwise.
 */
public class JhromeTabUI extends ComponentUI {

	private static final Color OUTLINE = new Color(150, 150, 150);

	private JhromeTabBorderAttributes selectedAttributes =
			new JhromeTabBorderAttributes(new Color(250, 250, 250), new Color(230, 230, 230), true);

	private JhromeTabBorderAttributes unselectedAttributes =
			new JhromeTabBorderAttributes(new Color(222, 225, 230), new Color(204, 208, 214), true);

	public JhromeTabBorderAttributes getSelectedAttributes() {
		return selectedAttributes;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		JhromeTabBorderAttributes attributes = isSelected(c) ? selectedAttributes : unselectedAttributes;
		int width = c.getWidth();
		int height = c.getHeight();
		RoundRectangle2D shape = new RoundRectangle2D.Float(0, 0, width - 1, height + 8, 8, 8);

		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setPaint(new GradientPaint(0, 0, attributes.topColor, 0, height, attributes.bottomColor));
		g2.fill(shape);
		if (attributes.outlineVisible) {
			g2.setColor(OUTLINE);
			g2.draw(shape);
		}
		g2.dispose();
	}

	private boolean isSelected(JComponent c) {
		TabbedPane pane = (TabbedPane) SwingUtilities.getAncestorOfClass(TabbedPane.class, c);
		if (pane == null) {
			return false;
		}

		ITab selected = pane.getSelectedTab();
		return selected != null && selected.getRenderer() == c;
	}
}
