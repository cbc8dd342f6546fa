/*
 * Contract a check's user interface supplies: inline controls in two sizes and a way to refresh
 * them, optional settings, a help URL, and 48- and 16-pixel icons.
 */
package com.lanmeren.main;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public interface CheckView {

  public JComponent getInlineControls();
  public JComponent getBigInlineControls();
  public boolean hasSettings();
  public void showSettings();
  public String getHelpURL();
  public void updateInlineControls();
  public ImageIcon getIcon48();
  public ImageIcon getIcon48Disabled();
  public ImageIcon getIcon16();
  
}
