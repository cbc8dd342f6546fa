/*
 * Provides a panel that ignores every request to scroll a rectangle into view.
 */
package com.lanmeren.widgets;

import java.awt.Rectangle;

import javax.swing.JPanel;

public class NoScrollPanel extends JPanel {

	public NoScrollPanel() {
	}
	
	public void scrollRectToVisible(Rectangle aRect) {
	}

}
