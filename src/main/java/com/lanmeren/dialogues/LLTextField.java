package com.lanmeren.dialogues;

import com.lanmeren.widgets.StyledTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This is a JTextField extension which limits its length.
 */
class LLTextField
  extends StyledTextField
{
 /**
  * Instantiates a new lL text field.
  *
  * @param columns the columns
  * @param maxLength the maximum length for this field
  */
 public LLTextField(int columns, final int maxLength)
  {
   super(columns);

   addKeyListener(new KeyAdapter()
    {
     public void keyReleased(KeyEvent e)
      {
       if (getText().length()>maxLength)
        setText(getText().substring(0,maxLength));
      }
    });
  }
}
