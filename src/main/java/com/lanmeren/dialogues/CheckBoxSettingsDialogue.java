/*
 * Modal dialog that shows a caller-supplied array of check boxes in a styled list and records
 * whether it was closed with OK. The caller reads wasOK() after the dialog closes to decide
 * whether to act on the boxes' state.
 */
package com.lanmeren.dialogues;

import com.lanmeren.widgets.StyledDialogue2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CheckBoxSettingsDialogue extends StyledDialogue2 {
    
  /**
   * Stays false unless OK is pressed; Cancel leaves it false.
   */
  private boolean wasOK = false;
  
  public CheckBoxSettingsDialogue(JFrame frame, JCheckBox[] checks, String title) {
    
    super(frame, true, true, title);
    setModal(true);
    JPanel panel = getContentPanel();
    panel.setLayout(new BorderLayout());
    panel.setOpaque(false);
    // The spacer adds a 5-pixel margin on all four sides of the list.
    JPanel spacer = new JPanel(new BorderLayout());
    spacer.setOpaque(false);
    StyledCheckboxList list = new StyledCheckboxList(checks);
    list.setPreferredSize(new Dimension(360,300));
    spacer.add(list,BorderLayout.CENTER);
    spacer.add(Box.createVerticalStrut(5),BorderLayout.NORTH);
    spacer.add(Box.createVerticalStrut(5),BorderLayout.SOUTH);
    spacer.add(Box.createHorizontalStrut(5),BorderLayout.EAST);
    spacer.add(Box.createHorizontalStrut(5),BorderLayout.WEST);
    panel.add(spacer);
    
    getOK().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        wasOK = true;
        dispose();
      }
    });

    getCancel().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    setVisible();
    
  }

  public boolean wasOK() {
    
    return(wasOK);
    
  }
  
  public int getMacFudgeFactorX() {
    
    return(19);
    
  }

}
