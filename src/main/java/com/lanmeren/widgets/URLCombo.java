/*
 * Provides a URL entry box backed by the persisted list of used URLs. Typing filters a popup of
 * matching history entries, and the drop button shows the whole list. Arrow keys move through the
 * popup and copy the highlighted entry into the field. Each text change is sent to the registered
 * listeners. One listener is built in and swaps the icon on the left between a web icon and a
 * local-file icon. validateURLAndSave checks the text, shows a warning dialogue on failure, and on
 * success moves the URL to the front of the history. The popup reference and the saved caret
 * position are shared by the key handler and popupMenu.
 */
package com.lanmeren.widgets;

import com.lanmeren.dialogues.FileDoesNotExistDialogue;
import com.lanmeren.dialogues.FileWasNotHTML;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.main.EncodingAwareLocalDocumentFileHandler;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.MediaControls;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

public class URLCombo extends JPanel
  implements PreformattedComponent {
  /**
   * Cap on the number of persisted URLs; any entry past this count is dropped from the end.
   */
  private static int maxInList = 100;
  /**
   * Limits the popup to 18 entries, counted together with the hidden placeholder item (see
   * popupMenu).
   */
  private static int maxListLengthOnScreen = 18;
  private final URLComboStyledTextField textField = new URLComboStyledTextField(
    this
  );
  /**
   * Caret position saved before the popup opens, so popupMenu can put the caret back after the
   * popup takes focus.
   */
  private int caretPos;
  /**
   * Null whenever no popup is open; the key handler uses this to decide between filtering and
   * navigating.
   */
  private AccessiblePopupMenu visibleMenu;
  private DropButton dropButton;
  private boolean dialogsAreModal = true;
  private JPanel pnlRealmLabel = new JPanel();
  private JLabel realmLabel;
  private Icon realmWebIcon = IO.getImageIconForPlatform(
    "realmWeb.png"
  );
  private Icon realmLocalIcon = IO.getImageIconForPlatform(
    "realmLocal.png"
  );
  private List<URLComboChangeListener> listeners = new ArrayList<URLComboChangeListener>();
  /**
   * When false, validateURLAndSave still validates but leaves the persisted history unchanged.
   */
  private boolean updatePersistedURLsList;

  public URLCombo(boolean updatePersistedURLsList) {
    this.updatePersistedURLsList = updatePersistedURLsList;
    setLayout(new BorderLayout(0, 0));

    realmLabel = new JLabel(realmWebIcon);
    realmLabel.setOpaque(false);
    pnlRealmLabel.setLayout(new BoxLayout(pnlRealmLabel, BoxLayout.X_AXIS));
    pnlRealmLabel.setOpaque(true);
    pnlRealmLabel.setBackground(Color.white);
    pnlRealmLabel.add(Box.createHorizontalStrut(13));
    pnlRealmLabel.add(realmLabel);
    add(pnlRealmLabel, BorderLayout.WEST);

    setOpaque(true);
    setBackground(Color.white);

    setBorder(
      new EtchedBorder(new Color(235, 235, 235), new Color(160, 160, 160))
    );

    textField.setBorder(null);
    add(textField, BorderLayout.CENTER);
    dropButton = new DropButton();

    JComponent pnlDropButton = Utils.getSpacerPanel(dropButton, 0, 1, 0, 0);
    pnlDropButton.setOpaque(true);
    pnlDropButton.setBackground(Color.white);
    add(pnlDropButton, BorderLayout.EAST);
    dropButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // The caret is saved here because the drop button has focus at this point, and popupMenu
          // needs the position to restore it.
          caretPos = textField.getCaretPosition();
          popupMenu(true);
        }
      }
    );

    // Registered before setLastFieldTextFromPSM runs, so the change fired by the initial text
    // already sets the right icon.
    addChangeListener(
      new URLComboChangeListener() {
        public void urlChanged(String newURL) {
          if (new TextUtils().isProbableFileURL(newURL)) {
            if (realmLabel.getIcon() != realmLocalIcon) {
              realmLabel.setIcon(realmLocalIcon);
            }
          } else {
            if (realmLabel.getIcon() != realmWebIcon) {
              realmLabel.setIcon(realmWebIcon);
            }
          }
        }
      }
    );

    setLastFieldTextFromPSM();
    textField.addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent E) {
          // Any other key, or any key while no popup is open, re-filters the popup and fires a
          // change. Enter, Up, Down and Escape with a popup open are handled as navigation
          // instead.
          if ((E.getKeyCode() != KeyEvent.VK_ENTER &&
               E.getKeyCode() != KeyEvent.VK_UP &&
               E.getKeyCode() != KeyEvent.VK_DOWN &&
               E.getKeyCode() != KeyEvent.VK_ESCAPE) ||
             visibleMenu == null) {
            caretPos = textField.getCaretPosition();
            popupMenu(false);
            fireChangeEvent();
          } else {
            if (E.getKeyCode() == KeyEvent.VK_UP ||
                E.getKeyCode() == KeyEvent.VK_DOWN) {
              // On Mac the arming is done by hand. Index 0 is the hidden placeholder, so index 1
              // is the first real entry. With entries at 1 to 5, Up on entry 1 arms 5 and Down on
              // entry 5 arms 1.
              if (Utils.isMac()) {
                int armedOffs = - 1;
                for (int i = 0; i < visibleMenu.getComponentCount();
                  i++) {
                  Component c = visibleMenu.getComponent(i);
                  if (c instanceof JMenuItem && ((JMenuItem) c).isArmed()) {
                    armedOffs = i;
                    break;
                  }
                }
                if (armedOffs != - 1) {
                  ((JMenuItem) visibleMenu.getComponent(armedOffs))
                    .setArmed(false);
                  if (armedOffs == 1 && E.getKeyCode() == KeyEvent.VK_UP) {
                    ((JMenuItem) visibleMenu.getComponent(
                      visibleMenu.getComponentCount() -
                      1
                    )).setArmed(true);
                  } else if (armedOffs == visibleMenu.getComponentCount() -
                      1 &&
                    E.getKeyCode() == KeyEvent.VK_DOWN) {
                    ((JMenuItem) visibleMenu.getComponent(1)).setArmed(true);
                  } else if (E.getKeyCode() == KeyEvent.VK_UP) {
                    ((JMenuItem) visibleMenu.getComponent(armedOffs -
                      1)).setArmed(true);
                  } else if (E.getKeyCode() == KeyEvent.VK_DOWN) {
                    ((JMenuItem) visibleMenu.getComponent(armedOffs +
                      1)).setArmed(true);
                  }
                } else if (E.getKeyCode() == KeyEvent.VK_DOWN) {
                  ((JMenuItem) visibleMenu.getComponent(1)).setArmed(true);
                } else if (E.getKeyCode() == KeyEvent.VK_UP) {
                  ((JMenuItem) visibleMenu.getComponent(visibleMenu.
                    getComponentCount() -
                    1)).setArmed(true);
                }
              }
              // Copies the armed entry into the field as a preview, firing a change so listeners
              // and the icon follow the highlight.
              for (int i = 0; i < visibleMenu.getComponentCount(); i++) {
                Component c = visibleMenu.getComponent(i);
                if (c instanceof JMenuItem && ((JMenuItem) c).isArmed()) {
                  textField.setText(((JMenuItem) c).getText());
                  fireChangeEvent();
                }
              }
            } else if (E.getKeyCode() != KeyEvent.VK_ESCAPE) {
              visibleMenu.setVisible(false);
              visibleMenu = null;
            }
            E.consume();
          }
        }
      }
    );
  }

  public void setLastFieldTextFromPSM() {
    if (PSM.getIns().getPRoot().getUsedURLs().size() > 0) {
      textField.setText(
        PSM.getIns().getPRoot().getUsedURLs().get(0)
      );
    } else {
      textField.setText("http://");
    }
    fireChangeEvent();
  }

  public void setDialogsAreModal(boolean _dialogsAreModal) {
    this.dialogsAreModal = _dialogsAreModal;
  }

  public boolean isDialogsAreModal() {
    return dialogsAreModal;
  }

  /**
   * Builds a new popup on every call and replaces the reference in visibleMenu. fullList is true
   * for the drop button and false for typing.
   */
  public void popupMenu(final boolean fullList) {
    AccessiblePopupMenu menu = new AccessiblePopupMenu();
    menu.setBackground(new Color(255, 255, 255));
    JMenuItem item;
    ActionListener al = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          textField.setText(((JMenuItem) ae.getSource()).getText());
          fireChangeEvent();
        }
      };
    // The hidden first item keeps real entries starting at index 1, which the Mac arrow-key
    // wrapping relies on.
    JMenuItem invisibleItem = new JMenuItem("");
    invisibleItem.setVisible(false);
    menu.add(invisibleItem);
    boolean hasItem = false;
    String text;
    // The count starts at 1 for the placeholder, and the loop stops once it reaches 19, so at most
    // 18 URLs are listed.
    for (int i = 0; i < PSM.getIns().getPRoot().getUsedURLs().size() &&
         menu.getComponentCount() <= maxListLengthOnScreen; i++) {
      text = PSM.getIns().getPRoot().getUsedURLs().get(i);
      // Case-insensitive substring match. An empty field matches every entry, because indexOf("")
      // is 0.
      if (text.toLowerCase().indexOf(textField.getText().toLowerCase()) >
        - 1 ||
        fullList) {
        item = new JMenuItem(text);
        item.addActionListener(al);
        menu.add(item);
        hasItem = true;
      }
    }
    if (hasItem) {
      // Width is pinned to the field width plus 27, and height to the natural height of the
      // entries. The popup is drawn 24 pixels left of the field so it spans the icon area.
      int height = (int) menu.getPreferredSize().getHeight();
      menu.setMinimumSize(new Dimension(textField.getWidth() + 27,
        height));
      menu.setMaximumSize(new Dimension(textField.getWidth() + 27,
        height));
      menu.setPreferredSize(new Dimension(textField.getWidth() + 27,
        height));
      menu.show(textField, -24, textField.getHeight() + 1);
      visibleMenu = menu;
      // Focus and caret go back to the field so typing can continue while the popup is open.
      textField.setCaretPosition(caretPos);
      textField.requestFocusInWindow();
      if (Utils.isMac()) {
        // On Mac the selection is collapsed to the caret only after pending events have run.
        SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              textField.select(caretPos, caretPos);
            }
          }
        );
      }
    } else if (visibleMenu != null) {
      visibleMenu.setVisible(false);
      visibleMenu = null;
    }
  }

  /**
   * Normalises the text and fires a change, then runs the checks in order. The first check that
   * fails shows a warning with prependText in front, refocuses the field and returns false.
   */
  private boolean validateURL(String prependText) {
    textField.setText(new TextUtils().cleanupPossibleFileURL(textField.
      getText()));
    fireChangeEvent();

    if (textField.getText().length() < 8 ||
        Utils.isMac() &&
        textField.getText().startsWith("file:///") &&
        textField.getText().length() < 9) {
      if (!Utils.isMac()) {
        new InfoDialogue( (prependText != null ? prependText + " " : "") +
                         "Please enter a website address.",
                         StyledDialogue2.WARNING, dialogsAreModal);
      } else {
        new InfoDialogue( (prependText != null ? prependText + " " : "") +
                         "Please enter a website address.",
                         StyledDialogue2.WARNING, dialogsAreModal);
      }
      focusTextField();
      return false;
    }
    // On Mac a file URL must use three slashes; on other platforms two are enough.
    if (! Utils.isMac()) {
      if (! (textField.getText().toLowerCase().startsWith("http://") ||
             textField.getText().toLowerCase().startsWith("https://") ||
             textField.getText().toLowerCase().startsWith("file://"))) {
        new InfoDialogue( (prependText != null ? prependText + " " : "") +
                         "URL must begin with http:// or https:// or file://",
                         StyledDialogue2.WARNING, dialogsAreModal);
        focusTextField();
        return false;
      }
    } else {
      if (! (textField.getText().toLowerCase().startsWith("http://") ||
             textField.getText().toLowerCase().startsWith("https://") ||
             textField.getText().toLowerCase().startsWith("file:///"))) {
        new InfoDialogue( (prependText != null ? prependText + " " : "") +
                         "URL must begin with http:// or https:// or file:///",
                         StyledDialogue2.WARNING, dialogsAreModal);
        focusTextField();
        return false;
      }
    }
    if (textField.getText().toLowerCase().startsWith("file://")) {
      String pathName = textField.getText().substring(7,
        textField.getText().length());
      File file = new File(pathName);
      if (! file.exists()) {
        new FileDoesNotExistDialogue(dialogsAreModal, prependText);
        focusTextField();
        return false;
      }
    }
    if (textField.getText().toLowerCase().startsWith("file://")) {
      String pathName = textField.getText().substring(7,
        textField.getText().length());

      // The file is loaded and checked for HTML only when the advanced setting for this is on.
      if (PSM.getIns().getPRoot().getAdvancedSettings().
          getAdvancedSettingsScope().isCheckLocalPagesAreHTML() &&
          ! Utils.isHTMLFileOnDisk(EncodingAwareLocalDocumentFileHandler.
                                   loadWithErrorHandling(new File(pathName)),
                                   pathName)) {
        new FileWasNotHTML(dialogsAreModal, prependText);
        focusTextField();
        return false;
      }
    }
    try {
      // The URL object is built only to check that the text parses; it is then discarded.
      new URL(textField.getText());
    } catch (Exception e2) {
      // A wait cursor is shown while the warning is displayed and is reset afterwards.
      Main.setWaitCursor(true);
      new InfoDialogue( (prependText != null ? prependText + " " : "") +
                       "The URL was not propperly formed.",
                       StyledDialogue2.WARNING, dialogsAreModal);
      focusTextField();
      Main.setWaitCursor(false);
      return false;
    }
    return true;
  }

  public void focusTextField() {
    getTextField().requestFocusInWindow();
    // A fresh caret is installed, then moved to the end of the text.
    getTextField().setCaret(new DefaultCaret());
    getTextField().setCaretPosition(getTextField().getText().length());
  }

  public void setText(String text) {
    textField.setText(text);
    fireChangeEvent();
  }

  public boolean validateURLAndSave() {
    return validateURLAndSave(null);
  }

  private boolean validateURLAndSave(String prependText) {
    if (! validateURL(prependText)) {
      return false;
    }

    // Any equal entry is removed before the URL is inserted at index 0, so each URL appears only
    // once and the most recent comes first.
    if (updatePersistedURLsList) {
      for (int i = 0; i < PSM.getIns().getPRoot().getUsedURLs().size(); i++) {
        if (PSM.getIns().getPRoot().getUsedURLs().get(i).equals(
          textField.getText())) {
          PSM.getIns().getPRoot().removeUsedURLs(i);
          break;
        }
      }
      PSM.getIns().getPRoot().addUsedURLs(0, textField.getText());
      // Inserting into a full list of 100 gives 101 entries, so the oldest, at the end, is
      // removed.
      if (PSM.getIns().getPRoot().getUsedURLs().size() > maxInList) {
        PSM.getIns().getPRoot().removeUsedURLs(PSM.getIns().getPRoot().
          getUsedURLs().size() - 1);
      }
      return true;
    } else {
      return true;
    }
  }

  public String getText() {
    return textField.getText();
  }

  public void setTextFont(Font font) {
    textField.setFont(font);
  }

  public void addTextKeyListener(KeyListener kl) {
    textField.addKeyListener(kl);
  }

  public void addTextFocusListener(FocusListener fl) {
    textField.addFocusListener(fl);
  }

  /**
   * A disabled field gets a plain white background on Mac, beige on XP and light grey elsewhere,
   * so the icon panel matches the text field.
   */
  public void setEnabled(boolean b) {
    textField.setEnabled(b);
    dropButton.setEnabled(b);
    Color background;
    if (b) {
      background = Color.white;
    } else {
      if (Utils.isMac()) {
        background = Color.white;
      } else if (Utils.isXP()) {
        background = new Color(236, 233, 216);
      } else {
        background = new Color(240, 240, 240);
      }
    }
    pnlRealmLabel.setBackground(background);
    realmLabel.setEnabled(b);
    // The repaint of the media controls is deferred until pending events have run.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MediaControls.getInstance().repaint();
      }
    });
  }

  public JTextField getTextField() {
    return textField;
  }

  public void addChangeListener(URLComboChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * Listeners are called in the order they were registered, each with the current text.
   */
  private void fireChangeEvent() {
    for (URLComboChangeListener listener : listeners) {
      listener.urlChanged(getText());
    }
  }
}
