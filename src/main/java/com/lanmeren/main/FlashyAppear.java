package com.lanmeren.main;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

// Makes a component appear in a flashy, 
// fast format - by dropping down
public class FlashyAppear 
{
	private int width; 
	private int preferredHeight;
	private int heightIncrements; // Amount to increase height each step
	private int height; 
	private Timer timer;
	private Component outerComponent; // Top-level ancestor
	
	// Constructor takes the component to roll up and drop down
	public FlashyAppear(JComponent component){
		
		// Set up variables
		width = component.getWidth();
		preferredHeight = (int) component.getPreferredSize().getHeight();
		heightIncrements = Math.max(1, preferredHeight / 50);

		// Roll the thing up
		component.setVisible(false);
		component.setPreferredSize(new Dimension(width, 0));
		component.setVisible(true);
		
		outerComponent = component;
		while (outerComponent.getParent() != null)
			outerComponent = outerComponent.getParent();
		 
		ActionListener task = new ActionListener(){
	        public void actionPerformed(ActionEvent evt){
	        	height += heightIncrements;
	        	
	        	if (height > preferredHeight) height = preferredHeight;
	        	
	        	component.setBounds(new Rectangle(
	        			component.getLocation().x, 
	        			component.getLocation().y, 
	        			width, height));
	    		if (height == preferredHeight) timer.stop();
	    		
	    		Main.mainPanel.repaint();
	        }	      
	    };
	    
	    timer = new Timer(40, task);
	    timer.setRepeats(true);
	    timer.start();
	}

}
