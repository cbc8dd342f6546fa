package com.lanmeren.main;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.TableSorter;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** A dialogue that displays the current list of form actions, and allows the user to manage them:
  * 
  * -delete an action
  * -add an action
  * -edit an action (callout)
  */
public class FormActionManager extends StyledDialogue2 {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SHOW_ERROR = 1;
    private int mode = MODE_DEFAULT;

    private FormActionManagerTableModel settingsTableModel;
    private FormActionManagerLogTableModel logTableModel;
    private LogRefresherThread logRefresherThread;
    /**
     * -1 means no action to edit on open. Any other value is looked up by UID once the window
     * opens.
     */
    private double actionUID = -1;
    private JTabbedPane tabbs;
    private JCheckBox showWhenLogError = new JCheckBox("Always show this when an error occurs");
    /**
     * Static, so it is shared by every manager. init sets it, and OK, Cancel and window closing
     * clear it. It stops the error-log mode from opening a second manager.
     */
    private static boolean onScreen = false;
    private PageWrapper addForPW;


    // set up the Form Action Manager to pop up an editor for the
    // given form action UID.

    /** Set up the Form Action Manager. */
    public FormActionManager(double _actionUID) {
        super(Main.focusedFrame, true, true, "Form Action Manager");
        actionUID = _actionUID;

        init();
    }


    /** Set up the FormActionManagerDialogue showing the log */
    public FormActionManager(int _mode) {
        super(Main.focusedFrame, true, true, "Form Action Manager");
        mode = _mode;

        // exit out now if we don't need to show the log because it's turned off
        if (mode == MODE_SHOW_ERROR && (!(PSM.getIns().getGRoot().isAlwaysShowFormActionLogOnError()) || onScreen == true)) {
            return;
        }

        init();
    }


    public FormActionManager(PageWrapper _addForPW) {
        super(Main.focusedFrame, true, true, "Form Action Manager");
        addForPW = _addForPW;

        init();
    }


    /** Set up the Form Action Manager. */
    public FormActionManager() {
        super(Main.focusedFrame, true, true, "Form Action Manager");

        init();
    }


