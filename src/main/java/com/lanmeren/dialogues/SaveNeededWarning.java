/*
 * Shows two lines of warning text and one button per supplied label, then reports which label was
 * clicked. All the buttons share one listener, which stores the clicked button's text and closes
 * the dialogue. Callers read that text back with getSelectedButtonText and compare it with the
 * labels they passed in.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class SaveNeededWarning extends StyledDialogue2 {

  /**
   * Stays null if the dialogue is closed without pressing any of these buttons.
   */
  private String selectedButtonText = null;
  
  public SaveNeededWarning(String text1, String text2, String buttonTexts[]) {

	  super(Main.focusedFrame, false, false, "Save Warning", StyledDialogue2.WARNING);  	  
	  
	  JPanel panel = getContentPanel(0,10,0,0);
	  panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
	  panel.setOpaque(false);
	  
	  // Text Panel
	  JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
	  textPanel.add(Box.createHorizontalStrut(10));
	  textPanel.setOpaque(false);
	  
	  JPanel textInnerPanel = new JPanel();
	  textInnerPanel.setOpaque(false);
	  textInnerPanel.setLayout(new BoxLayout(textInnerPanel,BoxLayout.Y_AXIS));
	  textPanel.add(textInnerPanel);
	  
	  textInnerPanel.add(Box.createVerticalStrut(25));
	  textInnerPanel.add(getLabel(text1));
	  textInnerPanel.add(Box.createVerticalStrut(4));
	  textInnerPanel.add(getLabel(text2));  
	  textInnerPanel.add(Box.createVerticalStrut(4));	  
	  textInnerPanel.add(Box.createVerticalStrut(10));
	  
	  panel.add(textPanel);
	  
	  ActionListener al = new ActionListener() {		  
		  @Override
		  public void actionPerformed(ActionEvent e) {
			  // The label itself is the result, so two buttons with the same text cannot be told
			  // apart.
			  selectedButtonText = ((JButton)e.getSource()).getText();
			  dispose();	  
		  }
	  };
	  
	  // Buttons are added in array order; an empty array adds no buttons of its own.
	  for (int i=0; i<buttonTexts.length; i++) {
		  JButton button = new JButton(buttonTexts[i]);
		  button.addActionListener(al);
		  addButton(button);
	  }
	  	  
	  setVisible();
	  
  }
  
  public String getSelectedButtonText() {
	  return selectedButtonText;
  }
  
}
