package com.lanmeren.widgets;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of a LengthLimitedTextField: holds at most maxLength characters. Typed or pasted text
 * is cut to the room left, so with "12" in a 4-character document pasting "3456" gives "1234".
 */
public class LengthLimitedDocument extends PlainDocument {

	/**
	 * Unlimited until set, because the text field's superclass constructor may insert its initial
	 * text before the limit is known.
	 */
	private int maxLength = Integer.MAX_VALUE;

	public LengthLimitedDocument() {
		super();
	}

	public void setMaxLength(int _maxLength) {
		maxLength = _maxLength;
	}

	public void insertString(int offs, String text, AttributeSet a) throws BadLocationException {
		if (text == null)
			return;
		int room = maxLength - getLength();
		if (room <= 0)
			return;
		if (text.length() > room)
			text = text.substring(0, room);
		super.insertString(offs, text, a);
	}
}
