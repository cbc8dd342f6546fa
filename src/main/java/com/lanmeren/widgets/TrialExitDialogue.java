/*
 * Shows a picture-only exit prompt with two choices and reports whether the user chose to quit.
 * The Cancel button clears the quit flag and the OK button leaves it set. A fixed rectangle over
 * the image acts as a link: the cursor turns into a hand over it, and a click there opens the
 * contact page in the browser.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TrialExitDialogue extends StyledDialogue2 {
  /**
   * Starts true, so only the Cancel button changes the result.
   */
  private boolean quit = true;

  public TrialExitDialogue() {
    super(Main.focusedFrame, true, true, "");
    getOK().setText("Quit for now");
    getOK().addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      }
    );
    getCancel().setText("Keep LanmeRen open");
    getCancel().addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          quit = false;
          dispose();
        }
      }
    );

    JPanel panel = getContentPanel(0, 0, 0, 0);
    panel.setLayout(new BorderLayout());

    final JLabel background = new JLabel(
      IO.getImageIcon("exit.png")
    );
    // Hot spot in the label's own pixel coordinates: 130 by 30 pixels starting at (410, 603).
    // Mouse points are tested against it as they arrive.
    final Rectangle contactLink = new Rectangle(410, 603, 130, 30);
    background.addMouseMotionListener(
      new MouseMotionAdapter() {
        // The cursor is reset on every move outside the rectangle, so the hand cursor disappears
        // as soon as the pointer leaves the link area.
        public void mouseMoved(MouseEvent e) {
          if (contactLink.contains(e.getPoint())) {
            background.setCursor(new Cursor(Cursor.HAND_CURSOR));
          } else {
            background.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        }
      }
    );
    background.addMouseListener(
      new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (contactLink.contains(e.getPoint())) {
            Utils.launchBrowser("http://www.vendor.example/contact.htm");
          }
        }
      }
    );

    panel.add(background, BorderLayout.CENTER);

    // Shown last, after all listeners and content are in place; callers read isQuit once the
    // dialogue has closed.
    setVisible();
  }

  public boolean isQuit() {
    return quit;
  }

  protected Color getDialogueBackground() {
    return Color.white;
  }
}
