package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The InfoDialogue class presents some text in an information-style dialogue with an OK button.
 */
public class InfoDialogue
  extends StyledDialogue2

{

 /**
  * Instantiates a new info dialogue.
  *
  * @param text the text
  * @param icon the icon
  */
 public InfoDialogue(String text, int icon)
  {
   super(Main.focusedFrame,true, false,null,icon);
   init(text);
  }


 /**
  * Instantiates a new info dialogue.
  *
  * @param text the text
  * @param icon the icon
  * @param modal the modal
  */
 public InfoDialogue(String text, int icon, boolean modal)
  {
   super(Main.focusedFrame,true, false,null,icon);
   setModal(modal);
   init(text);
  }

 private void init(String text)
  {

   getOK().addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
      {
       dispose();
      }
    });

   // Build the panel since we have just the one element.

   JPanel panel= getContentPanel(5,10,5,5);
   panel.setLayout(new BorderLayout());
   panel.setOpaque(false);

   JComponent textPanel = getLabel(text);
   panel.add(Box.createVerticalStrut(10),BorderLayout.NORTH);
   panel.add(textPanel, BorderLayout.CENTER);

   setVisible();
  }
}
