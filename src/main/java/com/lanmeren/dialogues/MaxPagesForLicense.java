/*
 * Warns that the page limit of the current license has been reached, with the limit read from the
 * secure root and formatted with thousand separators. The HTML body carries two action links whose
 * hrefs are markers rather than pages. The upgrade link opens the upgrade page in a browser; the
 * key link opens the key entry dialogue and then refreshes the main interface. OK only disposes
 * the window.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.NumberFormatter;

/**
 * This dialogue is displayed when a license size is reached by a given trawl.
 */
public class MaxPagesForLicense
 extends StyledDialogue2

{

 /**
  * Instantiates a new max pages for license dialogue.
  */
 public MaxPagesForLicense()
  {
   super(Main.focusedFrame,true,false,"Maximum page count reached",WARNING);

   getOK().addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
      {
       dispose();
      }
    });

   JPanel panel= getContentPanel(0,10,0,0);
   panel.setLayout(new BorderLayout());
   panel.setOpaque(false);

   StyledEditorPane bodyPane=new StyledEditorPane();
   bodyPane.setOpaque(false);
   bodyPane.setContentType("text/html");
   Utils.setHTMLTextAreaAsUnEditable(bodyPane);

   String number=null;

   try
    {
     // The pattern groups digits in threes, so a limit of 1500000 becomes 1,500,000.
     NumberFormatter nf=new NumberFormatter(new DecimalFormat("###,###,###"));
     number=(String)nf.valueToString(PSM.getIns().getSecureRoot().getMaxPagesForLicense());
    }
   catch (ParseException e)
    {
     // If formatting fails, the plain decimal value is shown instead, e.g. 1500000 without
     // separators.
     number=new Integer(PSM.getIns().getSecureRoot().getMaxPagesForLicense()).toString();
    }

   StringBuffer text=new StringBuffer("<HTML><BODY><FONT size=\"3\" face=\"arial\" color=\"#000000\">");
   text.append("<BR>LanmeRen will now stop because the maximum amount of pages which can<br />be trawled with your current license ("+number+") has been reached.</FONT><BR><BR>");
   text.append(Main.programLinkFont+"&gt;&nbsp;<A href=\"http://UPGRADE\">Upgrade your license</A><BR>");
   text.append(Main.programLinkFont+"&gt;&nbsp;<A href=\"http://ENTER_KEY\">Enter a new license key</A><BR>");
   text.append("</BODY></HTML>");

   bodyPane.setText(text.toString());
   bodyPane.addHyperlinkListener(new HyperlinkListener()
    {
     public void hyperlinkUpdate(HyperlinkEvent e)
      {
       if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
         // Dispatch goes by the prefix of the activated URL, so the two hrefs written above must
         // keep these exact starts.
         if (e.getURL().toString().startsWith("http://UPGRADE"))
          {
           // The wait cursor wraps each action and is cleared again in both branches.
           Main.setWaitCursor(true);
           Utils.launchBrowser("http://www.vendor.example/upgradeLicense.htm");
           Main.setWaitCursor(false);
          }
         else if (e.getURL().toString().startsWith("http://ENTER_KEY"))
          {
           Main.setWaitCursor(true);
           new EnterKeyRegistrationDialogue();
           // Called after the key dialogue has been constructed so the main window is refreshed
           // for a possibly changed license.
           Main.updateInterface();
           Main.setWaitCursor(false);
          }
        }
      }
    });

   panel.add(bodyPane, BorderLayout.CENTER);

   setVisible();
  }

}
