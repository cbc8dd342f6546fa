package com.lanmeren.widgets;

import com.lanmeren.main.Main;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * Renders the scope texts of a ScopeCombo. In the open list, a line separates the entry that opens
 * the scope settings from the scope choices above it.
 */
public class ScopeComboRenderer extends DefaultListCellRenderer {

	private static final Color SEPARATOR_COLOR = new Color(200, 200, 200);

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Index -1 is the closed combo's own display, which gets no separator.
		if (index > 0 && Main.SCOPE_ADVANCED.equals(value))
			label.setBorder(new CompoundBorder(new MatteBorder(1, 0, 0, 0, SEPARATOR_COLOR), label.getBorder()));
		return label;
	}
}
