/*
 * Table model for the specific-links dialogue: it keeps a working list of URLs and a parallel
 * array of Boolean ticks, one per row. Column 0 is the editable tick and column 1 is the URL. The
 * model also owns the Select All, Select None and Delete buttons. Each tick change in setValueAt
 * recalculates their state. add and the delete action rebuild the tick array to match the new
 * list, with every row unticked. save writes the working list back to the persistence store.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.AbstractTableModel;

//---------------------------------------------------------
// The model behind the table
//---------------------------------------------------------

class SpecificLinksTableModel extends AbstractTableModel
{
    private String      colNames[] =	{ " ", "URL"};

    /**
     * Row i of the table is URLList.get(i) paired with ticks[i]; the two must stay the same
     * length.
     */
    private List<String>	URLList;
    private Boolean		ticks[];

    //-----------------------------------------------------
    // The control buttons
    //-----------------------------------------------------

    private JRadioButton	selectAll =	new JRadioButton("Select All");
    private JRadioButton	selectNone =	new JRadioButton("Select None");
    private JButton             delete =	new JButton("Delete selected");

    //-----------------------------------------------------
    // Changed items made in this dialogue
    //-----------------------------------------------------

    private List<String>	deletedItems;

    //-----------------------------------------------------
    // The constructor
    //-----------------------------------------------------

    public SpecificLinksTableModel()
    {
        URLList =		new ArrayList<String>();

        //-----------------------------------------
        // Get URLs from the persistence store
        //-----------------------------------------

        for (int i = 0; i < PSM.getIns().getPRoot().getCheckTypeSpecificLinks().getUrlList().size(); i++)
            URLList.add(PSM.getIns().getPRoot().getCheckTypeSpecificLinks().getUrlList().get(i));

        deletedItems = new ArrayList<String>();

        // Every row starts unticked, which matches Select None being selected below.
        ticks = new Boolean[URLList.size()];
        for (int i = 0; i < ticks.length; i++)
            ticks[i] = new Boolean(false);

        //-----------------------------------------
        // Set up the control buttons
        //-----------------------------------------

        selectAll.setOpaque(false);
        selectNone.setOpaque(false);
        selectNone.setSelected(true);

        delete.setEnabled(false);

        // Shared by both radio buttons. It selects only the button that was clicked, then sets
        // every tick through setValueAt so the buttons and the delete state are recalculated. With
        // an empty list the loop does nothing, and only the clicked button stays selected.
        ActionListener selectListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Main.setWaitCursor(true);

                selectAll.setSelected(false);
                selectNone.setSelected(false);

                ((JRadioButton) e.getSource()).setSelected(true);

                // True only when the event came from Select All; Select None therefore clears
                // every tick.
                boolean select = e.getSource().equals(selectAll);

                // Each setValueAt call rescans all ticks, so n rows cost about n times n checks;
                // for example, 3 rows mean 3 calls each scanning 3 ticks. The wait cursor covers
                // this loop.
                for (int i = 0; i < ticks.length; i++)
                    setValueAt(new Boolean(select), i, 0);

                Main.setWaitCursor(false);
            }
        };

        selectAll.addActionListener(selectListener);
        selectNone.addActionListener(selectListener);

        delete.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                YNRequestDialogue tnr = new YNRequestDialogue("Are you sure you wish to delete these items?", StyledDialogue2.QUESTION);
                // Nothing is removed unless the confirmation reports OK.
                if (!tnr.wasOK())
                    return;

                Main.setWaitCursor(true);

                //------------------------------------------
                // Deleted things are removed from both
                // the URLList and the ticks
                //-----------------------------------------

                List<String> newURLList = new ArrayList<String>();
                // Keeps unticked rows and moves ticked ones into deletedItems. Example: URLs [a,
                // b, c] with ticks [false, true, false] gives a new list [a, c], and b is added to
                // deletedItems.
                for (int i = 0; i < URLList.size(); i++)
                {
                    if (ticks[i] == false)
                        newURLList.add(URLList.get(i));
                    else
                        deletedItems.add(URLList.get(i));
                }

                URLList = newURLList;

                // Row positions have shifted, so the tick array is rebuilt at the new size with
                // every entry false.
                ticks = new Boolean[URLList.size()];
                for (int i = 0; i < ticks.length; i++)
                    ticks[i] = new Boolean(false);

                // The row count changed, so the whole table is told to reload rather than single
                // cells.
                fireTableDataChanged();
                delete.setEnabled(false);
                selectAll.setSelected(false);
                Main.setWaitCursor(false);
            }
        });

    }

    /**
     * Returns a new panel on each call, but the three buttons are the same instances. A Swing
     * component has only one parent, so a second call moves them out of the first panel.
     */
    public JPanel getSelectAllNone()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setOpaque(false);
        panel.add(selectAll);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(selectNone);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(delete);
        return panel;
    }

    @Override
    public int getColumnCount()
    {
        return colNames.length;
    }

    @Override
    public int getRowCount()
    {
        return URLList.size();
    }

    @Override
    public String getColumnName(int col)
    {
        return colNames[col];
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        if (col == 0)
            return ticks[row];
        else if (col == 1)
            return URLList.get(row);
        else
            return null;
    }

    @Override
    public Class<?> getColumnClass(int col)
    {
        if (col == 0)
            return Boolean.class;
        else if (col == 1)
            return String.class;
        else
            return null;
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        if (col != 0)
            return;

        ticks[row] = (Boolean) value;

        fireTableCellUpdated(row, col);

        //-------------------------------------------
        // Set the state of the side buttons
        //-------------------------------------------

        boolean allOn = true;
        boolean allOff = true;
        boolean oneOn = false;

        for (int i = 0; i < ticks.length; i++)
        {
            if (ticks[i] == true)
            {
                allOff = false;
                oneOn = true;
            }

            if (ticks[i] == false)
                allOn = false;
        }

        selectAll.setSelected(allOn);
        selectNone.setSelected	 (allOff);
        delete.setEnabled(oneOn);
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return (col == 0);
    }

    /**
     * Appends without checking for duplicates or empty text, then resets every tick to false, so
     * ticks made before the add are lost.
     */
    public void add(String url)
    {
        URLList.add(url);

        ticks = new Boolean[URLList.size()];
        for (int i = 0; i < ticks.length; i++)
            ticks[i] = new Boolean(false);

        fireTableDataChanged();

        selectNone.setSelected(false);
        selectAll.setSelected(false);
    }

    /**
     * Writes the current working list, with its additions and without its deleted rows, to the
     * stored settings for this check.
     */
    public void save()
    {
        Main.setWaitCursor(true);

        //-------------------------------------------
        // Save URLs to persistence store
        //-------------------------------------------

        PSM.getIns().getPRoot().getCheckTypeSpecificLinks().setUrlList(URLList);

        Main.setWaitCursor(false);
    }
}
