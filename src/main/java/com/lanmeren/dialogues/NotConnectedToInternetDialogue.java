/*
 * Shows a warning dialog when the internet can't be reached and records whether the user chose to
 * retry, change proxy settings or end the trawl, in three flags that callers read after it closes.
 * The constructor starts a NotConnectedTimerThread that is handed this dialog. Each button stops
 * that thread, sets the flags and disposes the dialog. Closing the window also stops the thread.
 * retry() closes the dialog with the retry outcome but does not stop the thread.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NotConnectedToInternetDialogue extends StyledDialogue2 {

  /**
   * Defaults to true, so isRetry() reports a retry unless the proxy or end-trawl button clears it.
   */
  private boolean isRetry = true;
  private boolean isProxy = false;
  private boolean isEndTrawl = false;
  
  /**
   * Public, unlike the other fields, so code holding the dialog, such as the timer thread it is
   * passed to, can reach the countdown label.
   */
  public JLabel timer;
  private NotConnectedTimerThread timerThread;
  
  public NotConnectedToInternetDialogue() {
    super(Main.focusedFrame, false, false, "Not connected to Internet", WARNING);
    
    JPanel panel = getContentPanel(20, 20, 20, 10);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setOpaque(false);
    
    JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    textPanel.add(Box.createHorizontalStrut(10));
    textPanel.setOpaque(false);
    
      JPanel textInnerPanel = new JPanel();
      textInnerPanel.setOpaque(false);
      textInnerPanel.setLayout(new BoxLayout(textInnerPanel, BoxLayout.Y_AXIS));
      textPanel.add(textInnerPanel);
    
      textInnerPanel.add(getHTMLLabel("<b>"+(Main.isMTrawl() ? "mTrawl" : "LanmeRen")+" can't connect to the internet.</b> There are<br />two likely reasons:<br /><br />1) You don't have a network connection. If this is the<br />case, please connect and press 'Retry'.<br /><br />2) Your network requires proxy settings. If so, please<br />press 'Change Proxy Settings'."));
      textInnerPanel.add(Box.createVerticalStrut(15));
      timer = getLabel((Main.isMTrawl() ? "mTrawl" : "LanmeRen")+" will automatically retry in 30 seconds.");

      textInnerPanel.add(timer);
      
    panel.add(textPanel);
    
    JButton retry = new JButton("Retry");
    retry.setToolTipText("Retry");
    addButton(retry);
    retry.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Stopping the thread first keeps the countdown from acting on a dialog the user has
        // already answered.
        timerThread.stopNow();
        isRetry = true;
        dispose();
      }
    });

    JButton proxy = new JButton("Change proxy settings");
    proxy.setToolTipText("Change proxy settings");
    addButton(proxy);
    proxy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        timerThread.stopNow();
        isProxy = true;
        // Cleared because it starts true; without this a caller would see both retry and proxy
        // set.
        isRetry = false;
        dispose();
      }
    });
    
    JButton exit = new JButton("End trawl");
    exit.setToolTipText("End trawl");
    addButton(exit);
    exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          timerThread.stopNow();
          isRetry = false;
          isEndTrawl = true;
          dispose();
      }
    });    

    // Handles a title-bar close, which goes through no button; the flags are left as they are, so
    // isRetry() still reports true.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        Main.println("Dialogue closing, stopping thread");
        timerThread.stopNow();
      }
    });
    
    // The button listeners above read timerThread, so it must be assigned before setVisible() lets
    // the dialog receive clicks.
    timerThread = new NotConnectedTimerThread(this);
    timerThread.start();
    
    setVisible();
  }
  
  /**
   * Closes with the retry outcome like the Retry button, but leaves the timer thread running.
   */
  public void retry() 
  {
      isRetry = true;
      dispose();
  }
  
  public boolean isRetry() {
    return isRetry;
  }

  public boolean isProxy() {
    return isProxy;
  }

  public boolean isEndTrawl() {
    return isEndTrawl;
  }

}
