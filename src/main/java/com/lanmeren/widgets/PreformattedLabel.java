/*
 * Provides a plain JLabel that also carries the PreformattedComponent marker type.
 */
package com.lanmeren.widgets;

import javax.swing.JLabel;

public class PreformattedLabel extends JLabel implements PreformattedComponent {
	
	public PreformattedLabel(String text) {
		super(text);
	}
}
