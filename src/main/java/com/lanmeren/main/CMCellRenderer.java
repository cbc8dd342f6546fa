/*
 * Table cell renderer that stripes rows: even rows get a faint translucent white fill over
 * whatever lies behind and odd rows stay transparent, all in bold light-grey Arial.
 */
package com.lanmeren.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

class CMCellRenderer extends DefaultTableCellRenderer {

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
    JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
    if (row % 2 == 0) {
      label.setOpaque(true);
      label.setBackground(new Color(255, 255, 255, 30));
    }
    else
      label.setOpaque(false);
    // Only the first column gets a 3-pixel left inset.
    label.setBorder(new EmptyBorder(new Insets(0,col==0?3:0,0,0)));
    label.setFont(new Font("arial",Font.BOLD,12));
    label.setForeground(new Color(240,240,240));
    return label;
  }

}
