/*
 * Shows a non-modal window listing every hyperlink that the page wrapper reports, built as one
 * HTML document in a loop. A title pane links back to the page itself. A scrollable pane holds one
 * block per link with its URL, an optional anchor, the type description and, for text links, the
 * link text. Both panes share one listener that opens activated links in an external browser, and
 * OK only disposes the window.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.HyperLink;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This is a non-modal dialog which presents a list of links found on a given page.
 */
public class LinkDialogue
  extends StyledDialogue2
{
 PageWrapper pw;

 /**
  * Constructs a LinkDialogue for the supplied PageWrapper object
  */
 public LinkDialogue(final PageWrapper _pw)
  {
   super(Main.focusedFrame,true, false,"Link list");
   pw=_pw;

   // Set after the super call so the list does not block its caller and can stay open while the
   // main window is used.
   setModal(false);

   getOK().addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
      {
       dispose();
      }
    });

   JPanel panel=getContentPanel(10,5,5,5);
   panel.setLayout(new BorderLayout());

   StyledEditorPane title=new StyledEditorPane();
   title.setContentType("text/html");
   // The page title is cut to 55 characters and ends in dots, so a long title cannot widen the
   // header, while the href keeps the full page URL.
   title.setText(
     "<HTML><FONT size=\"4\" face=\"arial\"><CENTER>Links from: <A HREF=\"" + pw.getURL() + "\">" +
     TextUtils.limitTextLengthEndDotts(pw.getDisplayableTitle(), 55) + "</A></CENTER><FONT></HTML>");

   title.setBackground(Main.background);
   title.setEditable(false);
   title.setOpaque(false);
   // The selection colour matches the background, so dragging over the read-only title shows no
   // highlight.
   title.setSelectionColor(Main.background);
   panel.add(Utils.getSpacerPanel(title,0,0,10,0), BorderLayout.NORTH);

   final StyledEditorPane linksPanel=new StyledEditorPane();
   linksPanel.setLayout(new BoxLayout(linksPanel, BoxLayout.Y_AXIS));
   linksPanel.setContentType("text/html");
   linksPanel.setEditable(false);

   StringBuffer text=new StringBuffer("<html>");
   List<HyperLink>links=pw.getHyperLinks();
   for (int i=0;i<links.size();i++)
    {
     HyperLink link=links.get(i);
     // The href holds the full URL so activating it opens the real target, while the visible text
     // is limited to 75 characters.
     text.append("<FONT size=\"4\" face=\"arial\"><A HREF=\"" + link.getURL() + "\">" +
     TextUtils.limitTextLengthEndDotts(link.getURL(),75) +
     "</A></FONT><BR><FONT size=\"3\" face=\"arial\">");

     if (link.getBookmark()!=null)
      text.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Anchor: "+link.getStrippedBookmark()+"<BR>");

     text.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Link type: "+link.getTextDescription()+"<BR>");

     // Only type 0 links carry link text
     if (link.getType()==HyperLink.TEXT)
       text.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Link text: "+
     TextUtils.limitTextLengthEndDotts(link.getText(),65)+"<BR>");

     // The trailing BR leaves a blank line between link blocks; with an empty link list the pane
     // holds only the html wrapper tags.
     text.append("</FONT><BR>");
    }


   text.append("</HTML>");

   linksPanel.setText(text.toString());

   JScrollPane scroller = new JScrollPane(linksPanel,
     ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

   scroller.setOpaque(false);
   scroller.setPreferredSize(new Dimension(650, 500));

   panel.add(scroller, BorderLayout.CENTER);

   HyperlinkListener hll=new HyperlinkListener()
    {
     public void hyperlinkUpdate(HyperlinkEvent e)
      {
       // Only ACTIVATED events open a browser; hover enter and exit events are ignored.
       if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
         Utils.launchBrowser(e.getURL().toString());
        }
      }
    };


   title.addHyperlinkListener(hll);
   linksPanel.addHyperlinkListener(hll);


   // Moves the caret to the start so the scroll pane shows the first link when the dialogue opens.
   linksPanel.setCaretPosition(0);

   setVisible();
  }

}
