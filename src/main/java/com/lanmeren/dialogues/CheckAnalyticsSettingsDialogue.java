/*
 * Modal dialog for editing the list of code fragments the analytics check looks for. The
 * constructor joins the stored lower-case strings with newlines into an editable text area. OK
 * calls save(), which splits the text back into lines, lowercases each one and replaces the stored
 * list, then closes. Cancel closes without writing anything.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CheckAnalyticsSettingsDialogue extends StyledDialogue2 {
    
  private StyledTextArea body;
  
  public CheckAnalyticsSettingsDialogue() {
    
    super(Main.focusedFrame, true, true, "Check analytics settings");
        
    getOK().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
        dispose();
      }
    });
    
    getCancel().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    
    JPanel panel = getContentPanel();
    panel.setLayout(new BorderLayout());
    panel.setOpaque(false);

    JLabel lblHeader = getInfoHTMLLabel("LanmeRen looks for particular code fragments within &lt;script&gt; tags<br />to check if a page has analytics installed. Add/remove fragments<br />in the list below, one per line.");
    panel.add(Utils.getSpacerPanel(lblHeader,10,10,0,10),BorderLayout.NORTH);
   
    StringBuffer listAsString = new StringBuffer();
    for(String stringItem : PSM.getIns().getPRoot().getCheckTypeCheckAnalytics().getAnalyticsStringsLowerCase()) {
      // A newline goes only between items, so the text has no trailing blank line.
      if(listAsString.length()>0)
        listAsString.append("\n");
      listAsString.append(stringItem);
    }
    body = new StyledTextArea();
    body.setText(listAsString.toString());
    body.setOpaque(true);
    body.setBackground(Color.white);
    JScrollPane scroller = new JScrollPane(body,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);          
    panel.add(Utils.getSpacerPanel(scroller,10,10,10,10),BorderLayout.CENTER);
        
    JLabel lblFooter = getInfoHTMLLabel("Note: Analytics software changes often, if you spot an inaccuracy or<br />omission please contact our support at product-site.example");
    lblFooter.setOpaque(false);
    panel.add(Utils.getSpacerPanel(lblFooter,0,10,10,10),BorderLayout.SOUTH);
    
    // The caret is reset after loading so the area opens scrolled to the first fragment.
    body.setCaretPosition(0);
    setVisible();

  }

  private void save() {

    // StringTokenizer treats \n and \r as delimiters and skips empty tokens, so blank lines and
    // CRLF endings add no entries: "Foo\r\n\r\nbar" gives ["foo", "bar"]. Spaces within or around
    // a line are kept.
    StringTokenizer st = new StringTokenizer(body.getText(),"\n\r");
    List<String> lowerCaseStringList = new ArrayList<String>();
    while(st.hasMoreTokens())
      lowerCaseStringList.add(st.nextToken().toLowerCase());
    // The whole list is replaced, so an empty text area stores an empty list.
    PSM.getIns().getPRoot().getCheckTypeCheckAnalytics().setAnalyticsStringsLowerCase(lowerCaseStringList);
    
  }
  
}
