/*
 * Shows the details of one problem found on a page. An optional link to the page sits at the top,
 * and the problem header and info text fill a scrollable HTML pane. One constructor looks the
 * problem up by index and uses the focused frame as owner. The other takes the problem and owner
 * frame directly. Both build the content in init(). Clicking a link in either pane opens it in the
 * external browser through one shared listener.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.ChecksView;
import com.lanmeren.main.HTMLUtils;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.seo.SeoInfoTexts;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ProblemInfoDialogue extends StyledDialogue2 {

  /**
   * problemNo must be a valid index into pw.getProblems().
   */
  public ProblemInfoDialogue(PageWrapper pw, int problemNo) {
    super(Main.focusedFrame, true, false, "Error Info");
    
    init(pw, pw.getProblems().get(problemNo));
  }

  public ProblemInfoDialogue(PageWrapper pw, Problem problem, JFrame frame) {
    super(frame, true, false, "Error Info");

    init(pw, problem);
  }

  private void init(PageWrapper pw, final Problem problem) {
    // Makes the dialog non-modal whatever the superclass was given, so setVisible() at the end of
    // init returns.
    setModal(false);
    
    getOK().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    
    JPanel panel = getContentPanel(10, 10, 10, 10);
    
    panel.setLayout(new BorderLayout());
    
    StyledEditorPane pageLink = null;
    
    // The page link is added only when the page has a URL; otherwise pageLink stays null, which is
    // checked before the listener is attached.
    if (pw.getURL() != null) {
      // page URL
      JPanel pnlPageLink = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
      pnlPageLink.setOpaque(false);
      pnlPageLink.add(getLabel("Error from page:"));
      
      pageLink = new StyledEditorPane();
      pageLink.setContentType("text/html");
      // The title is cut to 55 characters with trailing dots.
      pageLink.setText("<HTML><FONT size=\"4\" face=\"arial\"><CENTER><A HREF=\""+pw.getURL()+"\">"+TextUtils.limitTextLengthEndDotts(pw.getDisplayableTitle(), 55)+"</A></CENTER><FONT></HTML>");      
      // Background and selection colour match the dialog, so the pane blends in and selected text
      // shows no highlight.
      pageLink.setBackground(Main.background);
      pageLink.setEditable(false);
      pageLink.setOpaque(false);
      pageLink.setSelectionColor(Main.background);
      

      pnlPageLink.add(pageLink);
      panel.add(pnlPageLink, BorderLayout.NORTH);    
    }
    
    StyledEditorPane linksPanel = new StyledEditorPane();
    linksPanel.setLayout(new BoxLayout(linksPanel, BoxLayout.Y_AXIS));
    linksPanel.setContentType("text/html");
    linksPanel.setEditable(false);
    // Swing's HTML image view looks up images in the "imageCache" document property, so pictures
    // in the header can come from the check image cache.
    linksPanel.getDocument().putProperty("imageCache", ChecksView.getCheckImageCache());    

    StringBuffer text = new StringBuffer("<html>");
    text.append("<HTML>");
    text.append(HTMLUtils.getInfoDialogueHeader(problem, 3, true));
    // The problem's info text passes through SeoInfoTexts.replace before insertion.
    text.append("<BR>\n<FONT size=\"3\" face=\"arial\" color=\"#000000\">"+SeoInfoTexts.replace(problem.getInfo())+"</FONT>\n");
    text.append("</HTML>");
    
    linksPanel.setText(text.toString());
    // The vertical bar always shows and there is no horizontal bar, so the HTML wraps to the
    // pane's width.
    JScrollPane scroller = new JScrollPane(linksPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scroller.setPreferredSize(new Dimension(800, 500));
    panel.add(scroller, BorderLayout.CENTER);

    HyperlinkListener hll = new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks (ACTIVATED) open the browser; hover enter and exit events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          Utils.launchBrowser(e.getURL().toString());
        }
      }
    };

    if (pageLink != null) {
      pageLink.addHyperlinkListener(hll);
    }
    linksPanel.addHyperlinkListener(hll);
    // Moves the caret to the start so the pane opens scrolled to the top.
    linksPanel.setCaretPosition(0);    
    
    setVisible();
  }

  
}
