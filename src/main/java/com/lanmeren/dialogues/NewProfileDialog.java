/*
 * Collects a name for a new profile and a choice between keeping the new profile loaded, so later
 * settings changes reach it, and treating it as a snapshot. OK validates the name with the
 * persistence manager in the "create" context and closes only if it passes; Cancel closes with ok
 * false. The form sits on a grid placed through GBH cells: each radio button spans two columns,
 * with its wrapped read-only explanation under it in column 1. Callers read isOK, isOpenNewBoomark
 * and getName once the dialogue has closed.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.LengthLimitedTextField;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;
import com.lanmeren.widgets.StyledTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This is a dialog prompting for a new profile name
 */
public class NewProfileDialog
 extends StyledDialogue2
{
 private StyledTextField name = new LengthLimitedTextField(40,100);
 private JRadioButton btnOpenNew = new JRadioButton("Save changes to new profile from now on");
 private JRadioButton btnStayWithDefault = new JRadioButton("Continue editing current profile settings");
 private boolean ok = false;

 /**
  * NewProfileDialog Constructor
  */
 public NewProfileDialog()
  {
   super(Main.focusedFrame,true,true,"Create New Profile");
   setHelpPage("createnewprofile");
   setModal(true);

   getOK().addActionListener(new ActionListener()
   {
    public void actionPerformed(ActionEvent e)
     {
      // A refused name keeps the dialogue open with ok still false.
      if (!PSM.getIns().checkProfileName(name.getText(), "create", true))
       return;
      ok = true;
      dispose();
     }
   });

   getCancel().addActionListener(new ActionListener()
   {
    public void actionPerformed(ActionEvent e)
     {
      ok = false;
      dispose();
     }
   });

   JPanel panel = getContentPanel(10,10,10,10);
   panel.setLayout(new GridBagLayout());

   // Name label
   final JLabel nameLabel = new JLabel("Name: ");
   nameLabel.setOpaque(false);
   panel.add(nameLabel, GBH.gbc(0, 0, 1, 1));

   // Name
   name.addKeyListener(new KeyAdapter()
   {
   public void keyReleased(KeyEvent e)
     {
      // OK is enabled whenever the field holds at least one character, and this is checked after
      // each key release.
      getOK().setEnabled(name.getText()!=null && name.getText().length()>0);
     }
   });
   // Starts disabled because the field is empty until the user types.
   getOK().setEnabled(false);

   panel.add(nameLabel, GBH.gbc(0,0,1,1));
   panel.add(name, GBH.gbc(1, 0, 1, 1));

   // Vertical space between name field and radiobuttons
   panel.add(Box.createVerticalStrut(5), GBH.gbc(0, 1, 2, 1));

   // The first option
   panel.add(btnOpenNew, GBH.gbc(0, 2, 2, 1));
   btnOpenNew.setOpaque(false);

   StyledTextArea staOpen = new StyledTextArea();
   staOpen.setForeground(new Color(75, 75, 75));
   // The fixed 420-pixel width lets line wrap break the explanation into lines; the heights differ
   // per text, 50 here and 45 for the second option.
   staOpen.setPreferredSize(new Dimension(420,50));
   staOpen.setMaximumSize(new Dimension(420,50));
   staOpen.setLineWrap(true);
   staOpen.setWrapStyleWord(true);
   Utils.setStyledTextAreaAsUnEditable(staOpen);
   staOpen.setText("Keep the new profile loaded. Any subsequent changes to "+
       "settings are automatically reflected in the profile.");
   panel.add(staOpen, GBH.gbc(1, 3, 1, 1));

   // The second option
   panel.add(btnStayWithDefault, GBH.gbc(0, 4, 2, 1));
   btnStayWithDefault.setOpaque(false);

   StyledTextArea staStay = new StyledTextArea();
   staStay.setForeground(new Color(75, 75, 75));
   staStay.setPreferredSize(new Dimension(420,45));
   staStay.setMaximumSize(new Dimension(420,45));
   staStay.setLineWrap(true);
   staStay.setWrapStyleWord(true);
   Utils.setStyledTextAreaAsUnEditable(staStay);
   staStay.setText("Treat this profile as a snapshot, and do not keep it loaded. "+
     "Any subsequent changes to settings are not stored to the new profile.");
   panel.add(staStay, GBH.gbc(1, 5, 1, 1));

   // Keeping the new profile loaded is the default. The ButtonGroup makes the two options
   // exclusive, so isOpenNewBoomark returning false means the snapshot option.
   btnOpenNew.setSelected(true);
   ButtonGroup bg = new ButtonGroup();
   bg.add(btnOpenNew);
   bg.add(btnStayWithDefault);

   setFirstFocus(name);
   setVisible();
  }

 /**
  * Is OK.
  *
  * @return true, if successful
  */
 public boolean isOK()
  {
   return ok;
  }


 /**
  * Open new bookmark ?
  *
  * @return true, if successful
  */

 public boolean isOpenNewBoomark()
  {
   return btnOpenNew.isSelected();
  }

 /**
  * Gets the name.
  *
  * @return the name
  */
 public String getName()
  {
   return name.getText();
  }
}
