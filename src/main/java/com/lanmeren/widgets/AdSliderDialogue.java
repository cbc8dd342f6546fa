/*
 * Dialogue whose OK button is relabelled Exit and only disposes it, showing an AdSlider in a
 * content panel padded 30 pixels on each side, on a white background.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.AdSlider;
import com.lanmeren.main.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class AdSliderDialogue extends StyledDialogue2
{
	public AdSliderDialogue()
	{
		super(Main.focusedFrame, true, false, "Before you go...");
		
		getOK().setText("Exit");
		getOK().addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			}
		);
		
		JPanel panel = getContentPanel(30, 30, 30, 30);
		panel.setLayout(new BorderLayout());
		AdSlider adSlider = new AdSlider(false);			
		panel.add(adSlider, BorderLayout.CENTER);
				
		// Called last, so the dialogue appears only after its button and AdSlider are in place.
		setVisible();
	}

	/**
	 * Overrides the base dialogue's background with plain white.
	 */
	@Override
	protected Color getDialogueBackground()
    {
	    return Color.white;
    }
}
