/*
 * Lets the user choose which words the profanity check uses. One checkbox is built per entry of
 * Profanity.getWords(), checked unless its index is in the stored ignore list. OK rebuilds that
 * ignore list from the unchecked boxes. Cancel leaves it untouched. wasOK() tells the caller which
 * button closed the dialog.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.searchers.Profanity;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProfanitySettingsDialogue extends StyledDialogue2 {
    
    private boolean ok = false;
    
    /**
     * checks[i] matches word index i, and indices rather than words are stored, so reordering the
     * word list changes which words are ignored.
     */
    private JCheckBox[] checks;
    
    private Font subtitleFont = new Font("arial", Font.BOLD, 12);
    
    public ProfanitySettingsDialogue() {
        super(Main.focusedFrame, true, true, "Profanity settings");
        
        // getWords() must return at least this many entries, since the loop reads words[i] for
        // each box.
        checks = new JCheckBox[Profanity.getWordsLength()];
        
        getOK().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok = true;
                ok();
                dispose();
            }
        });
        getCancel().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok = false;
                dispose();
            }
        });

        JPanel panel = getContentPanel(10, 10, 10, 10);
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel checksPanel = new JPanel();
        checksPanel.setLayout(new BoxLayout(checksPanel, BoxLayout.Y_AXIS));
        checksPanel.setOpaque(true);
        checksPanel.setBackground(Color.white);
      
      String[] words = Profanity.getWords();
      
      for (int i = 0; i < checks.length; i++) {

        String wordText;
        
        // A leading space marks a full-word entry: " foo" is shown as "foo (Full word only)" and
        // "foo" as "foo (Sub string/full word)". Each word must be non-empty for charAt(0).
        if (words[i].charAt(0) == ' ') {
          wordText = words[i].trim() + " (Full word only)";
        } else {
          wordText = words[i].trim() + " (Sub string/full word)";
        }
        
        checks[i] = new JCheckBox(wordText);
        // The int index is autoboxed to Integer for contains().
        checks[i].setSelected(!PSM.getIns().getPRoot().getCheckTypeProfanity().getIgnoreWords().contains(i));
        checks[i].setFont(subtitleFont);
        checks[i].setOpaque(false);
        checksPanel.add(layoutToLeftAndInABit(checks[i]));
      }

        JScrollPane scroller = new JScrollPane(checksPanel);
        scroller.setPreferredSize(new Dimension(350, 500));
        // Scrolls 10 pixels per unit, faster than the scroll bar's default.
        scroller.getVerticalScrollBar().setUnitIncrement(10);
        panel.add(scroller);
        
        setVisible();
    }

    /**
     * Wraps a component in a left-aligned flow panel after a 20-pixel strut, so each checkbox sits
     * indented at the left of the vertical BoxLayout.
     */
    private JPanel layoutToLeftAndInABit(Component p) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setOpaque(false);
        panel.add(Box.createHorizontalStrut(20));
        panel.add(p);
        return panel;
    }

    private void ok() {
        // Clearing first leaves exactly the unchecked indices; for example, with boxes 0 and 2 of
        // 3 unchecked the list becomes {0, 2}.
        PSM.getIns().getPRoot().getCheckTypeProfanity().clearIgnoreWords();
        
        for (int i = 0; i < checks.length; i++) {
            if (!checks[i].isSelected()) {
                PSM.getIns().getPRoot().getCheckTypeProfanity().addIgnoreWords(i);
            }
        }
    }
    
    
    public boolean wasOK() {
        return ok;
    }
    
}
