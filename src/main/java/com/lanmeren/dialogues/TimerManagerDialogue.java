/*
 * Shows the persisted timers as a scrollable list of selectable rows and lets the user add, edit
 * and delete them, writing the list back only when OK is pressed. The constructor builds the
 * layout, wires the buttons and the Delete key, then calls load, which fills timerListItems and
 * viewPanel in the same order. The add, delete and timerClicked methods keep timerListItems, the
 * children of viewPanel and selectedIndex in step, and edit and delete act on the row
 * selectedIndex points at. Cancel only disposes, so list changes are dropped, but expired one-off
 * timers pruned in load are already gone from the persisted root.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.TimerLaunchChecker;
import com.lanmeren.main.TimerListItem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSTimer;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The manager dialogue for adding, editing and deleting the persisted timers.
 */
@SuppressWarnings("serial")
public class TimerManagerDialogue extends StyledDialogue2 {

    /**
     * Rows in display order; index i here must be child i of viewPanel, because delete removes the
     * same index from both.
     */
    private List<TimerListItem> timerListItems;

    private JPanel viewPanel;
    private JButton edit;
    private JButton delete;
    /**
     * Index into timerListItems of the highlighted row, or -1 when the list is empty.
     */
    private int selectedIndex;
    private MouseListener selectionListener;
    private JScrollPane scroller;

