/*
 * Asks the user to confirm a deletion, showing the given text as a warning and recording whether
 * Confirm or Cancel closed it; callers read the answer through wasOK after the dialogue has
 * closed.
 */
package com.lanmeren.dialogues;

import com.lanmeren.widgets.StyledDialogue2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

class FTPDeleteConfirm extends StyledDialogue2 {

    /**
     * Only Confirm sets this to true, so closing the window any other way reads as a refusal.
     */
    private boolean wasOK = false;

    public FTPDeleteConfirm(JFrame frame, String text) {
        super(frame, true, true, "Delete?", WARNING);
        setModal(true);
        getOK().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                wasOK = true;
                dispose();
            }
        });
        getOK().setText("Confirm");
        getCancel().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                wasOK = false;
                dispose();
            }
        });

        // Long text is cut: a 150-character text shows its first 99 characters followed by '...'.
        if (text.length() > 100) {
            text = text.substring(0, 99) + "...";
        }

        JPanel panel = getContentPanel(10, 10, 10, 10);
        panel.setLayout(new BorderLayout());
        panel.add(getLabel(text), BorderLayout.CENTER);
        setVisible();
    }

    public boolean wasOK() {
        return wasOK;
    }
}
