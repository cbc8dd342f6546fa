package com.lanmeren.dialogues;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an ImageIcon cell value as the centred icon alone, without its description text.
 */
class ImageCellRenderer extends DefaultTableCellRenderer {

	public ImageCellRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
	}

	protected void setValue(Object value) {
		setIcon((ImageIcon)value);
		setText("");
	}
}
