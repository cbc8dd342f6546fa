package com.lanmeren.searchers;

import com.lanmeren.dialogues.SpellingSettingsDialogue;
import com.lanmeren.main.IO;
import com.lanmeren.main.ImageDescriptor;
import com.lanmeren.main.ImageParser;
import com.lanmeren.main.Main;
import com.lanmeren.main.MetaTagParser;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.ParserPrep;
import com.lanmeren.main.Problem;
import com.lanmeren.main.Utils;
import com.lanmeren.main.synchronizers.SXDictionary;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;
import com.wintertree.ssce.CompressedLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.Lexicon;
import com.wintertree.ssce.SpellingSession;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Spelling extends Searcher
{
    // The button that appears in the options panel. Whenever, the checkbox
    // is checked or unchecked update the stored option in PersistenceSystemManager
    public StyledCheckBox button = new StyledCheckBox();


    //-------------------------------------------
    // Settings related members.
    //-------------------------------------------
    private static int tally = 0;

    /**
     * Used as a set: only the keys matter, the values are null, and a repeated put leaves one
     * entry. Keys must be lower case because lookups lower-case the word first.
     */
    private static HashMap<String, Object> ignoreCompleteWords =
            new HashMap<String, Object>(101);

    /**
     * Any word ending in one of these suffixes is ignored. The list is empty, so none apply at
     * present.
     */
    private static List<String> ignoreWordEndings = new ArrayList<String>(10);

    //-------------------------------------------
    // Inline controls.
    //-------------------------------------------
    private JComboBox cmdLanguage;

    private static ImageIcon icon48;
    private static ImageIcon icon48Disabled;
    private static ImageIcon icon16;

    /**
     * This runs once when the class loads, so the word set and icons are shared by every instance.
     */
    static
    {
        //-------------------------------------------
        // Words to always ignore.
        //-------------------------------------------
        ignoreCompleteWords.put("antivirus", null);
        ignoreCompleteWords.put("avi", null);
        ignoreCompleteWords.put("bbc", null);
        ignoreCompleteWords.put("blog", null);
        ignoreCompleteWords.put("blogger", null);
        ignoreCompleteWords.put("bloggers", null);
        ignoreCompleteWords.put("blogging", null);
        ignoreCompleteWords.put("blogs", null);
        ignoreCompleteWords.put("bluetooth", null);
        ignoreCompleteWords.put("bookmark", null);
        ignoreCompleteWords.put("caffeinated", null);
        ignoreCompleteWords.put("cellphone", null);
        ignoreCompleteWords.put("cgi", null);
        ignoreCompleteWords.put("clickable", null);
        ignoreCompleteWords.put("cms", null);
        ignoreCompleteWords.put("css", null);

        ignoreCompleteWords.put("lanmeren", null);

        ignoreCompleteWords.put("dhtml", null);
        ignoreCompleteWords.put("divx", null);
        ignoreCompleteWords.put("dom", null);
        ignoreCompleteWords.put("dreamweaver", null);
        ignoreCompleteWords.put("dtd", null);
        ignoreCompleteWords.put("dvd", null);

        ignoreCompleteWords.put("ecommerce", null);
        ignoreCompleteWords.put("eula", null);

        ignoreCompleteWords.put("facebook", null);
        ignoreCompleteWords.put("faq", null);
        ignoreCompleteWords.put("firefox", null);
        ignoreCompleteWords.put("ftp", null);

        ignoreCompleteWords.put("geek", null);
        ignoreCompleteWords.put("geeks", null);
        ignoreCompleteWords.put("gif", null);
        ignoreCompleteWords.put("google", null);
        ignoreCompleteWords.put("google", null);
        ignoreCompleteWords.put("gps", null);

        ignoreCompleteWords.put("hotmail", null);
        ignoreCompleteWords.put("html", null);

        ignoreCompleteWords.put("internet", null);
        ignoreCompleteWords.put("ip", null);
        ignoreCompleteWords.put("iphone", null);
        ignoreCompleteWords.put("ipod", null);
        ignoreCompleteWords.put("isp", null);

        ignoreCompleteWords.put("javascript", null);
        ignoreCompleteWords.put("jpeg", null);
        ignoreCompleteWords.put("jpg", null);
        ignoreCompleteWords.put("jsp", null);

        ignoreCompleteWords.put("kart", null);

        ignoreCompleteWords.put("lightbulb", null);
        ignoreCompleteWords.put("linux", null);

        ignoreCompleteWords.put("megapixel", null);
        ignoreCompleteWords.put("microsoft", null);
        ignoreCompleteWords.put("mozilla", null);
        ignoreCompleteWords.put("mpeg", null);

        ignoreCompleteWords.put("nano", null);
        ignoreCompleteWords.put("nasdaq", null);
        ignoreCompleteWords.put("netbook", null);
        ignoreCompleteWords.put("nintendo", null);

        ignoreCompleteWords.put("osx", null);

        ignoreCompleteWords.put("paypal", null);
        ignoreCompleteWords.put("pc", null);
        ignoreCompleteWords.put("pdf", null);
        ignoreCompleteWords.put("perl", null);
        ignoreCompleteWords.put("photoshop", null);
        ignoreCompleteWords.put("php", null);
        ignoreCompleteWords.put("png", null);
        ignoreCompleteWords.put("podcast", null);
        ignoreCompleteWords.put("podcasts", null);
        ignoreCompleteWords.put("psp", null);

        ignoreCompleteWords.put("quicktime", null);

        ignoreCompleteWords.put("rss", null);

        ignoreCompleteWords.put("screenshot", null);
        ignoreCompleteWords.put("screenshots", null);
        ignoreCompleteWords.put("seo", null);
        ignoreCompleteWords.put("sim", null);
        ignoreCompleteWords.put("sitemap", null);
        ignoreCompleteWords.put("skype", null);
        ignoreCompleteWords.put("smartphone", null);
        ignoreCompleteWords.put("smartphones", null);
        ignoreCompleteWords.put("sms", null);
        ignoreCompleteWords.put("spam", null);
        ignoreCompleteWords.put("spammer", null);
        ignoreCompleteWords.put("spammer", null);
        ignoreCompleteWords.put("spammers", null);
        ignoreCompleteWords.put("spamming", null);
        ignoreCompleteWords.put("spellcheck", null);
        ignoreCompleteWords.put("spellchecker", null);
        ignoreCompleteWords.put("spyware", null);
        ignoreCompleteWords.put("sql", null);
        ignoreCompleteWords.put("ssl", null);
        ignoreCompleteWords.put("svg", null);

        ignoreCompleteWords.put("texting", null);
        ignoreCompleteWords.put("tif", null);
        ignoreCompleteWords.put("tooltip", null);
        ignoreCompleteWords.put("tv", null);

        ignoreCompleteWords.put("uk", null);
        ignoreCompleteWords.put("ukp", null);
        ignoreCompleteWords.put("url", null);
        ignoreCompleteWords.put("usa", null);
        ignoreCompleteWords.put("usb", null);
        ignoreCompleteWords.put("usd", null);


        ignoreCompleteWords.put("wap", null);
        ignoreCompleteWords.put("wav", null);
        ignoreCompleteWords.put("webcam", null);
        ignoreCompleteWords.put("webcams", null);
        ignoreCompleteWords.put("weblog", null);
        ignoreCompleteWords.put("weblogs", null);
        ignoreCompleteWords.put("webpage", null);
        ignoreCompleteWords.put("website", null);
        ignoreCompleteWords.put("websites", null);
        ignoreCompleteWords.put("widescreen", null);
        ignoreCompleteWords.put("wiki", null);
        ignoreCompleteWords.put("wikipedia", null);
        ignoreCompleteWords.put("wikis", null);
        ignoreCompleteWords.put("wmf", null);
        ignoreCompleteWords.put("wordpress", null);

        ignoreCompleteWords.put("xhtml", null);
        ignoreCompleteWords.put("xl", null);
        ignoreCompleteWords.put("xml", null);
        ignoreCompleteWords.put("xp", null);
        ignoreCompleteWords.put("xs", null);
        ignoreCompleteWords.put("xsl", null);
        ignoreCompleteWords.put("xslt", null);

        ignoreCompleteWords.put("yahoo", null);
        ignoreCompleteWords.put("youtube", null);

        ignoreCompleteWords.put("pinterest", null);
        ignoreCompleteWords.put("twitter", null);
        ignoreCompleteWords.put("vegan", null);
        ignoreCompleteWords.put("themed", null);
        ignoreCompleteWords.put("vegans", null);
        ignoreCompleteWords.put("inbox", null);
        ignoreCompleteWords.put("incl", null);
        ignoreCompleteWords.put("disqus", null);
        ignoreCompleteWords.put("ios", null);
        ignoreCompleteWords.put("pm", null);
        ignoreCompleteWords.put("am", null);
        ignoreCompleteWords.put("app", null);
        ignoreCompleteWords.put("apps", null);

        //-------------------------------------------
        // Icons.
        //-------------------------------------------
        icon48 = IO.getImageIcon("checks/spelling48.png");
        icon48Disabled = IO.getImageIcon("checks/spelling48Disabled.png");
        icon16 = IO.getImageIcon("checks/spelling16.png");
    }

    //-------------------------------------------
    // Constructor to give this searcher a button and text.
    //-------------------------------------------
    public Spelling()
    {
        // Add an action listener to the button so that whenever it's pressed
        // the option is saved so it is restored the next time the user starts
        // this application.
        button.addActionListener(
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Saving on every click keeps the option across restarts. setSelected in the
                    // constructor fires no action event, so loading the value does not save it
                    // back.
                    PSM.getIns().getPRoot().getCheckTypeSpelling().setOn(button.isSelected());
                }
            }
        );

        // Set selected/unselected from option saved in PersistenceSystemManager (Root node).
        button.setSelected( PSM.getIns().getPRoot().getCheckTypeSpelling().isOn() );

        setOptionsListName ( "Check spelling");
        setShortDescription( "Spell checks page content, titles, descriptions & image alt's etc.");
        setLongDescription( "");
        setResultsListName( "Incorrect spelling");
    }

    @Override
    public String getHelpURL()
    {
        return "checkspelling";
    }

    /**
     * Called before the searcher iterates through all the pages the user specifies.
     */
    @Override
    public void resetTally()
    {
        tally = 0;
    }

    /**
     * Called by multiple threads to increase the number of problems found.
     */
    protected static synchronized void incrementTally()
    {
        // The tally is static and shared by every clone, so concurrent page checks rely on the
        // lock this method takes.
        tally++;
    }

    /**
     * Return how many problems were found.
     * @return int How many problems were found.
     */
    @Override
    public int getTally()
    {
        return tally;
    }

    /**
     * Return the button of this class so that multiple things can get access.
     * @return The button (StyledCheckBox) object.
     */
    @Override
    public StyledCheckBox getButton()
    {
        return button;
    }

    /**
     * Return a hashcode identifying this searcher.
     * @return The hashcode for this searcher.
     */
    @Override
    public int hashCode()
    {
        // A fixed string hash gives every instance, clones included, the same value. It is also
        // stored in each Problem to identify this searcher.
        return "Spelling.java".hashCode();
    }

    /**
     * The maximum number of pages allowed to be parsed when in trial mode.
     * @return The maximum number of crawled pages this tool may analyze.
     */
    @Override
    public int getMaxPagesInTrial()
    {
        // In trial mode this searcher analyses at most five crawled pages.
        return 5;
    }

    /**
     * Is this searcher on (checked in user options). If not it will not be called.
     * @return Is it on?
     */
    @Override
    public boolean isOn()
    {
        return PSM.getIns().getPRoot().getCheckTypeSpelling().isOn();
    }

    /**
     * This Searcher has settings that we provide a button to launch.
     * @return true.
     */
    @Override
    public boolean hasSettings()
    {
        return true;
    }

    /**
     * If a setting button exists for this check, show the settings dialog, where applicable.
     */
    @Override
    public void showSettings()
    {
        // Show a dialog and set settings.
        new SpellingSettingsDialogue();
    }

    /**
     * Optionally supply a JComponent that will appear to the right of us in the checks view.
     * @return The JComponent to show on the right.
     */
    @Override
    public JComponent getInlineControls()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        panel.setOpaque(false);

        JLabel label = new JLabel(" Dictionary:");
        Utils.styleForInlineChecksView(label);
        panel.add(label);

        panel.add(Box.createHorizontalStrut(3));

        cmdLanguage = new JComboBox();
        cmdLanguage.setOpaque(false);
        cmdLanguage.addItem("USA");
        cmdLanguage.addItem("UK");
        cmdLanguage.addItem("Canada");
        Utils.styleForInlineChecksView(cmdLanguage);
        panel.add(cmdLanguage);

        // Selecting the stored index before the listener is attached stops this first selection
        // from writing back to the persisted settings.
        updateInlineControls();

        cmdLanguage.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    if( e.getStateChange() == ItemEvent.SELECTED )
                    {
                        // The combo index is stored as is, so the item order above must match the
                        // dictionary indexes tested in checkHTMLDocument.
                        PSM.getIns().getPRoot().getCheckTypeSpelling().setDictionary(cmdLanguage.getSelectedIndex());
                    }
                }
            }
        );

        return panel;
    }

    /**
     * Update the inline controls to reflect the stored dictionary setting,
     * and enable them only when the application is not busy.
     */
    @Override
    public void updateInlineControls()
    {
        // cmdLanguage only exists once getInlineControls has run, so this must not be called
        // before it. The combo box stays disabled while the application is busy.
        cmdLanguage.setSelectedIndex(PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained());
        cmdLanguage.setEnabled(!Main.isBusy());
    }

    /**
     * Search a HTML document.
     * @param pw The PageWrapper object that needs checking.
     */
    @Override
    public PageWrapper checkHTMLDocument(PageWrapper pw)
    {
        ParserPrep parserPrep = pw.getParserPrep();
        String originalPage = pw.getParserPrep().getPage();
        // This masked copy has the same length as originalPage.
        String pageHRAreas = getHumanReadableAreas(originalPage);

        Map<String, Problem> problems = new Hashtable<String, Problem>();

        // Body text comes first, then alt text, meta keywords and meta description, each only when
        // enabled in the settings.
        List<Word> wordList = getWordList(pageHRAreas, pw, originalPage);

        boolean shouldIncrementTally = false;

        //-------------------------------------------
        // Setup the speller.
        //-------------------------------------------
        SpellingSession speller = new SpellingSession();

        // Set up speller options.
        speller.setOption(2, PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreAllCapsWord());
        // Each option flag is taken from the stored setting named by its getter. A new session is
        // built for every page, so changed settings apply from the next page checked.
        speller.setOption(4, PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreFirstLetterCapWord());
        speller.setOption(8, PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreMixedCase());
        speller.setOption(16, PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreWordsWithDigits());
        speller.setOption(32, PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreWordsWithNoChars());
        speller.setOption(65536, PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreAddresses());

        // Setup the lexicons.
        FileTextLexicon        textLexicon       = null;
        CompressedLexicon      compressedLexicon = null;

        try
        {
            // Dictionary indexes 0, 1 and 2 match the "USA", "UK" and "Canada" entries of the
            // inline combo box. Any other value loads no lexicon files.
            if(PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained() == 0)
            {
                textLexicon        = new FileTextLexicon(IO.getAbsPath()+ "app/" + "spelling" + File.separator + "ssceam.tlx" );
                compressedLexicon  = new CompressedLexicon(IO.getAbsPath() + "app/"+ "spelling" + File.separator + "ssceam2.clx");
            }
            else if(PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained() == 1)
            {
                textLexicon        = new FileTextLexicon(IO.getAbsPath()+ "app/" + "spelling" + File.separator + "sscebr.tlx");
                compressedLexicon  = new CompressedLexicon(IO.getAbsPath() + "app/"+ "spelling" + File.separator + "sscebr2.clx");
            }
            else if(PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained() == 2)
            {
                textLexicon        = new FileTextLexicon(IO.getAbsPath()+ "app/" + "spelling" + File.separator + "ssceca.tlx");
                compressedLexicon  = new CompressedLexicon(IO.getAbsPath() + "app/"+ "spelling" + File.separator + "ssceca2.clx");
            }
        }
        catch(Exception err)
        {
            // If a lexicon file cannot be loaded, the page is returned with no spelling problems
            // added and the tally unchanged.
            System.out.println("COULDN'T CHECK SPELLING, BECAUSE: \n" + err);

            return pw;
        }

        // The text lexicon comes first, then the compressed one, both for the same dictionary.
        Lexicon lexicons[] = new Lexicon[2];
        lexicons[0] = textLexicon;
        lexicons[1] = compressedLexicon;
        speller.setLexicons(lexicons);

        for(int i = 0; i < wordList.size(); i++)
        {
            // Words starting with '~' come from masked tag text and are never checked. A word is
            // also only checked when it is flagged valid.
            Word word = wordList.get(i);

            // Is this word a misspelling?
            if(word.valid && ! word.text.startsWith("~") )
            {
                // Bit 0x10 of the result is what this class treats as a misspelling, here and in
                // isContractionWithRightQuote. Change both together.
                int result = speller.check(word.text);

                // If misspelled and not in our private dictionary, report it.
                if( ((result & 0x10) != 0) )
                {
                    if(!inHardwiredDictionary(word.text) )
                    {
                        // Alt and meta words lie inside tags, which are masked with '~' in
                        // pageHRAreas, so the entities around them can only be seen in the
                        // original page. Both strings have the same length, so startPos is valid
                        // in either.
                        if(!isEntityContractionStart((word.fromAttrib ? originalPage : pageHRAreas), word.text.toLowerCase(), word.startPos) &&
                           !isEntityContractionEnd((word.fromAttrib ? originalPage : pageHRAreas), word.text.toLowerCase(), word.startPos) &&
                           !isContractionWithRightQuote(word.text.toLowerCase(), speller) &&      // Contractions, wouldn’t for example.
                           !isSingleLetterWordToIgnore(word.text) )
                        {
                            // Now check if word in user defined dictionary to ignore.
                            boolean inUserDict = false;
                            // The user dictionary is read while holding the SXDictionary
                            // instance's monitor. Code that changes the list must hold the same
                            // monitor for this read to see it consistently.
                            synchronized(SXDictionary.getIns())
                            {
                                // The lookup uses the lower-cased word, so only lower-case entries
                                // in the user dictionary ever match.
                                inUserDict = PSM.getIns().getPRoot().getCheckTypeSpelling().getUserDictionary().contains(word.text.toLowerCase());
                            }

                            if(!inUserDict)
                            {
                                // Problems are keyed by the word exactly as written, so "Teh" and
                                // "teh" become separate problems. Later occurrences on this page
                                // become sub-problems of the first one.
                                if(problems.containsKey(word.text) )
                                {
                                    Problem problem = problems.get(word.text);
                                    problem.addSubProblem(word.startPos, word.endPos, Problem.getLineNoForStartPos(word.startPos, pw));
                                    // The count in the name is the number of start positions held
                                    // after the addition, e.g. "Spelling: teh (x3)" on the third
                                    // occurrence.
                                    problem.setResultsListName("Spelling: " + word.text + " (x" + problem.getStartPositions().size() + ")");

                                    if(parserPrep.isUserViewable(word.startPos, word.endPos))
                                    {
                                        // This is the index of the sub-problem just added, so only
                                        // an occurrence inside a user viewable region is marked.
                                        problem.addUserViewableIndex(problem.getSubProblemEntryCount() - 1);
                                    }
                                }
                                else
                                {
                                    Problem problem = new Problem(word.startPos, word.endPos,
                                            Problem.getLineNoForStartPos(word.startPos, pw),
                                            "Spelling: " + word.text, getInfoText(word.text), this.hashCode(), "-");
                                    problem.setWronglySpelledWord(word.text);
                                    pw.addProblem(problem);

                                    if(parserPrep.isUserViewable(word.startPos, word.endPos))
                                    {
                                        problem.addUserViewableIndex(problem.getSubProblemEntryCount() - 1);
                                    }

                                    problems.put(word.text, problem);

                                    // The tally counts pages with at least one misspelling, not
                                    // words. This flag allows one increment per page, however many
                                    // problems the page has.
                                    shouldIncrementTally = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if(shouldIncrementTally) incrementTally();

        return pw;
    }

    /**
     * Single letter words may be ignored, depending on the user's settings.
     * @param word The word candidate.
     * @return true if this word is a lone letter to ignore.
     */
    private boolean isSingleLetterWordToIgnore(String word)
    {
        // If the user wants to check single letter words there is nothing to ignore.
        if(!PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreSingleLetterWords())
        {
            return false;
        }

        // Is this word one letter long?
        if( (word.length() == 1) && Character.isLetter(word.charAt(0)) )
        {
            // Only a lone letter is ignored. A single digit or symbol is still checked.
            return true;
        }

        return false;
    }

    /**
     * In a web page the ending of words like isn't, won't, shouldn't
     * are all reduced to just the end, which is only a valid word in a
     * contraction context. Return true if this is the case.
     * @param page The page of text we're analysing.
     * @param word The word we're testing.
     * @param startPos Where is the word located in the page?
     * @return true If is a contraction ending preceded by an escaped apostrophe.
     */
    private boolean isEntityContractionEnd(String page, String word, int startPos)
    {
        // Is the word of interest?
        if(!word.equals("m") &&
           !word.equals("ll") &&
           !word.equals("d") &&
           !word.equals("ve") &&
           !word.equals("re") &&
           !word.equals("t") &&
           !word.equals("s"))
        {
            // Only these endings can follow an apostrophe in a contraction. Every other word is
            // left to be reported.
            return false;
        }

        // Is it escaped?
        if( (startPos > 7) &&
            page.substring(startPos - 5, startPos).equals("&#39;")   )
        {
            // Each test below only runs past a minimum position, which keeps startPos minus the
            // entity length non-negative. In "don&#39;t" the "t" sits at 8, so substring(3, 8) is
            // "&#39;" and the ending is accepted.
            return true;
        }

        if( (startPos > 8) &&
            page.substring(startPos - 6, startPos).equals("&#039;")   )
        {
            return true;
        }

        if( (startPos > 8) &&
            page.substring(startPos - 6, startPos).equals("&apos;")   )
        {
            return true;
        }

        if( (startPos > 9) &&
            page.substring(startPos - 7, startPos).equals("&#8217;")   )
        {
            return true;
        }

        if( (startPos > 9) &&
            page.substring(startPos - 7, startPos).equals("&rsquo;")   )
        {
            return true;
        }

        return false;
    }

    /**
     * In a web page the start of words like isn't, won't, shouldn't
     * are all contracted to just the start, which is only a valid word in a
     * contraction context. Return true if this is the case.
     * @param page The page of text we're analysing.
     * @param word The word we're testing.
     * @param startPos Where is the word located in the page?
     * @return true If is a contraction starting escaped.
     */
    private boolean isEntityContractionStart(String page, String word, int startPos)
    {
        // Only these contraction starts are accepted, and only when an escaped apostrophe follows
        // them directly.
        if(!word.equals("shouldn") &&
                !word.equals("couldn") &&
                !word.equals("didn") &&
                !word.equals("wasn") &&
                !word.equals("isn") &&
                !word.equals("doesn") &&
                !word.equals("aren") &&
                !word.equals("weren") &&
                !word.equals("hasn") &&
                !word.equals("hadn") &&
                !word.equals("mightn") &&
                !word.equals("mustn") &&
                !word.equals("wouldn"))
        {
            return false;
        }

        // Is it escaped?
        if( (page.length() >= (startPos + word.length() + 5)) &&
                page.substring(startPos + word.length(), startPos + word.length() + 5).
                        equals("&#39;")   )
        {
            // The length check keeps the substring inside the page. For "isn&#39;t" the word "isn"
            // starts at 0, so substring(3, 8) is "&#39;".
            return true;
        }

        if( (page.length() >= (startPos + word.length() + 6)) &&
                page.substring(startPos + word.length(), startPos + word.length() + 6).
                        equals("&#039;")   )
        {
            return true;
        }

        if( (page.length() >= (startPos + word.length() + 6)) &&
                page.substring(startPos + word.length(), startPos + word.length() + 6).
                        equals("&apos;")   )
        {
            return true;
        }

        if( (page.length() >= (startPos + word.length() + 7)) &&
                page.substring(startPos + word.length(), startPos + word.length() + 7).
                        equals("&#8217;")   )
        {
            return true;
        }

        if( (page.length() >= (startPos + word.length() + 7)) &&
                page.substring(startPos + word.length(), startPos + word.length() + 7).
                        equals("&rsquo;")   )
        {
            return true;
        }

        return false;
    }

    /**
     * Allow the "’" right quote in contractions.
     * @param word The candidate word.
     * @param speller The speller session in place at the time.
     * @return true If is a contraction with a right quote.
     */
    private boolean isContractionWithRightQuote(String word, SpellingSession speller)
    {
        // Is it a contraction?
        if (!word.contains("’"))
        {
            return false;
        }

        // Then convert the quote to the normal quote.
        word = word.replace("’", "\'");

        // Now is it valid in our spelling dictionaries?
        int result = speller.check(word);

        // Only words containing ’ reach this point. The contraction is accepted when its ASCII
        // form, e.g. "wouldn't" from "wouldn’t", comes back with the 0x10 bit clear.
        return (result & 0x10) == 0;
    }

    /**
     * Words kept in our own dictionary. May check end of word.
     * All ignore words are lower case only, i.e. the search term is lower cased.
     * @param word The candidate word to test.
     * @return true if this word is in the hardwired dictionary (and should be ignore).
     */
    private boolean inHardwiredDictionary(String word)
    {
        // Convert word to all lower case.
        String lowerCase = word.toLowerCase();

        // If the word as a whole is always to be ignored, return true.
        if( ignoreCompleteWords.containsKey(lowerCase) )
        {
            // The match is case-insensitive: "Google" and "GOOGLE" both hit the "google" entry.
            return true;
        }

        // Now check for word endings. At the moment no words are here.
        for(int i = 0; i < ignoreWordEndings.size(); i++)
        {
            // With an ending such as "ing" in the list, every word ending in "ing" would be
            // ignored.
            if(lowerCase.endsWith(ignoreWordEndings.get(i)) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * We will be interested in the words on a page.
     * @return The words (as objects with position).
     */
    private List<Word> getWordList(String page, PageWrapper pw, String originalPage)
    {
        List<Word> words = new ArrayList<Word>(100);

        //-------------------------------------------
        // Step 1: get content, ignoring certain HTML.
        //-------------------------------------------
        words = extractWordsFromText(page, words, 0, false, originalPage);

        //-------------------------------------------
        // Step 2: get alt's ( if required )
        //-------------------------------------------
        if(PSM.getIns().getPRoot().getCheckTypeSpelling().isCheckAltAttribs())
        {
            ImageParser imageParser = new ImageParser(pw);
            List<ImageDescriptor> images = imageParser.getImageDescriptors();

            for(int i = 0; i < images.size(); i++)
            {
                ImageDescriptor image = images.get(i);

                if( (image.getAltText() != null) && (image.getAltText().length() > 0) )
                {
                    String altText = image.getAltText();

                    // Adding the alt text's start position makes word positions refer to the
                    // original page. These words are marked fromAttrib.
                    words = extractWordsFromText(altText, words, image.getAltTextStartPos(), true, originalPage);
                }
            }
        }

        //-------------------------------------------
        // Step 3: get meta keywords tag values ( if required )
        //-------------------------------------------
        if(PSM.getIns().getPRoot().getCheckTypeSpelling().isCheckKeywordsMetaTags())
        {
            MetaTagParser metaTagParser = new MetaTagParser(pw.getParserPrep());
            String tagText = metaTagParser.parse("keywords");

            if( (tagText != null) && (tagText.length() > 0) )
            {
                // Offsetting by the parser's last parsed position places keyword words in the
                // original page as well.
                words = extractWordsFromText(tagText, words, metaTagParser.getLastParsedPos(), true, originalPage);
            }
        }

        //-------------------------------------------
        // Step 4: get meta description tag values ( if required )
        //-------------------------------------------
        if(PSM.getIns().getPRoot().getCheckTypeSpelling().isCheckDescriptionMetaTags())
        {
            MetaTagParser metaTagParser = new MetaTagParser(pw.getParserPrep());
            String tagText = metaTagParser.parse("description");

            if( (tagText != null) && (tagText.length() > 0) )
            {
                words = extractWordsFromText(tagText, words, metaTagParser.getLastParsedPos(), true, originalPage);
            }
        }

        return words;
    }

    /**
     * Parses words from a string, which may contain new lines, spaces etc,
     * skipping entity and numeric escape characters.
     * @param extractionText The text to extract individual words from.
     * @param words The words extracted so far.
     * @param startOffset The number of charaters that extractionText is offset in the page
     * (it may in fact be the whole page).
     * @param fromAttrib Has this word came from an attribute string e.g. alt=" " ?
     * @param pageText The original page text.
     * @return The words obtained as Word objects.
     */
    private List<Word> extractWordsFromText(String extractionText, List<Word> words,
            int startOffset, boolean fromAttrib, String pageText)
    {
        // Read the words out of the text.
        AdaptedStringWordParser swp = new AdaptedStringWordParser(extractionText, true);
        Word word;

        while(swp.hasMoreElements())
        {
            int startPos    = swp.findWordStart();         // Get previous word's start position.
            String wordString    = swp.nextWord();

            // Add this word.
            word = new Word(wordString, (startOffset + startPos),
                startOffset + startPos + wordString.length(), fromAttrib);

            // Positions are page-based and the end is exclusive: a three-letter word found at 4
            // with an offset of 100 spans 104 to 107. Entity names and short numeric references
            // are not added.
            if(!isEntityChar(word, pageText) &&
               !isEscapeChar(word, pageText))
            {
                words.add(word);
            }
        }

        return words;
    }

    /**
     * Return true if the word is an entity character.
     * @param word The word to check.
     * @return true if the word is an entity character.
     */
    private boolean isEntityChar(Word word, String text)
    {
        // Outside the range of the page?
        if( ((word.startPos - 1) < 0) || (word.endPos >= text.length()) )
        {
            // The test needs one character before the word and one at endPos, so a word at either
            // edge of the text is always kept.
            return false;
        }

        // This drops the name inside an entity, e.g. "nbsp" in "&nbsp;": for the word at 1 to 5,
        // text[0] is '&' and text[5] is ';'.
        if( Utils.isStrippedEntity(word.text)                 &&
            (text.charAt(word.startPos - 1) == '&')           &&
            (text.charAt(word.endPos) == ';')
            )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Return true if the word is an escape character.
     * @param word The word to check.
     * @return true if the word is an escape character.
     */
    private boolean isEscapeChar(Word word, String text)
    {
        // The word is only dropped with "&#" in the two characters before it and ';' at endPos. A
        // word too near either edge of the text is kept.
        if( ((word.startPos - 2) < 0) || (word.endPos >= text.length()) )
        {
            return false;
        }

        // &#191;
        // & #
        if(text.charAt(word.startPos - 2) != '&')
        {
            return false;
        }

        if(text.charAt(word.startPos - 1) != '#')
        {
            return false;
        }

        if(text.charAt(word.endPos) != ';')
        {
            return false;
        }

        // Only numeric references of up to three digits are dropped, e.g. "191" in "&#191;".
        // "8217" from "&#8217;" is kept as a word.
        if(word.text.length() > 3)
        {
            return false;
        }

        for(int i = 0; i < word.text.length(); i++)
        {
            if(!Character.isDigit(word.text.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Get only the text in the page outside of tags.
     * @return A copy of the page with every character inside a tag (including the brackets) replaced by ~.
     */
    private String getHumanReadableAreas(String page)
    {
        // Tag characters are overwritten with '~' rather than removed, so the result keeps the
        // page's length. Every index in it still points at the same character in the original
        // page, and word positions found here are used against the original directly. For
        // "<b>Hi</b>" the result is "~~~Hi~~~~". A '<' with no closing '>' masks everything to the
        // end of the page.
        StringBuffer sb = new StringBuffer(page);
        boolean insideTag = false;

        for(int i = 0; i < sb.length(); i++)
        {
            char character = sb.charAt(i);

            if(character == '<')
            {
                insideTag = true;
            }
            else if(character == '>')
            {
                // The closing '>' is masked here because insideTag is cleared before the test
                // below. A stray '>' outside any tag is masked too.
                sb.setCharAt(i, '~');
                insideTag = false;
            }

            if(insideTag)
            {
                sb.setCharAt(i, '~');
            }
        }

        return sb.toString();
    }

    /**
     * Return the info text for this problem.
     * @param word The wrongly spelt word.
     * @return The info text for this searcher.
     */
    private String getInfoText(String word)
    {
        StringBuffer text = new StringBuffer();

        text.append("The word: " + word + " was spelled incorrectly. Spelling suggestions can be viewed by pressing \"View in Editor\", " +
                    "then pressing \"Suggest\" next to the error.");

        return text.toString();
    }

    @Override
    public synchronized Searcher cloneMe()
    {
        // A fresh instance shares the static word set, icons and tally. Its combo box only exists
        // once getInlineControls is called on it.
        return new Spelling();
    }

    //-------------------------------------------
    // Icon getters.
    //-------------------------------------------
    @Override
    public ImageIcon getIcon48()
    {
        return icon48;
    }

    @Override
    public ImageIcon getIcon48Disabled()
    {
        return icon48Disabled;
    }

    @Override
    public ImageIcon getIcon16()
    {
        return icon16;
    }

    /**
     * For campaign filtering.
     * Do not translate.
     * @return The check ID for this check.
     */
    @Override
    public String getCampaignCheckID()
    {
        return "spelling";
    }

    /**
     * For website campaign checks page.
     * @return Check name.
     */
    @Override
    public String getCampaignCheckName()
    {
        return "spell checking";
    }
}
