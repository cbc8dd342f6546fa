/*
 * Warns that previewing downloads the page and opens the local copy in the browser, and offers to
 * suppress this dialog next time. isOK() is true only after the Preview button was pressed.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PreviewWarningDialogue extends StyledDialogue2 {

  /**
   * Stays false if the dialog closes by Cancel or any way other than Preview.
   */
  private boolean isOK = false;
  private JCheckBox dontShowAgain = new JCheckBox("Don't show this next time");
  
  public PreviewWarningDialogue() {
    super(Main.focusedFrame, true, true, "Preview Information", QUESTION);
    
    JPanel panel = getContentPanel(10, 10, 10, 10);
    panel.setLayout(new GridBagLayout());

    panel.add(getHTMLLabel("Note: When previewing, LanmeRen will download the page & display the local downloaded version in your browser.<br /><br />This is useful when the page needs cookies / post data to be accessed but in most cases you can simply click the<br />page link at the top of the search result to see the page."), GBH.gbc(0, 0));
    
    dontShowAgain.setOpaque(false);
    panel.add(dontShowAgain, GBH.gbcWidthLeftInsets(0, 1, 0));
    
    // The OK button is relabelled, and pressing it confirms the preview.
    getOK().setText("Preview");
    getOK().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Both buttons store the checkbox, so "don't show again" is kept even when the preview is
        // cancelled.
        PSM.getIns().getGRoot().setPreviewDontShowDialogueAgain(dontShowAgain.isSelected());
        isOK = true;
        dispose();
      }
    });
    getCancel().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PSM.getIns().getGRoot().setPreviewDontShowDialogueAgain(dontShowAgain.isSelected());
        dispose();
      }
    });

    setVisible();
  }
  
  public boolean isOK() {
    return isOK;
  }
}
