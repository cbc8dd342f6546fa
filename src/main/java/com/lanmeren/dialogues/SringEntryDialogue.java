/*
 * Asks the user for a single line of text in a modal dialogue and records whether it was closed
 * with OK or Cancel. The caller creates it, then reads wasOK() and getText() once it has been
 * dismissed. OK stays disabled until the field has text. The header text and field label come from
 * the caller, and the window title is left empty.
 */
package com.lanmeren.dialogues;

import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

//---------------------------------------------------
// Dialogue to get a string from the user
//---------------------------------------------------

class	SringEntryDialogue extends StyledDialogue2
{
    /**
     * Each instance holds its own field. getText on an instance reads the field of that dialogue.
     */
    private StyledTextField	text;
    /**
     * Starts false and only the OK listener sets it to true.
     */
    private boolean			wasOK =		false;

    public SringEntryDialogue(JFrame frame, String headerString, String fieldLabel, int x, int y)
    {
        super(frame, true, true, "");
        // Made modal explicitly before the dialogue is shown.
        setModal(true);

        getOK().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                wasOK = true;
                dispose();
            }
        });

        getCancel().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                wasOK = false;
                dispose();
            }
        });

        // Add layout

        JPanel panel = getContentPanel(10, 10, 10, 10);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Add in the header panel

        JPanel pnlHeader = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        pnlHeader.setOpaque(false);
        pnlHeader.add(getLabel(headerString));

        panel.add(pnlHeader);

        // Text field label

        JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        fieldPanel.setOpaque(false);
        JLabel label = new JLabel(fieldLabel);
        label.setOpaque(false);

        // FlowLayout ignores the BorderLayout constraint, so the label and the field sit left to
        // right in the order they are added.
        fieldPanel.add(label, BorderLayout.WEST);

        text = new StyledTextField(25);
        text.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                // Checked on key release, so the text already includes the last key, and OK is
                // enabled only while the field is non-empty.
                getOK().setEnabled(text.getText() != null && text.getText().length() > 0);
            }
        });

        // The field starts empty, so OK starts disabled to match.
        getOK().setEnabled(false);

        fieldPanel.add(text, BorderLayout.CENTER);
        panel.add(fieldPanel);
        panel.add(Box.createVerticalStrut(10));

        // The text field gets focus first, so the user can type straight away.
        setFirstFocus(text);
        setVisible();
    }

    public boolean wasOK()
    {
        return wasOK;
    }

    /**
     * Returns whatever is in the field now; the field is still there after dispose(), so this can
     * be read once the dialogue has closed.
     */
    public String getText()
    {
        return text.getText();
    }
}
