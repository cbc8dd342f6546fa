/*
 * Lets a JTable cell show a component that is stored as the cell value itself.
 */
package com.lanmeren.widgets;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders JComponents.
 */
public class JComponentRenderer implements TableCellRenderer{

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column){
    // The value must be a Component, otherwise the cast throws ClassCastException; selection and
    // focus state are not applied.
    return (Component)value;
  }
}
