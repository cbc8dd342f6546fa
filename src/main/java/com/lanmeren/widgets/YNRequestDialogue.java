/*
 * Shows a confirmation dialogue with a text label and records whether OK was chosen. Both buttons
 * close the dialogue. The constructors differ only in the icon, whether Cancel is shown and the OK
 * label.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.Main;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class YNRequestDialogue extends StyledDialogue2 {
  /**
   * False by default, so closing the dialogue other than through OK reads as "no".
   */
  boolean wasOK = false;

  public YNRequestDialogue(String text) {
    super(Main.focusedFrame, true, true, null);
    init(text);
  }

  public YNRequestDialogue(String text, int icon) {
    super(Main.focusedFrame, true, true, null, icon);
    init(text);
  }

  public YNRequestDialogue(String text, int icon, boolean showCancel) {
    super(Main.focusedFrame, true, showCancel, null, icon);
    init(text);
  }

  public YNRequestDialogue(String text, int icon, boolean showCancel,
                           String okButtonText) {
    super(Main.focusedFrame, true, showCancel, null, icon);
    init(text);
    // The OK label is replaced after init has built and shown the dialogue.
    getOK().setText(okButtonText);
  }

  private void init(String text) {
    getOK().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        wasOK = true;
        dispose();
      }
    });
    getCancel().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        wasOK = false;
        dispose();
      }
    });

    // The label is stacked vertically; BoxLayout ignores the BorderLayout constraint passed when
    // it is added.
    JPanel panel = getContentPanel(25,10,10,0);
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
    panel.setOpaque(false);

    JComponent textPanel = getLabel(text);
    panel.add(textPanel, BorderLayout.CENTER);

    // Shown last, once the listeners and the label are in place.
    setVisible();
  }

  public boolean wasOK() {
    return wasOK;
  }
}
