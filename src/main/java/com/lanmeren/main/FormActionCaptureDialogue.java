package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The actual dialogue which is showing while the form action capture is in progress. */
class FormActionCaptureDialogue extends StyledDialogue2 {
  private PageWrapper pw;
  private FormActionCapture formActionCapture;

  private JButton cancelButton;
  private JLabel label;
  private boolean success = false;
  private boolean isPOST;
  private String resourceString;
  private String postData;

  /** A dialogue that indicates a form action is being captured. */
  public FormActionCaptureDialogue(JFrame _frame, PageWrapper _pw) {
    super(_frame, false, false, "Capture Form Action");
    pw = _pw;

    JPanel panel = getContentPanel(10, 30, 10, 30);

    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    panel.add(Box.createVerticalStrut(10));

    JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    labelPanel.setOpaque(false);
    label = new JLabel("Launching web browser...");
    labelPanel.add(label);
    panel.add(labelPanel);

    panel.add(Box.createVerticalStrut(10));

    JPanel pnlStatus = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    pnlStatus.add(new IndeterminateStatusLabel());
    pnlStatus.setOpaque(false);
    panel.add(pnlStatus);

    panel.add(Box.createVerticalStrut(10));

    // Give the panel a minimum width
    panel.add(Box.createHorizontalStrut(200));

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancel();
      }
    });
    buttonPanel.add(cancelButton);
    panel.add(buttonPanel);

    // The capture is built on its own thread so the constructor can go on to show the dialogue.
    // FormActionCapture is handed this dialogue and reports back through the callbacks below, on
    // that thread.
    Thread t = new Thread(new Runnable() {
      public void run() {
        doCapture();
      }
    });
    t.start();

    this.setVisible();
  }

  /** Cancel the capture. */
  private void cancel() {
    cancelButton.setEnabled(false);

    // formActionCapture is assigned by the capture thread in doCapture, so it is only set once
    // that thread has constructed it.
    formActionCapture.kill();

    dispose();
  }

  /** Start the capture. */
  private void doCapture() {
    // Kick off the capture
    formActionCapture = new FormActionCapture(PSM.getIns().getGRoot().getAdvancedSettingsOther().getFormActionCapturePort(), pw, this);
  }

  /** Whether capture was successful. */
  public boolean wasSuccess() {
    // Only reportSuccess sets this, so it stays false after cancel, failure or an IOException. The
    // other getters only hold captured values when this is true.
    return success;
  }

  /** Whether new form action is POST. */
  public boolean isPOST() {
    return isPOST;
  }

  /** Get the url/path of the resource after capture. */
  public String getResourceString() {
    return resourceString;
  }

  /** Get the post data after capture. */
  public String getPostData() {
    return postData;
  }

  // The rest of these methods are callbacks from the Form Action Capture
  // objects, called from the capture thread.

  /** A callback from the Form Action Capture. */
  public void reportBroserLaunched() {
    // The browser is up, so the label moves on from the initial "Launching web browser..." text.
    label.setText("Capturing Form Action...");
  }

  /** A callback from the Form Action Capture. */
  public void reportSuccess(boolean _isPOST, String _resourceString, Map<String, String> requestElements,
      String _postData) {
    label.setText("Capture successful, unbinding Port...");
    isPOST = _isPOST;
    resourceString = _resourceString;
    postData = _postData;
    // Set after the other fields, so once wasSuccess() is true, isPOST, resourceString and
    // postData describe the captured request.
    success = true;
  }

  /** A callback from the Form Action Capture. */
  public void reportEnded() {
    // The Form Action Capture has quit, this is the end.
    dispose();
  }

  /** A callback from the Form Action Capture. */
  public void reportIOException(IOException e) {
    // Something bad happened, report it
    new NetworkErrorDialogue(e);
    // The capture cannot continue after an IOException, so this dialogue closes and leaves the
    // error dialogue showing.
    dispose();
  }

  /** A callback from the Form Action Capture. */
  public void reportFailure() {
    label.setText("Capture failed, unbinding Port...");
  }
}
