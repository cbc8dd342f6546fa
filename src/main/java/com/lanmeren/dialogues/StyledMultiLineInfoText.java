/*
 * Shows read-only, word-wrapped grey text in a StyledTextArea whose preferred and maximum sizes
 * are both fixed to the given width and height.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Utils;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.Color;
import java.awt.Dimension;

@SuppressWarnings("serial")
public class StyledMultiLineInfoText extends StyledTextArea {
	public StyledMultiLineInfoText(String text, int width, int height) {
		setForeground(new Color(75,75,75));
		setLineWrap(true);
		setWrapStyleWord(true);
		Utils.setStyledTextAreaAsUnEditable(this);
		setText(text);
		setPreferredSize(new Dimension(width, height));
		setMaximumSize(new Dimension(width, height));
	}
}
