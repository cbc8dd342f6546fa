package com.lanmeren.main;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the Boolean success flag of a form action log row as the capture success or failure
 * icon, with "Success" or "Failure" as its tooltip. When an icon did not load, a green tick or
 * red cross is drawn as text instead.
 */
class SuccessFailureCellRenderer extends DefaultTableCellRenderer {

	private static ImageIcon successIcon = IO.getImageIconForPlatform("formActionCaptureSuccess.png");
	private static ImageIcon failureIcon = IO.getImageIconForPlatform("formActionCaptureFail.png");

	public SuccessFailureCellRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
	}

	protected void setValue(Object value) {
		boolean success = Boolean.TRUE.equals(value);
		ImageIcon icon = success ? successIcon : failureIcon;
		setToolTipText(success ? "Success" : "Failure");
		if (icon.getIconWidth() > 0) {
			setIcon(icon);
			setText("");
		} else {
			setIcon(null);
			setForeground(success ? new Color(0, 140, 0) : new Color(200, 0, 0));
			setText(success ? "\u2714" : "\u2718");
		}
	}
}
