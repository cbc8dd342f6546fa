/*
 * Asks modally for a profile name and records whether the user confirmed it. OK first passes the
 * text to the persistence manager's name check with the "import" context and leaves the dialogue
 * open if the name is refused. Cancel sets the result to false and closes. Callers read wasOK and
 * getText once the dialogue has closed.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.LengthLimitedTextField;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class shows a name entry dialogue.
 */
class NameEntryDialogue
 extends StyledDialogue2

{
 private static StyledTextField text;
 private boolean wasOK=false;

 /**
  * NameEntryDialogue Constructor
  */

 public NameEntryDialogue()
  {
   super(Main.focusedFrame,true,true,"New profile name");
   setModal(true);

   getOK().addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
      {
       // A refused name returns early, leaving wasOK false and the dialogue open for correction.
       if (!PSM.getIns().checkProfileName(text.getText(), "import", true))
        return;

       wasOK=true;
       dispose();
      }
    });

   getCancel().addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
      {
       wasOK=false;
       dispose();
      }
    });

   JPanel panel= getContentPanel(0,5,0,5);
   panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

   // Vertical gap
   panel.add(Box.createVerticalStrut(10));

   JPanel fieldPanel=new JPanel(new FlowLayout());
   fieldPanel.setOpaque(false);
   JLabel label=new JLabel("Profile name: ");
   label.setOpaque(false);
   fieldPanel.add(label, BorderLayout.WEST);
   text=new LengthLimitedTextField(35,100);
   text.addKeyListener(new KeyAdapter()
    {
     public void keyReleased(KeyEvent e)
      {
       // OK follows the field after each key release: empty text disables it, and any character
       // enables it again.
       getOK().setEnabled(text.getText()!=null && text.getText().length()>0);
      }
    });
   // OK starts enabled even while the field is empty; it is only disabled after a key release
   // leaves the field empty.
   getOK().setEnabled(true);

   fieldPanel.add(text, BorderLayout.CENTER);
   panel.add(fieldPanel);

   // Vertical gap
   panel.add(Box.createVerticalStrut(10));

   setFirstFocus(text);
   setVisible();
  }

 /**
  * Was ok.
  *
  * @return true, if successful
  */
 public boolean wasOK() { return wasOK; }

 /**
  * Gets the entered profile name.
  *
  * @return the profile name
  */
 public String getText() { return text.getText(); }
}
