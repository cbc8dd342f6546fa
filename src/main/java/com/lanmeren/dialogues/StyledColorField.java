/*
 * Draws a fixed-size colour swatch with a grey border that darkens while the mouse is over it, and
 * paints both fill and border lighter when disabled. Clicking an enabled swatch opens a
 * ColorDialogue seeded with the current colour, and the chosen colour is stored only if that
 * dialogue reports OK.
 */
package com.lanmeren.dialogues;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

@SuppressWarnings({ "serial" })
public class StyledColorField extends JPanel {
	private static final Color borderColor = new Color(170,170,170);
	private Color color;
	private boolean mouseIn = false;

	// Preferred, minimum and maximum sizes are all set alike, so layouts can neither stretch nor
	// shrink the swatch.
	public StyledColorField(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		setMinimumSize(new Dimension(width, height));
		setMaximumSize(new Dimension(width, height));

		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) { mouseIn = true; repaint(); }
			public void mouseExited(MouseEvent e) { mouseIn = false; repaint(); }
			public void mouseClicked(MouseEvent e) {
				if(!isEnabled()) return;
				ColorDialogue cd = new ColorDialogue(color);
				if(cd.wasOK() == false) return;
				color = cd.getColor();
				repaint();
			}
		});
	}

	public void paint(Graphics g) {
		g.setColor(isEnabled() ? color : color.brighter());
		g.fillRect(0,0,getWidth()+1,getHeight()+1);
		g.setColor(isEnabled() ? (mouseIn ? borderColor.darker() : borderColor) : borderColor.brighter());
		g.drawRect(0,0,getWidth()-1,getHeight()-1);
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}
	public Color getColor() { return color; }
}
