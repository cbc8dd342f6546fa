/*
 * Provides a styled text field whose document limits input to a maximum length set at
 * construction.
 */
package com.lanmeren.widgets;

import javax.swing.text.Document;

public class LengthLimitedTextField extends StyledTextField {

	private int maxLength;
	
	/**
	 * Set by createDefaultModel while the inherited text-field constructor runs; the field has no
	 * initializer, so that assignment is not overwritten afterwards.
	 */
	private LengthLimitedDocument model;
	
	public LengthLimitedTextField(int boxCharSize, int _maxLength) {
		super(boxCharSize);
		maxLength = _maxLength;
		model.setMaxLength(maxLength);
	}
	
	public LengthLimitedTextField(int _maxLength) {
		maxLength = _maxLength;
		model.setMaxLength(maxLength);
	}
	
	public LengthLimitedTextField(String text, int _maxLength) {
		super(text);
		maxLength = _maxLength;
		model.setMaxLength(maxLength);
	}
	
	protected Document createDefaultModel() {
		return model = new LengthLimitedDocument();
	}
}
