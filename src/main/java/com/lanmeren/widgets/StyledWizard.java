/*
 * Builds a fixed-size dialogue that stacks caller-supplied panels in a CardLayout above a
 * right-aligned row of Cancel, Previous, Next and Done buttons. The caller calls init before any
 * other method, because the layout, the panel names and the buttons are created there. The buttons
 * have no listeners here, so the caller gets them through the getters and calls showPanel to move
 * between pages. showIt fixes the fonts, sizes the dialogue and centres it before showing it.
 */
package com.lanmeren.widgets;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class StyledWizard extends StyledDialogueBase {
  private JPanel panel = new JPanel();
  private String title;
  private JPanel[] panels;
  /**
   * Index of the panel last passed to showPanel; it stays 0 until showPanel is first called.
   */
  private int inView;
  private CardLayout cardLayout;
  private JPanel layeredPanel;
  private String[] layeredPanelNames;
  private JButton cancel, prev, next, done;
  private JPanel buttonPanel;

  public StyledWizard() {
    super(Main.focusedFrame, null, true);
  }

  public void init(String _title, JPanel[] _panels) {
    title = _title;
    panels = _panels;

    setTitle(title);
    panel.setOpaque(true);

    panel.setBackground(new Color(245, 245, 245));
    panel.setLayout(new BorderLayout());

    layeredPanel = new JPanel();
    layeredPanel.setOpaque(false);
    cardLayout = new CardLayout();
    layeredPanel.setLayout(cardLayout);
    // Each card is registered under its array index as a string, so showPanel can look up a card
    // by its number.
    layeredPanelNames = new String[_panels.length];
    for (int i = 0; i < _panels.length; i++) {
      layeredPanelNames[i] = new Integer(i).toString();
      layeredPanel.add(layeredPanelNames[i], _panels[i]);
    }
    // The CardLayout shows the first panel added until showPanel is called.
    panel.add(Utils.getSpacerPanel(layeredPanel, 10, 10, 15, 10), BorderLayout.CENTER);

    buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.setOpaque(false);

    cancel = new JButton("Cancel");
    cancel.setMargin(new Insets(0, 5, 0, 5));
    buttonPanel.add(cancel);

    prev = new JButton("Previous");
    prev.setMargin(new Insets(0, 5, 0, 5));
    buttonPanel.add(prev);

    next = new JButton("Next");
    next.setMargin(new Insets(0, 5, 0, 5));
    buttonPanel.add(next);

    done = new JButton("Done");
    done.setMargin(new Insets(0, 5, 0, 5));
    buttonPanel.add(done);

    panel.add(buttonPanel, BorderLayout.SOUTH);

    getContentPane().add(panel);
    setResizable(false);
  }

  /**
   * Adds a help button after Done in the button row, so init must have created buttonPanel first.
   */
  public void setHelpPage(final String resourceName) {
    StyledButton helpButton = new StyledButton("dialogHelp.png");
    helpButton.setToolTipText("Get help using this feature");
    helpButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Main.showHelpForResource(resourceName);
        }
      }
    );
    buttonPanel.add(helpButton);
  }

  public void showIt() {
    // Fonts are applied before pack so the packed size reflects the final text metrics.
    recurseFont(panel);
    pack();
    Utils.centreDialogue(this);
    setVisible(true);
  }

  public void showPanel(int panelNo) {
    // For panelNo 1 of 3 panels the title becomes "title (2/3)", because the shown page number is
    // one-based.
    setTitle(title + " (" + (panelNo + 1) + "/" + panels.length + ")");
    inView = panelNo;
    cardLayout.show(layeredPanel, layeredPanelNames[panelNo]);
  }

  public int getPanelInView() {
    return inView;
  }

  public JButton getCancel() {
    return cancel;
  }

  public JButton getPrev() {
    return prev;
  }

  public JButton getNext() {
    return next;
  }

  public JButton getDone() {
    return done;
  }
}
