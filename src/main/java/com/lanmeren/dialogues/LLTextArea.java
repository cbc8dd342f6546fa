package com.lanmeren.dialogues;

import com.lanmeren.widgets.StyledTextArea;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This is a JTextArea extension which limits its length.
 */
class LLTextArea
  extends StyledTextArea
{
 /**
  * Instantiates a new lL text area.
  * @param rows   the rows
  * @param columns the columns
  * @param maxLength the maximum length for this field
  */
 public LLTextArea(int rows, int columns,final int maxLength)
  {
   super(rows,columns);
   setLineWrap(true);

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
