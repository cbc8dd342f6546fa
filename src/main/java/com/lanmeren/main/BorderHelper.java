/*
 * Panel that carries a tab reference and, on its first addNotify, gives its parent panel a
 * one-pixel coloured line border.
 */
package com.lanmeren.main;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.sexydock.tabs.DefaultTab;

class BorderHelper extends JPanel {

  private boolean borderSet = false;
  private DefaultTab tab;

  public BorderHelper(DefaultTab tab) {
    this.tab = tab;
  }

  public DefaultTab getTab() {
    return tab;
  }

  /**
   * The flag limits the border to the first attachment; the parent must be a JPanel or the cast
   * fails.
   */
  public void addNotify() {
    if (!borderSet) {
      ((JPanel)this.getParent()).setBorder(new LineBorder(new Color(177, 160, 179)));
      borderSet = true;
    }
    super.validate();
    super.addNotify();
  }

}
