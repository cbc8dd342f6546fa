/*
 * Reports an IOException that stops the application from going on. It logs the exception and its
 * stack trace, then shows the message in a read-only, word-wrapped text area with Retry and Quit
 * buttons. Retry closes the dialogue and leaves isRetry true for the caller to check; Quit ends
 * the whole process with exit status 0. The heading and Quit button pick one of two application
 * names from Main.isMTrawl().
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class FatalDiskErrorDialogue extends StyledDialogue2 {

    /**
     * Nothing sets this to false, so isRetry returns true whenever the dialogue closes without the
     * process exiting.
     */
    private boolean isRetry = true;

    public FatalDiskErrorDialogue(IOException ioe) {
        super(Main.focusedFrame, false, false, "Disk error", WARNING);
        Main.println("Fatal disk error:");
        Main.println("Main.println on the error: " + ioe);
        Main.println("Stack trace:");
        // The stack trace goes to the standard error stream, not through Main.println like the
        // lines above.
        ioe.printStackTrace();

        JPanel panel = getContentPanel(10, 10, 10, 10);
        panel.setLayout(new GridBagLayout());
        panel.setOpaque(false);

        panel.add(getLabel("Fatal disk error. "+(Main.isMTrawl()?"mTrawl":"LanmeRen")+" can't continue unless this is resolved:"), GBH.gbc(0, 0));

        final StyledTextArea textArea = new StyledTextArea(ioe.getMessage());
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setBorder(new LineBorder(Color.lightGray));
        textArea.setMargin(new Insets(5, 5, 5, 5));
        // Every mouse move, drag, press, release and click resets the selection to empty, so the
        // message cannot be highlighted with the mouse.
        textArea.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent e) {
                textArea.select(0, 0);
            }

            public void mouseMoved(MouseEvent e) {
                textArea.select(0, 0);
            }
        });

        textArea.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                textArea.select(0, 0);
            }

            public void mouseReleased(MouseEvent e) {
                textArea.select(0, 0);
            }

            public void mouseClicked(MouseEvent e) {
                textArea.select(0, 0);
            }
        });

        // The preferred size of 500 by 300 stops a long message from stretching the dialogue; the
        // wrapped text scrolls instead.
        JScrollPane scroller = new JScrollPane(textArea);
        scroller.setPreferredSize(new Dimension(500, 300));

        panel.add(scroller, GBH.gbc(0, 1));

        final JButton retry = new JButton("Retry");
        retry.setToolTipText("Retry");
        addButton(retry);
        retry.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                isRetry = true;
                dispose();
            }
        });

        final JButton exit = new JButton("Quit " + (Main.isMTrawl()?"mTrawl":"LanmeRen"));
        exit.setToolTipText("Quit " + (Main.isMTrawl()?"mTrawl":"LanmeRen") + " and loose all data");
        addButton(exit);
        exit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // System.exit(0) ends the JVM straight from this button, so no code after the
                // dialogue in the caller runs.
                System.exit(0);
            }
        });

        setVisible();
    }

    public boolean isRetry() {
        return isRetry;
    }
}
