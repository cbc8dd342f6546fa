/*
 * Each insert is cleaned, merged with the field's current text and written back whole, and only
 * the part past four characters leaves for the KeyField.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.TextUtils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Document of a HandoverTextField: strips separators and keeps at most four characters,
 * handing any further input over to the field's KeyField. */
class HandoverDocument extends PlainDocument{

  private HandoverTextField handoverTextField;

  public HandoverDocument(HandoverTextField _handoverTextField){
    handoverTextField = _handoverTextField;
  }

  public void insertString(int offs, String text, AttributeSet a) throws BadLocationException{
    // Each separator, space and line break is passed to TextUtils.replaceAll with an empty
    // replacement; if no input is left, nothing is inserted.
    TextUtils tu = new TextUtils();
    text = tu.replaceAll(text, ',', "");
    text = tu.replaceAll(text, '-', "");
    text = tu.replaceAll(text, '/', "");
    text = tu.replaceAll(text, '\\', "");
    text = tu.replaceAll(text, '_', "");
    text = tu.replaceAll(text, ':', "");
    text = tu.replaceAll(text, ' ', "");
    text = tu.replaceAll(text, '\n', "");
    text = tu.replaceAll(text, '\r', "");

    if (text.length() == 0)
      return;

    StringBuffer sb = null;
    if (handoverTextField.getText().length() > 0)
      sb = new StringBuffer(handoverTextField.getText(0, handoverTextField.getText().length()));
    else
      sb = new StringBuffer();

    // offs must not exceed the current length. Example: field AB with CD-EF12 pasted at offset 2
    // gives CDEF12, merged into ABCDEF12; ABCD is kept and EF12 is handed over. The super calls
    // rewrite the content without re-entering this filter.
    sb.insert(offs, text);
    if (sb.length() > 4){
      super.remove(0, handoverTextField.getText().length());
      super.insertString(0, sb.toString().substring(0, 4), a);
      handoverTextField.getKeyField().handover(sb.toString().substring(4, sb.toString().length()), handoverTextField);
    }
    else{
      super.remove(0, handoverTextField.getText().length());
      super.insertString(0, sb.toString(), a);
    }
  }
}