    public TimerManagerDialogue() {

        super(Main.focusedFrame, true, true, "Timer manager");
        setHelpPage("timermanager");

        timerListItems = new ArrayList<>();
        viewPanel = new JPanel();
        edit = new JButton("             Edit             ");
        delete = new JButton("             Delete             ");
        selectedIndex = -1;

        getOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Saving before dispose is the only path that writes the edited list to
                // persistence.
                save();
                dispose();
            }
        });

        getCancel().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel panel = getContentPanel(10, 10, 0, 10);
        panel.setLayout(new BorderLayout());
        panel.setOpaque(false);

        viewPanel.setLayout(new BoxLayout(viewPanel, BoxLayout.Y_AXIS));
        viewPanel.setOpaque(true);
        viewPanel.setBackground(new Color(255, 255, 255));

        scroller = new JScrollPane(viewPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Vertical scrolling only, so row width is bounded by this preferred width rather than
        // growing sideways.
        scroller.setPreferredSize(new Dimension(800, 450));
        scroller.getVerticalScrollBar().setUnitIncrement(10);

        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setOpaque(false);
        titlePanel.add(scroller, BorderLayout.CENTER);

        panel.add(titlePanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setOpaque(false);

        JButton add = new JButton("             Add             ");
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                add();
            }
        });
        buttonPanel.add(add);
        buttonPanel.add(Box.createHorizontalStrut(5));

        edit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        });
        buttonPanel.add(edit);
        buttonPanel.add(Box.createHorizontalStrut(5));

        delete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });
        buttonPanel.add(delete);
        buttonPanel.add(Box.createHorizontalStrut(5));

        JPanel spaceBelowButtons = new JPanel(new BorderLayout());
        spaceBelowButtons.setOpaque(false);
        spaceBelowButtons.add(buttonPanel, BorderLayout.CENTER);
        spaceBelowButtons.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
        spaceBelowButtons.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
        spaceBelowButtons.add(Box.createHorizontalStrut(5), BorderLayout.WEST);

        panel.add(spaceBelowButtons, BorderLayout.SOUTH);

        KeyListener deleteKeyListener = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    delete();
                }
            }
        };

        // Registered on the dialogue's components and on viewPanel so Delete works wherever the
        // focus sits.
        addKeyListenerToEverything(deleteKeyListener);
        viewPanel.addKeyListener(deleteKeyListener);

        // Loading before setVisible ensures the rows exist when the dialogue first appears.
        load();
        setVisible();

    }

    public List<TimerListItem> getTimerListItems() {
        return timerListItems;
    }

    private void load() {

        // Iterates over a copy so expired timers can be removed from the persisted root without
        // disturbing this loop.
        List<PSTimer> persistedTimerListCopy = new ArrayList<PSTimer>(PSM.getIns().getGRoot().getTimers());

        for (int i = 0; i < persistedTimerListCopy.size(); i++) {

            PSTimer persistedTimer = persistedTimerListCopy.get(i);

            // The timer was once-only and has past it's due time.  For house-keeping,
            // remove from persisted timers list and remove from timer list copy.
            if (TimerLaunchChecker.isTimerOnceAndPast(persistedTimer)) {
                PSM.getIns().getGRoot().removeTimers(persistedTimer);
                persistedTimerListCopy.remove(persistedTimer);
                // After removal the next timer shifts down into slot i, so i is stepped back to
                // examine it; e.g. removing index 2 of 5 leaves the old index 3 at 2.
                i--;
            }

            // Otherwise, add to displayed list.
            else {
                // Each row wraps a clone, so edits touch only the copy until save replaces the
                // persisted list.
                TimerListItem tli = new TimerListItem(this, persistedTimer.clone());
                timerListItems.add(tli);
                tli.addMouseListener(selectionListener);
                // BoxLayout stretches children up to their maximum size; capping the height at the
                // preferred height keeps each row at its natural height.
                tli.setMaximumSize(new Dimension(900, (int) tli.getPreferredSize().getHeight()));
                viewPanel.add(tli);
            }
        }

        if (timerListItems.size() > 0) {
            timerListItems.get(0).setViewSelected(true);
            selectedIndex = 0;
        }

        viewPanel.invalidate();
        viewPanel.validate();

        // With no rows, edit would fail in timerListItems.get(-1), so both buttons stay disabled.
        edit.setEnabled(timerListItems.size() > 0);
        delete.setEnabled(timerListItems.size() > 0);
    }


    /**
     * A timer item was clicked.  Selects it and, on a double click, opens its
     * settings for editing.
     */
    public void timerClicked(TimerListItem timer, boolean doubleClick) {

        // Clears every highlight first, then matches by identity to set the new selection; if the
        // item is not in the list, selectedIndex keeps its old value while nothing stays
        // highlighted.
        for (TimerListItem timerListItem : timerListItems) {
            timerListItem.setViewSelected(false);
        }

        int index = 0;
        for (TimerListItem timerListItem : timerListItems) {
            if (timerListItem == timer) {
                timerListItem.setViewSelected(true);
                selectedIndex = index;
            }
            index++;
        }

        if (doubleClick) {
            edit();
        }
    }


    /**
     * A delete key was pressed in a list item within this dialogue.
     */
    public void deletePressedInTimer(TimerListItem timer, KeyEvent e) {
        // Acts on the current selection via delete, not on the row passed in.
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            delete();
        }
    }


    private void add() {

        Main.setWaitCursor(true);
        // The settings dialogue is queried only after it returns, so the wait cursor covers just
        // its construction.
        TimerSettingsDialogue tsd = new TimerSettingsDialogue(this, new PSTimer());
        Main.setWaitCursor(false);

        if (!tsd.wasOK())
            return;

        for (TimerListItem item : timerListItems)
            item.setViewSelected(false);

        // The new row is appended, so it becomes the last child of viewPanel and selectedIndex is
        // the last index.
        TimerListItem tli = new TimerListItem(this, tsd.getPSTimer());
        timerListItems.add(tli);
        tli.addMouseListener(selectionListener);
        tli.setViewSelected(true);
        tli.setMaximumSize(new Dimension(900, (int) tli.getPreferredSize().getHeight()));

        selectedIndex = timerListItems.size() - 1;

        // The list is now non-empty, so edit and delete become usable again.
        edit.setEnabled(true);
        delete.setEnabled(true);

        viewPanel.add(tli);
        viewPanel.invalidate();
        viewPanel.validate();
    }


    private void edit() {

        Main.setWaitCursor(true);

        // Requires a valid selectedIndex; the disabled edit button and timerClicked setting the
        // index before a double click keep it in range.
        TimerListItem tli = timerListItems.get(selectedIndex);
        tli.showSettingsDialogue();

        // Revalidated because the row's contents, and so its size, may change after editing.
        viewPanel.invalidate();
        viewPanel.validate();

        Main.setWaitCursor(false);
    }


    private void delete() {

        if (selectedIndex == -1)
            return;

        YNRequestDialogue ynr = new YNRequestDialogue(
                "Are you sure you wish to delete the selected timer?",
                StyledDialogue2.QUESTION);
        if (!ynr.wasOK())
            return;

        // Removing the same index from both the list and the panel relies on their orders
        // matching.
        timerListItems.remove(selectedIndex);
        viewPanel.remove(viewPanel.getComponent(selectedIndex));
        // Only deleting the last row moves the selection back; e.g. with three rows and index 2
        // deleted, two remain and the selection becomes 1, while deleting the only row leaves -1.
        if (selectedIndex >= timerListItems.size())
            selectedIndex--;

        if (selectedIndex == -1) {
            edit.setEnabled(false);
            delete.setEnabled(false);
        } else {
            timerListItems.get(selectedIndex).setViewSelected(true);
        }

        viewPanel.invalidate();
        viewPanel.validate();
        // A repaint clears the pixels of the removed row, which revalidation alone may leave on
        // screen.
        viewPanel.repaint();
    }


    private void save() {

        // Collects the rows' timers in display order, replacing the persisted list wholesale, so
        // rows deleted here are dropped from persistence.
        List<PSTimer> timerList = new ArrayList<PSTimer>();
        for (TimerListItem timerListItem : timerListItems)
            timerList.add(timerListItem.getPSTimer());
        PSM.getIns().getGRoot().setTimers(timerList);
    }

}
