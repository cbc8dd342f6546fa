/*
 * Shows the list of URL fragments that the specific-links check looks for, and lets the user add
 * entries and tick entries for deletion. The rows live in a SpecificLinksTableModel, which copies
 * the stored list when it is built and writes its working copy back only when save() is called. OK
 * calls save() and then closes. Cancel just closes, so adds and deletes made in the dialogue are
 * dropped. The table shows the model through a TableSorter. The select-all, select-none and delete
 * controls are built by the model, so their state stays tied to the tick column.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class SpecificLinksSettingsDialogue extends StyledDialogue2
{
    private JTable				table;
    private SpecificLinksTableModel		tableModel;

    public SpecificLinksSettingsDialogue()
    {
        super(Main.focusedFrame, true, true, "Check for specific URLs");

        getOK().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tableModel.save();
                dispose();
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
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);

        panel.add(Box.createVerticalStrut(3));

        //-------------------------------------------------------------
        // Build the table
        //-------------------------------------------------------------

        tableModel = new SpecificLinksTableModel();
        TableSorter tableSorter = new TableSorter(tableModel);
        // Column 1 is the URL column of the model; the meaning of the status value comes from
        // TableSorter.
        tableSorter.setSortingStatus(1, -1);
        table = new JTable(tableSorter);
        // Hands the header to the sorter; the tooltip on the next line tells users to click that
        // header to sort.
        tableSorter.setTableHeader(table.getTableHeader());
        table.getTableHeader().setToolTipText("Click to specify sorting, control click to specify secondary sorting" );
        // Rows are changed through the tick boxes in column 0, not through selection, so all
        // selection modes are turned off.
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setSelectionForeground(table.getSelectionBackground());
        JScrollPane scroller = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setPreferredSize(new Dimension(500, 300));

        // Column 0 holds only the tick box, so its width is fixed at 30 pixels by setting both the
        // minimum and the maximum.
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(0).setMinWidth(30);

        //-------------------------------------------------------------
        // Add new URL to search for controls
        //-------------------------------------------------------------

        JPanel addPanel = new JPanel();
        addPanel.setOpaque(false);
        addPanel.setLayout(new BoxLayout(addPanel, BoxLayout.X_AXIS));
        addPanel.setOpaque(false);
        addPanel.add(getLabel("Add full or part URL: "));
        final StyledTextField addField = new StyledTextField();
        addPanel.add(addField);

        final JButton addButton = new JButton("Add");
        // The field starts empty, so Add starts disabled; the key listener below turns it on once
        // the field has text.
        addButton.setEnabled(false);
        addButton.setMargin(new Insets(1,5,0,5));
        addPanel.add(Box.createHorizontalStrut(5));
        addPanel.add(addButton);
        addPanel.add(Box.createHorizontalStrut(5));
        addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Appends the text exactly as typed, with no check for duplicates. The button is
                // only enabled while the field has text, so this does not add an empty entry from
                // a normal click.
                tableModel.add(addField.getText());
                addField.setText(null);
                addButton.setEnabled(false);
            }
        });

        // Uses keyReleased, so getText() already includes the key that was just typed. Pressing
        // Enter with non-empty text adds it and clears the field, the same as clicking Add.
        addField.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && addField.getText().length() > 0)
                {
                    tableModel.add(addField.getText());
                    addField.setText(null);
                }
                // Runs on every key, including after an Enter add; the field was just cleared
                // then, so the button goes back to disabled.
                addButton.setEnabled(addField.getText().length() > 0);
            }
        });

        panel.add(addPanel);

        panel.add(Box.createVerticalStrut(10));

        //-------------------------------------------------------------
        // Add the table control buttons
        //-------------------------------------------------------------

        panel.add(scroller);
        panel.add(Box.createVerticalStrut(10));
        // The panel holds the model's own radio buttons and delete button, whose state the model
        // updates whenever a tick changes.
        JPanel deleteLayout = tableModel.getSelectAllNone();
        deleteLayout.setOpaque(false);
        panel.add(deleteLayout);

        // Called last, once the table, the add row and the control row are all in place.
        setVisible();
    }
}
