/*
 * Finds strings shaped like e-mail addresses in a page's text and reports them all as one Problem
 * on the PageWrapper. Each match after the first becomes a sub-problem of that Problem.
 * checkHTMLDocument fills the addresses list, which getInfoText then reads, so the two must run in
 * that order. The on/off flag lives in persisted settings, which the checkbox writes and isOn
 * reads.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.IO;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class Email extends Searcher{

  public StyledCheckBox button = new StyledCheckBox();
  /**
   * Static, so every instance, including those made by cloneMe, adds to one count; it rises once
   * per page with a match, not once per address.
   */
  private static int tally;

  /**
   * Rebuilt on each checkHTMLDocument call and read afterwards by getInfoText; each entry is the
   * address wrapped in single quotes.
   */
  private List<String> addresses;


  public Email(){
    // Toggling the checkbox writes straight to the persisted setting that isOn reads, and the box
    // below starts from that same setting.
    button.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e){
          PSM.getIns().getPRoot().getCheckTypeEmailAddresses().setOn( button.isSelected() );
        }
      }
    );
    button.setSelected( PSM.getIns().getPRoot().getCheckTypeEmailAddresses().isOn() );
    setOptionsListName( "Check for e-mail addresses" );
    setShortDescription( "Searches for e-mail addresses." );
    setLongDescription( "A common way for e-mail spammers to obtain large amounts of e-mail addresses is to use autmoated software to search websites for e-mail addresses. This"+
    " check type will help you find and remove e-mail addresses to help reduce the chances of spam reaching you and / or your users.<BR><BR>This check type can also be useful if you don't"+
    " wish to allow users to give away their e-mail address on your website." );
    setResultsListName( "Probable e-mail addresse(s) found" );
  }


  public String getHelpURL(){
    return "checkforemailaddresses";
  }
  public void resetTally(){ tally = 0; }
  protected static synchronized void incrementTally(){ tally++; }
  public int getTally(){ return tally; }
  public StyledCheckBox getButton(){ return button; }
  /**
   * A constant built from the file name, so every instance has the same value; it is passed to the
   * Problem as this check's identifier.
   */
  public int hashCode(){ return "Email.java".hashCode(); }
  public boolean isOn(){ return PSM.getIns().getPRoot().getCheckTypeEmailAddresses().isOn(); }
  public boolean hasSettings(){ return false; }
  public void showSettings(){}


  public PageWrapper checkHTMLDocument( PageWrapper pw ){
    Problem problem = null;
    String page = pw.getParserPrep().getPage();

    addresses = new ArrayList<String>();

    int atPos = 0;
    //WARNING THIS ALGORITHM IS PRONE TO ERROR

    while( atPos < page.length() && atPos != -1 ){
      atPos = pw.getParserPrep().findNextString( atPos, "@" );
      if( atPos != -1 ){
        // Find a dot after the at sign
        int dotPos = atPos;
        boolean dotFound = false;
        // The dot may lie past spaces or tags; such spans fail the whitespace check below.
        while( !dotFound && dotPos < page.length()-1 ){
          dotPos++;
          dotFound = page.charAt( dotPos ) == '.';
        }

        // Find the end of the domain: the first character after the dot which is neither a dot nor a letter
        boolean endFound = false;
        int endPos = dotPos;
        if( dotFound ){
          // endFound needs a non-letter after the domain, so a domain running to the last char of
          // the page is not taken.
          while( !endFound && endPos < page.length()-1 ){
            endPos++;
            endFound = page.charAt( endPos ) != '.' && !Character.isLetter( page.charAt( endPos ) );
          }
        }

        // Find a character before the at which isn't alphanumeric or ., -, _
        boolean startFound = false;
        int startPos = atPos;
        if( dotFound ){
          // Stops at index 1, so index 0 is never tested; startFound is set only if a delimiter
          // sits at index 1 or later.
          while( !startFound && startPos > 1 ){
            startPos--;
            startFound = page.charAt( startPos ) != '.' && page.charAt( startPos ) != '-' && page.charAt( startPos ) != '_' && !Character.isLetter( page.charAt( startPos ) ) && !Character.isDigit( page.charAt( startPos ) );
          }
        }
        startPos++; // Go forward one char to the first character of the address

        // Now we have the presumably correct start and end points, check for whitepsace:
        boolean containsSpaces = false;
        String address = page.substring( startPos, endPos );
        for( int i=0; i<address.length(); i++ ){
          if( Character.isWhitespace( address.charAt(i) ) ){
            containsSpaces = true;
          }
        }


        // If a dot, an end and a start were found and there is no whitespace, then things are good
        if( dotFound  && endFound && startFound && !containsSpaces ){

          addresses.add( "'"+page.substring( startPos, endPos )+"'" );

          // The first match creates the page's Problem; later ones become its sub-problems.
          if( problem == null ){
            problem = new Problem( startPos, endPos, Problem.getLineNoForStartPos( startPos, pw ), getResultsListName(), "", hashCode(), "-" );
            problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
          }else{
            problem.addSubProblem( startPos, endPos, Problem.getLineNoForStartPos( startPos, pw ) );
            problem.evaluateLastSubProblemViewableOutsideIndexes(pw.getParserPrep());
          }

        }
      }

      // Moves past the '@' just handled so the next search does not find it again.
      if( atPos != -1 ) atPos++;
    }

    if( problem != null ){
      problem.setInfo( getInfoText() );
      pw.addProblem( problem );
      incrementTally();
    }

    return pw;
  }


  private String getInfoText(){
    StringBuffer text = new StringBuffer();
    text.append( "The page contains the following probable e-mail addresses:<BR>" );
    for( int i=0; i<addresses.size(); i++ ){
      text.append( addresses.get(i) );
      text.append( "<BR>" );
    }
    return text.toString();
  }


  public synchronized Searcher cloneMe(){
    return new Email();
  }



  // Icons :
  private static ImageIcon icon48 = IO.getImageIcon( "checks/email48.png" );
  private static ImageIcon icon48Disabled = IO.getImageIcon( "checks/email48Disabled.png" );
  private static ImageIcon icon16 = IO.getImageIcon( "checks/email16.png" );

  public ImageIcon getIcon48(){ return icon48; }
  public ImageIcon getIcon48Disabled(){ return icon48Disabled; }
  public ImageIcon getIcon16(){ return icon16; }

}
