/*
 * Shows an informational dialogue explaining that the browser may block the generated JavaScript
 * used to display errors, with two bundled screenshots and instructions for allowing the content.
 * It appears only when the global showIEWarning flag is set, and closing it stores the opposite of
 * the "Don't show this again" checkbox back into that flag.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IEScriptDialogue extends StyledDialogue2 {
    private JCheckBox dontShow = new JCheckBox("Don't show this again");
    
    public IEScriptDialogue() {        
        super(Main.focusedFrame, false, true, "Browser Content Blocking", INFO);
        
        JPanel panel = getContentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);

        panel.add(Box.createVerticalStrut(10));
        panel.add(getCenteredLabel("INFO: LanmeRen uses automatically generated JavaScript to display errors in your browser."));
        panel.add(getCenteredLabel("Some browsers may block this content and show a message like the one below:"));
        
        panel.add(Box.createVerticalStrut(25));
        
        JPanel image1Panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        image1Panel.setOpaque(false);
        image1Panel.add(new JLabel(IO.getImageIcon("ieScriptWarning.png")));
        panel.add(image1Panel);
        
        panel.add(Box.createVerticalStrut(25));
        
        JPanel fixPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fixPanel.setOpaque(false);
        JPanel fixText = new JPanel();
        fixText.setLayout(new BoxLayout(fixText, BoxLayout.Y_AXIS));
        fixText.setOpaque(false);
        fixText.add(getLabel("You must disable this blocking to see the errors properly."));
        fixText.add(getLabel("Click the message and you should see a menu like the one to the right:"));
        fixText.add(getLabel("Next, click the option to allow the blocked content."));
        fixPanel.add(fixText);
        fixPanel.add(new JLabel(IO.getImageIcon("ieScriptMenu.png")));
        panel.add(fixPanel);

        // The Cancel button is relabelled Close, and its handler is where the preference is saved.
        getCancel().setText("Close");
        getCancel().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This stores the inverse of the checkbox, so closing with it unticked keeps the
                // warning on for next time.
                PSM.getIns().getGRoot().setShowIEWarning(!dontShow.isSelected());
                dispose();
            }
        });
        
        JPanel dontShowLayout = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        dontShow.setOpaque(false);
        dontShowLayout.add(dontShow);
        dontShowLayout.setOpaque(false);
        panel.add(dontShowLayout);
        
        // The checkbox is initialised from the stored flag; since the dialogue is shown only when
        // the flag is true, it always opens unticked.
        dontShow.setSelected(!PSM.getIns().getGRoot().isShowIEWarning());
        // When the flag is false the dialogue is built but never shown, so the Close handler never
        // runs and the flag stays false.
        if (PSM.getIns().getGRoot().isShowIEWarning()) {
            setVisible();
        }
    }
}
