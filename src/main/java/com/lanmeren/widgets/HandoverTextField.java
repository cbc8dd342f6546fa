package com.lanmeren.widgets;

import javax.swing.text.Document;

/** Text field holding up to four characters of a key; further input is handed over
 * to the owning KeyField. */
class HandoverTextField extends StyledTextField{

  private KeyField keyField;

  public HandoverTextField(KeyField _keyField){
    super(4);
    keyField = _keyField;
  }

  /**
   * May run inside the superclass constructor, before keyField is set. The document only reads
   * getKeyField() when inserting.
   */
  protected Document createDefaultModel(){
    return new HandoverDocument(this);
  }

  public KeyField getKeyField(){
    return keyField;
  }
}
