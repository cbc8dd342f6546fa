/*
 * Paints a centred large message and an optional smaller one over a light grey fill. setMessage
 * either shows the text at once or fades it in, using a Swing Timer that raises alpha. Both
 * setMessage and clearMessage stop any running timer first, so only one fade runs at a time. The
 * text is drawn only when the big message is non-empty.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

public class StyledTextPanel extends JPanel
{
	private String bigMessage, smallMessage;

	private Timer timer = null;
	private int alpha = 255;

	public StyledTextPanel()
	{
		setOpaque(false);
	}

	public void setMessage(String big, String small, boolean animate)
	{
		bigMessage = big;
		smallMessage = small;

		// whatever was happening is now cancelled
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}

		if (animate)
		{
			// fade in
			startTimer();
		} else
		{
			alpha = 255;
			repaint();
		}
	}

	public void clearMessage()
	{
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}

		bigMessage = null;
		smallMessage = null;

		repaint();
	}

	@Override
	public void paint(Graphics graphics)
	{
		graphics.setColor(new Color(246, 246, 246));
		// Filling one pixel past the width and height makes sure the edges are covered.
		graphics.fillRect(0, 0, getWidth() + 1, getHeight() + 1);

		if (bigMessage != null && bigMessage.length() > 0)
		{
			Graphics2D g2d = (Graphics2D) graphics;

			// anti-alias the text
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// The big text is 70 pt with a shadow, and the small text is 24 pt, drawn 3 px right
			// and 15 px below its own centred spot. Both are centred on their own, so they overlap
			// near the middle.
			paintText(g2d, bigMessage, new Font("arial", Font.BOLD, 70), 0, 0, true);

			if (smallMessage != null && smallMessage.length() > 0)
			{
				paintText(g2d, smallMessage, new Font("arial", Font.BOLD, 24), 3, 15, false);
			}
		}

		// Painting children after the custom drawing puts them on top, and because the panel is
		// not opaque, super does not paint over the fill.
		super.paint(graphics);
	}

	private void paintText(Graphics2D g2d, String message, Font font, int horizontalOffset, int verticalOffset, boolean shadow)
	{
		g2d.setFont(font);
		FontMetrics fm = g2d.getFontMetrics();

		int width = fm.stringWidth(message), height = fm.getHeight();

		// drawString treats y as the baseline, so this centring is approximate. Example: a
		// 400-wide panel with text 200 wide gives x = 200 - 100 = 100.
		int x = getWidth() / 2 - width / 2, y = getHeight() / 2 - height / 2;

		// on short panels the text is moved down
		if (getHeight() < 267) y += 20;

		// big message drops shadow
		if (shadow)
		{
			// The shadow uses the same fading alpha, one pixel below and darker.
			g2d.setColor(new Color(160, 160, 160, alpha));
			g2d.drawString(message, x + horizontalOffset, y + 1 + verticalOffset);
		}

		g2d.setColor(new Color(190, 190, 190, alpha));
		g2d.drawString(message, x + horizontalOffset, y + verticalOffset);
	}
	
	private void startTimer()
	{
		alpha = 0;
		ActionListener taskPerformer = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Alpha rises 20 every 40 ms, through 0, 20, …, 240, then min(255, 260) = 255 on
				// the 13th tick, about 520 ms. The timer stops itself at 255.
				alpha = Math.min(255, alpha + 20);
				if (alpha == 255 && timer != null)
				{
					timer.stop();
					timer = null;
				}
				repaint();
			}
		};
		timer = new Timer(40, taskPerformer);
		timer.setRepeats(true);
		timer.start();
	}
}
