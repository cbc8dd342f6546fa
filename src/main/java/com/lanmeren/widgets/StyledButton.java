/*
 * Draws a button entirely in its own paint method: a platform icon centred near the top, an
 * optional small caption below it, and a GlassPainter highlight while the pointer is over an
 * enabled button. Mouse listeners track whether the pointer is inside and whether the button is
 * pressed, and repaint on each change. The pressed state switches the highlight to its inverted
 * form. With a caption the button's size is fixed to fit both icon and text.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.IO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class StyledButton extends JButton implements PreformattedComponent
{
	private boolean inside = false;
	private boolean pressed = false;
	private final EmptyBorder emptyBorder = new EmptyBorder(new Insets(2,2,2,2)); //NOI18N
	private ImageIcon imageIcon;
	/**
	 * Draws the hover highlight, and the darker flag is passed to it on each paint.
	 */
	GlassPainter glassPainter = new GlassPainter();
	private boolean painted = true;
	private boolean darker = false;
	
	public StyledButton(String icon)
	{
		this(icon, null);
	}
	
	public StyledButton(String icon, String text) {
		
		setIcons(icon);
		if (text != null) setText(text);
		
		setOpaque(false);
		setBackground(new Color(240,240,240));
		setBorder(emptyBorder);
		setFocusPainted(false);
		
		addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				inside = true;
				repaint();
			}
			
			public void mouseExited(MouseEvent e)
			{
				inside = false;
				repaint();
			}
			
			public void mousePressed(MouseEvent e)
			{
				pressed = true;
				repaint();
			}
			
			public void mouseReleased(MouseEvent e)
			{
				pressed = false;
				repaint();
			}
		});
		
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				pressed = true;
				repaint();
			}
			
			public void mouseReleased(MouseEvent e)
			{
				pressed = false;
				repaint();
			}
		});
		
		// The size is fixed using the 10-point font set just below. A 32x32 icon with a 50-pixel
		// caption gives a width of max(38, 56) = 56 and a height of 32 + 20 = 52, and the minimum,
		// maximum and current sizes are all set to that.
		if (text != null) {
		
		    setFont(new Font("SansSerif", Font.PLAIN, 10));
		    
		    int textWidth = getFontMetrics(getFont()).stringWidth(getText());
		    
		    int width = Math.max(getIcon().getIconWidth()+6, textWidth+6);
			
		    setPreferredSize(new Dimension(width, getIcon().getIconHeight()+20));
		    setMinimumSize(getPreferredSize());
		    setMaximumSize(getPreferredSize());
		    setSize(getPreferredSize());
		}
	}
	
	public void setFixedSize(Dimension size) {
		setPreferredSize(size);
	    setMinimumSize(size);
	    setMaximumSize(size);
	    setSize(size);
	}
	
	public void setIcons(String defaultIconName) {
		
		imageIcon = IO.getImageIconForPlatform(defaultIconName);
		
		setIcon(imageIcon);
	}
	
	public boolean isPainted() {
		return painted;
	}
	
	public void setPainted(boolean painted) {
		this.painted = painted;
	}
	
	public void setDarker(boolean darker) {
		this.darker = darker;
	}
	
	public void paint(Graphics g)
	{
		// Returns before drawing anything, including the icon and text, so the button is invisible
		// but still occupies its bounds.
		if (!isPainted()) return;
		
		Graphics2D g2d = (Graphics2D) g;
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		int width = getWidth();
		int height = getHeight();
		
		// The highlight and the light-grey outline appear only while the pointer is inside an
		// enabled button.
		if (isEnabled() && inside)
		{
			if (!pressed)
				glassPainter.paint((Graphics2D) g, width, height, darker);
			else
				glassPainter.paintInverted((Graphics2D) g, width, height, darker);
			
			g2d.setColor(Color.lightGray);
			g2d.drawRect(0, 0, width - 1, height - 1); //NOI18N
		}
		
		if (!isEnabled())
			getDisabledIcon().paintIcon(this, g, getWidth()/2 - getDisabledIcon().getIconWidth()/2, 3);
		else
			getIcon().paintIcon(this, g, getWidth()/2 - getDisabledIcon().getIconWidth()/2, 3);
		
		// The caption is centred on the button's width with its baseline 15 pixels below the icon
		// height. It is drawn in white one pixel lower and then in black on top.
		if (getText() != null && getText().length() != 0) {
			int textx = getWidth()/2 - getFontMetrics(getFont()).stringWidth(getText())/2;
			int texty = getIcon().getIconHeight()+15;
			
			g2d.setColor(Color.white);
			g2d.drawString(getText(), textx, texty+1);
			
			g2d.setColor(Color.black);
			g2d.drawString(getText(), textx, texty);
		}
	}

	/**
	 * Made public so other code can fire this button's action listeners directly.
	 */
	public void fireActionPerformed(ActionEvent event) {
		super.fireActionPerformed(event);
	}
	
	/**
	 * Forces the pressed, inverted highlight without a mouse press, though the highlight still
	 * shows only while the pointer is inside.
	 */
	public void setShowPressed(boolean pressed) {
		this.pressed = pressed;
		repaint();
	}
}
