/*
 * Lets the user choose which image attributes (width, height, alt) the missing-attribute check
 * looks for. Each checkbox is loaded from the profile's settings object when the dialogue opens.
 * Only OK writes the three states back through save; Cancel disposes without touching the
 * settings.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MissingImageAttribsSettingsDialogue
  extends StyledDialogue2

{
  private final JCheckBox width=new JCheckBox("Check for width attribute");
  private final JCheckBox height=new JCheckBox("Check for height attribute");
  private final JCheckBox alt=new JCheckBox("Check for alt attribute");

  /**
   * Constructor
   */

  public MissingImageAttribsSettingsDialogue()
  {
   super(Main.focusedFrame,true,true,"Check for image attributes");

   JPanel panel= getContentPanel(20,20,10,20);
   panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
   panel.setOpaque(false);

   getOK().addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
      {
       // This is the only path that persists; all three flags are written together before the
       // window closes.
       save();
       dispose();
      }
    });

   getCancel().addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
      {
       dispose();
      }
    });

   // Each box starts from the stored value, so reopening the dialogue shows the last saved
   // choices.
   width.setSelected(PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isCheckWidth());
   width.setOpaque(false);
   panel.add(width);

   height.setSelected(PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isCheckHeight());
   height.setOpaque(false);
   panel.add(height);

   alt.setSelected(PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isCheckAlt());
   alt.setOpaque(false);
   panel.add(alt);

   setVisible();

  }

  /**
   * Overwrites all three flags with the current checkbox states, including any left unchanged.
   */
  private void save()
   {
    PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().setCheckWidth(width.isSelected());
    PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().setCheckHeight(height.isSelected());
    PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().setCheckAlt(alt.isSelected());
   }

}
