/*
 * Modal color picker that starts from the given color and reports the chosen color and whether OK
 * was pressed.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

public class ColorDialogue extends StyledDialogue2 {
  
  /**
   * Static, so every ColorDialogue shares one chooser; getColor() returns whatever it holds now,
   * and each new dialog overwrites it through setColor.
   */
  private static JColorChooser colorChooser = new JColorChooser();
  /**
   * False unless OK closed the dialog; when it is false, getColor() still returns the chooser's
   * current color.
   */
  private boolean wasOK = false;

  public ColorDialogue(Color color) {

    super(Main.focusedFrame, true, true, "Choose Color");
    setModal(true);
    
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

    JPanel panel = getContentPanel(5,10,5,5);
    panel.setLayout(new GridBagLayout());
    colorChooser.setOpaque(false);
    colorChooser.setColor(color);
    panel.add(colorChooser,GBH.gbc(0,0));
    
    setVisible();

  }
  
  public Color getColor() {
    
    return(colorChooser.getColor());
    
  }

  public boolean wasOK() {
    
    return(wasOK);
    
  }
  
}
