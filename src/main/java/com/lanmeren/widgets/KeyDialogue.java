/*
 * Builds a dialogue whose body is a white, etched box with the card image on the left and an empty
 * panel filling the rest. getContentPanel is overridden to return that inner panel, so callers'
 * components land beside the image. createKeyDialogueTitle makes a bold 16 point title label,
 * optionally centred.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** KeyDialogue shows an image of a credit card next to a JPanel that allows to display other
 * components. */
public class KeyDialogue extends StyledDialogue2{

  /**
   * Loaded once when the class loads and shared by every dialogue.
   */
  private static ImageIcon ccImage = IO.getImageIcon("creditCard.png");
  private JPanel panel;


  public KeyDialogue(boolean showOk, boolean showCancel, String title){
    super(Main.focusedFrame, showOk, showCancel, title);
    JPanel outerPanel = new JPanel();
    outerPanel.setBorder(BorderFactory.createEtchedBorder());
    outerPanel.setOpaque(true);
    outerPanel.setBackground(Color.white);
    outerPanel.setLayout(new BorderLayout());
    outerPanel.add(new JLabel(ccImage), BorderLayout.WEST);
    panel = new JPanel();
    panel.setOpaque(false);
    outerPanel.add(panel, BorderLayout.CENTER);
    // super is used here because the overridden getContentPanel returns the inner panel, which
    // would try to add the box inside itself.
    JPanel parentContentPanel = super.getContentPanel();
    parentContentPanel.add(outerPanel);
  }

  public JPanel getContentPanel(){
    return panel;
  }

  public static synchronized JComponent createKeyDialogueTitle(String string, boolean centre){
    return createKeyDialogueTitle(string, centre, Color.black);
  }

  public static synchronized JComponent createKeyDialogueTitle(String string, boolean centre, Color color){
    PreformattedLabel titleField = new PreformattedLabel(string);
    titleField.setForeground(color);
    titleField.setOpaque(false);
    titleField.setFont(new Font("arial", Font.BOLD, 16));

    if (! centre)
      return titleField;

    // Zero gaps, so the wrapper adds no space around the title.
    JPanel centrePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    centrePanel.setOpaque(false);
    centrePanel.add(titleField);
    return centrePanel;
  }
}
