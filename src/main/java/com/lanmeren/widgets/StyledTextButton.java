/*
 * Makes a flat button with a 2 px empty border. It shows a raised bevel on hover and a lowered
 * bevel while pressed. On release it raises again only if the pointer is still inside. Disabling
 * the button restores the flat border.
 */
package com.lanmeren.widgets;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class StyledTextButton extends JButton
{
	/**
	 * Tracks hover so that releasing the mouse outside the button does not bring back the raised
	 * border.
	 */
	private boolean inside = false;
	private final EmptyBorder emptyBorder = new EmptyBorder(new Insets(2, 2, 2, 2));

	public StyledTextButton(String text)
	{
		super(text);

		setBackground(new Color(240, 240, 240));

		setBorder(emptyBorder);
		setFocusPainted(false);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				inside = true;
				if (isEnabled()) setBorder(new BevelBorder(BevelBorder.RAISED));
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				inside = false;
				setBorder(emptyBorder);
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				if (isEnabled()) setBorder(new BevelBorder(BevelBorder.LOWERED));
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (inside && isEnabled()) setBorder(new BevelBorder(BevelBorder.RAISED));
			}
		});
	}
	
	/**
	 * The border is reset here because disabling while hovered would otherwise leave a bevel that
	 * no mouse event clears.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (!enabled) setBorder(emptyBorder);
	}
}
