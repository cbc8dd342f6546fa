/*
 * A settings dialog for XHTML validation: four radio buttons choose what to do when no recognised
 * DOCTYPE is found, and a checkbox turns a warning on or off. The constructor loads both from the
 * PSM XValidate check settings and then shows the dialog. Settings are written back only when OK
 * is pressed, through save(). Cancel closes the dialog and keeps the stored values.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class XValidateSettingsDialogue extends StyledDialogue2 {

    /**
     * The four radio buttons stand for the stored codes 0 to 3 in the order they are declared, and
     * load and save rely on that order.
     */
    private final JRadioButton dontDefault = new JRadioButton("Don't validate when no recognised DOCTYPE found");
    private final JRadioButton defaultToStrict = new JRadioButton("Default to XHTML Strict when no recognised DOCTYPE found");
    private final JRadioButton defaultToTransitional = new JRadioButton("Default to XHTML Transitional when no recognised DOCTYPE found");
    private final JRadioButton defaultToFrameset = new JRadioButton("Default to XHTML Frameset when no recognised DOCTYPE found");
    private final JCheckBox warn = new JCheckBox("Warn when no recognised DOCTYPE found");

    public XValidateSettingsDialogue() {
        super(Main.focusedFrame, true, true, "XHTML Validation settings dialog");
        JPanel panel = getContentPanel(10, 10, 10, 10);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        panel.add(Box.createVerticalStrut(10));


        // OK calls save() before dispose(), so the values are still read from live controls.
        // Cancel only disposes, so any edits are discarded.
        getOK().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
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

        dontDefault.setOpaque(false);
        panel.add(layoutToLeft(dontDefault));
        defaultToStrict.setOpaque(false);
        panel.add(layoutToLeft(defaultToStrict));
        defaultToTransitional.setOpaque(false);
        panel.add(layoutToLeft(defaultToTransitional));
        defaultToFrameset.setOpaque(false);
        panel.add(layoutToLeft(defaultToFrameset));

        warn.setOpaque(false);
        panel.add(layoutToLeft(warn));

        // The buttons join the group only after they are added to the panel, and the group makes
        // the four of them mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(dontDefault);
        bg.add(defaultToStrict);
        bg.add(defaultToTransitional);
        bg.add(defaultToFrameset);
        // Stored codes 0 to 3 select the matching button. Any other value leaves all four
        // unselected, and if the user then picks none, save() leaves the stored code as it was.
        if (PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained() == 0) {
            dontDefault.setSelected(true);
        } else if (PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained() == 1) {
            defaultToStrict.setSelected(true);
        } else if (PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained() == 2) {
            defaultToTransitional.setSelected(true);
        } else if (PSM.getIns().getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained() == 3) {
            defaultToFrameset.setSelected(true);
        }

        warn.setSelected(PSM.getIns().getPRoot().getCheckTypeXValidate().isWarnDoctype());
        // The dialog is shown only after every control has been loaded from the settings.
        setVisible();
    }

    /**
     * Wrapping each control in a left-aligned FlowLayout with no gaps keeps it against the left
     * edge inside the vertical BoxLayout.
     */
    private JPanel layoutToLeft(Component p) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setOpaque(false);
        panel.add(p);
        return panel;
    }

    /**
     * Writes the code of the selected button, so Frameset gives 3. With no button selected the
     * default DTD is not written, but the warn flag is always written.
     */
    private void save() {
        if (dontDefault.isSelected()) {
            PSM.getIns().getPRoot().getCheckTypeXValidate().setDefaultDTD(0);
        } else if (defaultToStrict.isSelected()) {
            PSM.getIns().getPRoot().getCheckTypeXValidate().setDefaultDTD(1);
        } else if (defaultToTransitional.isSelected()) {
            PSM.getIns().getPRoot().getCheckTypeXValidate().setDefaultDTD(2);
        } else if (defaultToFrameset.isSelected()) {
            PSM.getIns().getPRoot().getCheckTypeXValidate().setDefaultDTD(3);
        }

        PSM.getIns().getPRoot().getCheckTypeXValidate().setWarnDoctype(warn.isSelected());
    }
}
