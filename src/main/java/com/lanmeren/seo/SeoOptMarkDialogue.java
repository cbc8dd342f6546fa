/*
 * Shows the stored optimization marks in a table backed by SeoOptMarkTableModel and wrapped in a
 * TableSorter, with the model's own buttons placed below the table. OK saves the model, closes the
 * dialog and asks the SEO view to re-render every keyword view, so their icons and status text
 * pick up the saved marks; Cancel closes without saving. The constructor builds the layout and
 * then shows the dialog itself.
 */
package com.lanmeren.seo;

import com.lanmeren.dialogues.TableSorter;
import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * SEO "optimization mark" dialogue, it displays keyword / url combinations
 * which have been marked as "optimized". Changes are saved on OK.
 */
public class SeoOptMarkDialogue
  extends StyledDialogue2
{
  private JTable table;
  private SeoOptMarkTableModel tableModel;
  
  public SeoOptMarkDialogue()
  {
    super(true, true, "Optimization Marks");
    
    getOK().addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The save comes before the re-render so the keyword views read the updated marks when
        // they recount.
        tableModel.save();
        dispose();
        DtChromeTabs.getInstance().getSeoView().reRenderAllKeywordViews();
      }
    });

    getCancel().addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    
    JPanel panel = getContentPanel(10, 10, 10, 10);
    panel.setLayout(new GridBagLayout());
    
    tableModel = new SeoOptMarkTableModel();
    TableSorter tableSorter = new TableSorter(tableModel);
    // The table opens already sorted on column index 1; the sorter is linked to the table header
    // so the user can change the sorting.
    tableSorter.setSortingStatus(1, 1);
    table = new JTable(tableSorter);
    tableSorter.setTableHeader(table.getTableHeader());
    table.getTableHeader().setToolTipText(
    "Click to specify sorting, control click to specify secondary sorting");
    
    table.setRowSelectionAllowed(false);
    table.setColumnSelectionAllowed(false);
    table.setCellSelectionEnabled(false);
    table.setSelectionForeground(table.getSelectionBackground());

    JScrollPane scroller = new JScrollPane(table,
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scroller.setPreferredSize(new Dimension(900, 400));
    // Column 2 ends up fixed at 100 pixels, because setting both its minimum and maximum width to
    // 100 overrides the preferred width of 250.
    table.getColumnModel().getColumn(0).setMaxWidth(30);
    table.getColumnModel().getColumn(2).setPreferredWidth(250);
    table.getColumnModel().getColumn(2).setMaxWidth(100);
    table.getColumnModel().getColumn(2).setMinWidth(100);
    panel.add(scroller, GBH.gbc(0, 0));
    // The model supplies its own button panel, which sits in grid row 1 under the scrolling table.
    panel.add(tableModel.getButtons(), GBH.gbc(0, 1));

    setVisible();
  }
}
