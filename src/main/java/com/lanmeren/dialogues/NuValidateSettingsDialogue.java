/*
 * Edits the stored nu-validate check settings: the schema, whether to ignore an unknown doctype,
 * how local html 5 files are validated, and how strictly mime type differences are treated. The
 * constructor loads each control from PSM's project root. OK writes the values back through
 * save(), refreshes the checks view's inline controls and closes. Cancel only closes, leaving the
 * stored settings unchanged. The doctype-related controls are enabled only while the schema combo
 * shows "detect from doctype", both when the dialog opens and on every selection change.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NuValidateSettingsDialogue extends StyledDialogue2 {

  /**
   * save() casts the selected item back to String, so the stored schema is the display text
   * itself.
   */
  private JComboBox cmbSchema = new JComboBox();
  private JLabel lblIgnoreUnknownDoctype = new JLabel("Ignore unknown Doctype");
  private JCheckBox chkIgnoreUnknownDoctype = new JCheckBox();
  private JRadioButton btnValidateLocalAsHTML = new JRadioButton("html 5");
  private JRadioButton btnValidateLocalAsXHTML = new JRadioButton("xhtml 5");

  /**
   * This pair of radio buttons, grouped below, maps to one boolean: btnLax selected means lax.
   */
  private JRadioButton btnLax = new JRadioButton("Ignore mime type / schema differences (backwards compatible)");
  private JRadioButton btnNotLax = new JRadioButton("Error on mime type / schema differences (better validation)");  
  
  public NuValidateSettingsDialogue() {
    super(Main.focusedFrame, true, true, "html validation settings");
    
    JPanel panel = getContentPanel(10, 10, 10, 10);
    panel.setLayout(new GridBagLayout());
    panel.setOpaque(false);    
    
    getOK().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Saving first means updateAllInlineControls sees the new values.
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
    
    // These texts are persisted verbatim and compared with equals below, so renaming one would
    // stop a stored value from matching.
    cmbSchema.addItem("detect from doctype");
    cmbSchema.addItem("html 5"); 
    cmbSchema.addItem("xhtml 5"); 
    cmbSchema.addItem("xhtml 1.0 strict");
    cmbSchema.addItem("xhtml 1.0 transitional");
    cmbSchema.addItem("html 4.01 strict");
    cmbSchema.addItem("html 4.01 transitional");
    
    // Selects the item equal to the stored schema. If none matches, the combo keeps its default
    // selection, the first item added ("detect from doctype").
    for (int i=0; i<cmbSchema.getItemCount(); i++) {
      if (cmbSchema.getItemAt(i).equals(PSM.getIns().getPRoot().getCheckTypeNuValidate().getSchema())) {
        cmbSchema.setSelectedIndex(i);
        break;
      }
    }
    
    panel.add(new JLabel("Html type:"), GBH.gbc(0, 0));
    GridBagConstraints cmbSchemaGBC = GBH.gbc(1, 0);
    // Adds 4 pixels to the left inset to separate the combo from its label.
    cmbSchemaGBC.insets.left+=4;
    panel.add(cmbSchema, cmbSchemaGBC);
    
    chkIgnoreUnknownDoctype.setOpaque(false);
    chkIgnoreUnknownDoctype.setSelected(PSM.getIns().getPRoot().getCheckTypeNuValidate().isIgnoreUnknownDoctype());
    panel.add(lblIgnoreUnknownDoctype, GBH.gbc(0, 1));
    panel.add(chkIgnoreUnknownDoctype, GBH.gbc(1, 1));
    // For example, a stored "html 5" opens with these greyed out, yet save() still writes their
    // values.
    lblIgnoreUnknownDoctype.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
    chkIgnoreUnknownDoctype.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
    
    btnValidateLocalAsHTML.setOpaque(false);
    btnValidateLocalAsXHTML.setOpaque(false);    
    // Both states come from one boolean, so exactly one button starts selected; save() reads only
    // the xhtml button, where false means html.
    btnValidateLocalAsHTML.setSelected(!PSM.getIns().getPRoot().getCheckTypeNuValidate().isValidateLocalHTML5AsXHTML5());
    btnValidateLocalAsXHTML.setSelected(PSM.getIns().getPRoot().getCheckTypeNuValidate().isValidateLocalHTML5AsXHTML5());
    ButtonGroup bg = new ButtonGroup();
    bg.add(btnValidateLocalAsHTML);
    bg.add(btnValidateLocalAsXHTML);    
    // Final so the anonymous listener below can capture it.
    final JLabel lblValidateLocalAsXHTML = new JLabel("Local html 5 files are:");
    panel.add(lblValidateLocalAsXHTML, GBH.gbc(0, 2));
    JPanel pnlValidateLocalAsXHTML = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlValidateLocalAsXHTML.setOpaque(false);
    pnlValidateLocalAsXHTML.add(btnValidateLocalAsHTML);
    pnlValidateLocalAsXHTML.add(btnValidateLocalAsXHTML);    
    panel.add(pnlValidateLocalAsXHTML, GBH.gbc(1, 2));
    lblValidateLocalAsXHTML.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
    btnValidateLocalAsHTML.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
    btnValidateLocalAsXHTML.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
    // Repeats the five enable checks on each selection change; keep them in step with the initial
    // checks above.
    cmbSchema.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        lblValidateLocalAsXHTML.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
        btnValidateLocalAsHTML.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
        btnValidateLocalAsXHTML.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
        lblIgnoreUnknownDoctype.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
        chkIgnoreUnknownDoctype.setEnabled(cmbSchema.getSelectedItem().equals("detect from doctype"));
      }
    });
    
    btnLax.setOpaque(false);
    btnNotLax.setOpaque(false);
    btnLax.setSelected(PSM.getIns().getPRoot().getCheckTypeNuValidate().isLaxAboutHTTPContentType());
    btnNotLax.setSelected(!PSM.getIns().getPRoot().getCheckTypeNuValidate().isLaxAboutHTTPContentType());
    ButtonGroup bg2 = new ButtonGroup();
    bg2.add(btnLax);
    bg2.add(btnNotLax);    
    panel.add(new JLabel("Mime type:"), GBH.gbc(0, 3));
    panel.add(btnLax, GBH.gbc(1, 3));
    panel.add(btnNotLax, GBH.gbc(1, 4));
    
    setVisible();
  }

  /**
   * Writes all four values whether or not their controls are enabled.
   */
  private void save() {
    PSM.getIns().getPRoot().getCheckTypeNuValidate().setSchema((String)cmbSchema.getSelectedItem());
    PSM.getIns().getPRoot().getCheckTypeNuValidate().setIgnoreUnknownDoctype(chkIgnoreUnknownDoctype.isSelected());
    PSM.getIns().getPRoot().getCheckTypeNuValidate().setValidateLocalHTML5AsXHTML5(btnValidateLocalAsXHTML.isSelected());
    PSM.getIns().getPRoot().getCheckTypeNuValidate().setLaxAboutHTTPContentType(btnLax.isSelected());
  }
}
