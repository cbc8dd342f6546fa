/*
 * Modal dialog for the level and warnings settings of the CSS validation check. Each combo box
 * lists fixed choices and preselects the one equal to the value from the matching ...Safe getter.
 * If none matches, the first item stays chosen, since it was selected when it was added. OK saves
 * both selections, asks the checks view to refresh its inline controls, and closes.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CSSValidateSettingsDialogue extends StyledDialogue2 {
    
  private JComboBox cmbLevel    = new JComboBox();
  private JComboBox cmbWarnings = new JComboBox();
  
  public CSSValidateSettingsDialogue() {
    
    super(Main.focusedFrame, true, true, "css validation settings");
    
    JPanel panel = getContentPanel(30,50,30,50);
    panel.setLayout(new GridBagLayout());
    panel.setOpaque(false);
    getOK().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
        DtChromeTabs.getInstance().getChecksView().updateAllInlineControls();
        dispose();
      }
    });
    
    getCancel().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    /*
     * Level
     */
    cmbLevel.addItem("css 3");
    cmbLevel.addItem("css 2.1");
    cmbLevel.addItem("css 2");
    cmbLevel.addItem("css 1");
    for(int i=0;i<cmbLevel.getItemCount();i++) {
      // equals compares the strings exactly, so a stored level must match an item character for
      // character, such as "css 2.1".
      if(cmbLevel.getItemAt(i).equals(PSM.getIns().getPRoot().getCheckTypeCssValidate().getLevelSafe())) {
        cmbLevel.setSelectedIndex(i);
        break;
      }
    }
    panel.add(new JLabel("Css Type:"),GBH.gbc(0,0));
    panel.add(cmbLevel,GBH.gbc(1,0));

    /*
     * Warnings
     */
    cmbWarnings.addItem("all");
    cmbWarnings.addItem("normal");
    cmbWarnings.addItem("most");
    cmbWarnings.addItem("none");
    for(int i=0;i<cmbWarnings.getItemCount();i++) {
      if(cmbWarnings.getItemAt(i).equals(PSM.getIns().getPRoot().getCheckTypeCssValidate().getWarningsSafe())) {
        cmbWarnings.setSelectedIndex(i);
        break;
      }
    }
    panel.add(new JLabel("Warnings:"),GBH.gbcWithTopInsets(0,1,10));
    panel.add(cmbWarnings,GBH.gbcWithTopInsets(1,1,10));

    setVisible();
    
  }
  
  private void save() {
    
    // The selected item is stored as-is; with only the fixed items added, it is always one of the
    // four listed strings.
    PSM.getIns().getPRoot().getCheckTypeCssValidate().setLevel((String)cmbLevel.getSelectedItem());
    PSM.getIns().getPRoot().getCheckTypeCssValidate().setWarnings((String)cmbWarnings.getSelectedItem());
    
  }
  
}