    private void init() {
        onScreen = true;
        setHelpPage("formactionmanager");

        getOK().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Commit changes to the TableModel
                settingsTableModel.save();
                // The refresher is stopped before dispose so it does not keep updating the log
                // model of a closed dialogue.
                logRefresherThread.kill();
                // Save value of the AlwayShowOnError dialog
                PSM.getIns().getGRoot().setAlwaysShowFormActionLogOnError(showWhenLogError.isSelected());
                onScreen = false;
                dispose();
            }
        });

        getCancel().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logRefresherThread.kill();
                onScreen = false;
                dispose();
            }
        });

        // Closing the window stops the refresher like Cancel and skips the save done by OK.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                logRefresherThread.kill();
                onScreen = false;
            }
        });

        tabbs = new JTabbedPane();
        tabbs.add(getSettingsPanel(), "Settings");
        tabbs.add(getLogPanel(), "Log");

        // Index 1 is the Log tab because it is added second, just above. Reordering the tabs
        // changes this.
        if (mode == MODE_SHOW_ERROR) {
            tabbs.setSelectedIndex(1);
        }

        getContentPanel().add(tabbs);

        setVisible();
    }


    private JPanel getSettingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);

        settingsTableModel = new FormActionManagerTableModel();

        // Add the Delete layout - "All, None"
        JPanel deleteLayout = settingsTableModel.getSelectAllNone();
        deleteLayout.setOpaque(false);
        panel.add(deleteLayout);

        final TableSorter tableSorter = new TableSorter(settingsTableModel);
        tableSorter.setSortingStatus(1, 1);

        final JTable table = new JTable(tableSorter);
        tableSorter.setTableHeader(table.getTableHeader());
        table.getTableHeader().setToolTipText("Click to specify sorting, control click to specify secondary sorting");

        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setSelectionForeground(table.getSelectionBackground());

        JScrollPane scroller = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                               JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // "Delete" column thinner
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(0).setMinWidth(30);
        // "POST/GET" column thinner
        table.getColumnModel().getColumn(3).setMaxWidth(70);
        table.getColumnModel().getColumn(3).setMinWidth(70);

        // Add a 5 pixel spacer on each side
        panel.add(Utils.getSpacerPanel(scroller, 5, 5, 5, 5));

        // Callout to edit rule on double-click
        table.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Double click edits
                if (e.getClickCount() == 2 && table.getSelectedColumn() != 0
                    && table.getSelectedColumn() != -1) {
                    // Edit the selected Form Action row
                    final PSFormAction fa = settingsTableModel.getFormAction(
                                                tableSorter.modelIndex(table.getSelectedRow()));

                    // Edit the Rule
                    Main.setWaitCursor(true);
                    final FormActionManagerEditDialogue famed = new FormActionManagerEditDialogue(Main.focusedFrame, fa);
                    Main.setWaitCursor(false);

                    if (!famed.wasOK())
                        return; // Cancelled, return now
                }
            }
        });

        if (actionUID != -1) {
            addWindowListener(new WindowAdapter() {
                // Deferred to windowOpened so the editor pops up once the manager itself is
                // showing, since init only calls setVisible after this panel is built.
                public void windowOpened(WindowEvent e) {
                    // Do this when we're open and "ready"
                    // Edit the selected Form Action row
                    final PSFormAction fa = settingsTableModel.getFormAction(actionUID);

                    if (fa == null) {
                        new InfoDialogue("Cannot edit Form Action because it has been deleted.", StyledDialogue2.WARNING);
                        // Whoops, Form Action must have been deleted
                        return;
                    }

                    // Edit the Rule
                    Main.setWaitCursor(true);
                    new FormActionManagerEditDialogue(Main.focusedFrame, fa);
                    Main.setWaitCursor(false);

                    // Leave this window open for the Settings panel to be available
                }
            });
        }

        if (addForPW != null) {
            addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent e) {
                    // Pop up an editor for a new FormActionForPW object

                    // Edit the Rule
                    Main.setWaitCursor(true);
                    final FormActionManagerEditDialogue famed = new FormActionManagerEditDialogue(Main.focusedFrame, addForPW);
                    Main.setWaitCursor(false);

                    // A cancelled editor adds nothing to the table.
                    if (!famed.wasOK()) {
                        return; // Cancelled, return now
                    }

                    // Add the new action to the table
                    settingsTableModel.add(famed.getFormAction());
                }
            });
        }

        return panel;
    }


    private JPanel getLogPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);

        logTableModel = new FormActionManagerLogTableModel();
        final TableSorter tableSorter = new TableSorter(logTableModel);

        // Started while the log panel is built and killed by OK, Cancel or window closing.
        logRefresherThread = new LogRefresherThread(logTableModel);
        logRefresherThread.start();

        tableSorter.setSortingStatus(1, 1);

        final JTable table = new JTable(tableSorter);
        tableSorter.setTableHeader(table.getTableHeader());
        table.getTableHeader().setToolTipText("Click to specify sorting, control click to specify secondary sorting");

        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setSelectionForeground(table.getSelectionBackground());

        JScrollPane scroller = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                               JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Add 35 pixels to the scroller's preferred height
        scroller.setPreferredSize(new Dimension((int) scroller.getPreferredSize().getWidth(),
                                                (int) scroller.getPreferredSize().getHeight() + 35));

        // "Success" column thinner
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        table.getColumnModel().getColumn(0).setMinWidth(20);
        table.getColumnModel().getColumn(0).setCellRenderer(new SuccessFailureCellRenderer());

        // Add a 5 pixel spacer on each side
        panel.add(Utils.getSpacerPanel(scroller, 5, 5, 5, 5));

        // Lay out the CheckBox on the left side
        showWhenLogError.setOpaque(false);
        showWhenLogError.setSelected(PSM.getIns().getGRoot().isAlwaysShowFormActionLogOnError());
        JPanel alwaysShowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        alwaysShowPanel.setOpaque(false);
        alwaysShowPanel.add(showWhenLogError);
        panel.add(alwaysShowPanel);

        // Callout to edit rule on double-click
        table.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Double click edits
                if (e.getClickCount() != 2) {
                    return;
                }

                // Edit the selected Form Action row
                final PSFormAction logFA = logTableModel.getFormAction(tableSorter.modelIndex(table.getSelectedRow()));

                // Now we have an exact logged Form Action, but we want one from our
                // stored list, so we can record changes.

                // See if it is still in our stored list
                final PSFormAction fa = settingsTableModel.getFormAction(logFA.getUid());

                if (fa == null) {
                    new InfoDialogue("Cannot edit Form Action because it has been deleted.", StyledDialogue2.WARNING);
                    // Whoops, Form Action must have been deleted
                    return;
                }

                // Activate the settings panel too
                Main.setWaitCursor(true);
                // Switches to the Settings tab so the edited action is visible there.
                tabbs.setSelectedIndex(0);

                // Edit the Rule
                new FormActionManagerEditDialogue(Main.focusedFrame, fa);

                Main.setWaitCursor(false);
            }
        });

        return panel;
    }


    /** Check if we have a form action for this URL, return true if we do. */
    public static boolean formActionExistsForPage(final PageWrapper pw) {
        boolean urlMatches = false;
        Utils utils = new Utils();
        // Only the ignore-case branch below uses this. It is computed once, outside the loop.
        final String pwURLStripped = utils.stripTrailingSlash(stripWWW(pw.getURL()));

        // loop through all form actions, see if any of them apply to the passed
        // in url.
        for (PSFormAction fa : PSM.getIns().getPRoot().getFormActions()) {
            // The setting is read on every pass. The loop stops at the first match, and an empty
            // list returns false.
            if (!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isIgnoreCaseAndWWWForFormActionTriggers())
                urlMatches = fa.getFormPageURL().equals(pw.getURL());
            else {
                // If the flag is set to treat "www.cnn.com" the same as "cnn.com", then we must
                // strip the "www" from any URLs we do comparisons for. We must also ignore case.
                urlMatches = (utils.stripTrailingSlash(stripWWW(fa.getFormPageURL())).equalsIgnoreCase(pwURLStripped));
            }

            if (urlMatches) {
                break;
            }
        }

        return urlMatches;
    }


    private static String stripWWW(String urlString) {
        if (urlString.toLowerCase().startsWith("http://www.")) {
            urlString = "http://" + urlString.substring(11, urlString.length());
        } else if (urlString.toLowerCase().startsWith("https://www.")) {
            urlString = "https://" + urlString.substring(12, urlString.length());
        }

        return urlString;
    }
}
