/*
 * Searches page text for entries of a fixed word list and reports every match of every word,
 * except ignored ones, as a single Problem per page. checkHTMLDocument scans the original page
 * once per word through the page's ParserPrep. It fills the per-word counts that getInfoText then
 * turns into the problem's summary. An entry that starts with a space is matched only as a whole
 * word. A shared static tally counts pages that had at least one match.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.ProfanitySettingsDialogue;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.ParserPrep;
import com.lanmeren.main.Problem;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class Profanity extends Searcher {

  public StyledCheckBox button = new StyledCheckBox();
  /**
   * Counts per entry of words, by index. It is reset at the start of each page check, so counts
   * cover only the current page; cloneMe gives a fresh instance with zero counts.
   */
  private int[] wordCount;
  private static int tally;

  public Profanity() {
    super();
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PSM.getIns().getPRoot().getCheckTypeProfanity().setOn(Profanity.this.button.isSelected());
      }
    });
    button.setSelected(PSM.getIns().getPRoot().getCheckTypeProfanity().isOn());
    setOptionsListName("Profanity");
    setShortDescription("Finds profane language.");
    setLongDescription("This check type checks for language which some may consider offensive, including most swear words from the western English lingua. Words which are often used in a discriminatory fashion are also checked for.");
    setResultsListName("Profanity");
    wordCount = new int[words.length];
  }

  public String getHelpURL() {
    return "profanity";
  }

  public void resetTally() {
    tally = 0;
  }

  protected static synchronized void incrementTally() {
    tally++;
  }

  public int getTally() {
    return tally;
  }

  public StyledCheckBox getButton() {
    return button;
  }

  public int hashCode() {
    return "Profanity.java".hashCode();
  }

  public boolean isOn() {
    return PSM.getIns().getPRoot().getCheckTypeProfanity().isOn();
  }

  public boolean hasSettings() {
    return true;
  }

  public void showSettings() {
    Main.setWaitCursor(true);
    // The settings dialogue shows the word list, so a yes/no warning comes first; unless it is
    // accepted, the settings dialogue is never opened.
    YNRequestDialogue ynr = new YNRequestDialogue("WARNING: The following dialog contains language which some may find offensive.",StyledDialogue2.WARNING);
    Main.setWaitCursor(false);
    if (!ynr.wasOK() ) {
      return;  
    }
    Main.setWaitCursor(true);
    ProfanitySettingsDialogue profanitySettingsDialogue = new ProfanitySettingsDialogue();
    Main.setWaitCursor(false);
  }

 
  public PageWrapper checkHTMLDocument(PageWrapper pw) {
    Problem problem = null;
    wordCount = new int[words.length];
    String page = pw.getContent();
    ParserPrep parserPrep = pw.getParserPrep();
    for (int i = 0; i < words.length; i++) {
      // Only the first character is tested, so a leading space alone marks a whole-word entry; the
      // trimmed text is what gets searched.
      boolean isFullWord = words[i].charAt(0) == ' ';
      String word = words[i].trim();
      // The ignore list holds word indexes, not words, so it depends on the order of the words
      // array.
      if ( !PSM.getIns().getPRoot().getCheckTypeProfanity().getIgnoreWords().contains(i) ) {  
        int pos = 0;
        // A page shorter than two characters is never searched, since 0 < length-1 fails.
        while ( (pos != -1) && (pos < page.length()-1) ) {
          pos = parserPrep.findNextStringInOriginalPage(pos,word,true);
          boolean hasCorrectNeigbours = true;
          if (isFullWord && pos!=-1) {
            // Both neighbours must be a page edge or a non-letter; for entry " ab " in page "xab
            // ab", the match at 1 is rejected because 'x' precedes it, and the match at 4 is kept
            // because a space precedes it and it ends the page.
            hasCorrectNeigbours = (pos == 0 || !Character.isLetter(page.charAt(pos-1))) && ((pos + word.length() == page.length()) || !Character.isLetter(page.charAt(pos + word.length()))) ;
          }
          if ((pos != -1) && hasCorrectNeigbours) {
            // The first match creates the Problem and later matches become sub-problems, so a page
            // yields one Problem however many words match.
            if (problem == null) {
              problem = new Problem(pos, pos + word.length(), Problem.getLineNoForStartPos(pos, pw), "Profanity", null, hashCode(), "-");
              if (parserPrep.isUserViewable(pos, pos + word.length())) {
                // The index just added is marked as user viewable only when ParserPrep reports
                // that span as such.
                problem.addUserViewableIndex(problem.getSubProblemEntryCount() - 1);
              }  
            } else {
              problem.addSubProblem(pos, pos + word.length(), Problem.getLineNoForStartPos(pos, pw));
              if (parserPrep.isUserViewable(pos, pos + word.length())) {
                problem.addUserViewableIndex(problem.getSubProblemEntryCount() - 1);
              }  
            }
            wordCount[i]++;
          }
          if (pos!=-1) {
            // Advancing one character past a match allows overlapping matches to be found next
            // time round.
            pos++;
          }
        }
      }
    }
    if (problem != null) {
      problem.setInfo(getInfoText());
      pw.addProblem(problem);
      incrementTally();
    }
    return pw;
  }


  /**
   * Lists each word with a non-zero count as HTML, for example a word found twice becomes the
   * word, then " (2)" and a line break; entries keep their untrimmed spaces.
   */
  private String getInfoText() {
    StringBuffer sb = new StringBuffer();
    sb.append("<B>The following words were found:</B><BR>");
    for (int i = 0; i < words.length; i++) {
      if (wordCount[i] > 0) {
        sb.append(words[i] + " (" + wordCount[i] + ")" + "<BR>");
      }
    }
    return sb.toString();
  }

  public synchronized Searcher cloneMe() {
    return new Profanity();
  }

  public static int getWordsLength() {
    return words.length;
  }


  public static String[] getWords() {
    // Hands out the shared static array itself, so any change a caller makes affects every
    // instance.
    return words;
  }

  private static ImageIcon icon48 = IO.getImageIcon("checks/language48.png");
  private static ImageIcon icon48Disabled = IO.getImageIcon("checks/language48Disabled.png");
  private static ImageIcon icon16 = IO.getImageIcon("checks/language16.png");

  
  public ImageIcon getIcon48() {
    return icon48;
  }


  public ImageIcon getIcon48Disabled() {
    return icon48Disabled;
  }


  public ImageIcon getIcon16() {
    return icon16;
  }


  /**
   * Each entry's index is what the ignore list stores, so inserting or reordering entries changes
   * which words saved settings ignore; a leading space makes an entry whole-word only.
   */
  private static String[] words = {"arsehole", "bastard", "beaner", "bitch", "bollocks", "bugger",
                                   " chinc ", " chink ", "cocksucker", " coon ", " crap ", "cunt", "dickhead",
                                   " dike ", " dyke ", "fag", "fuck", "gook", "honky", "jackass", "kike", "minge",
                                   "nigger", " paki ", "papist", "piss", "queer", "raghead", " shit ", " shithead ",
                                   "spastic", "spaz", " spic ", "tosser", "towel head", "twat", "wank", "wanker",
                                   "wetback", " wog ", " wop "};

}
