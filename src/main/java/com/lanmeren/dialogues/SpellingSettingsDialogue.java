/*
 * Edits the spell-check settings held in the persistence store: a dictionary language, several
 * on/off rules for which text is checked or skipped, and a user word list. The constructor reads
 * every current value into the controls, with the options in a grid on the left and the word list
 * in a text area on the right. OK runs save(), then asks the checks view to update its inline
 * controls, then closes. Cancel closes without writing anything. save() rebuilds the stored user
 * dictionary from the text area, refreshes the error and keyword views, and then writes the
 * language and each option back.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SpellingSettingsDialogue extends StyledDialogue2
{
    /**
     * Holds the user dictionary as one word per line; it is read back and split into words by
     * save().
     */
    private	StyledTextArea dictionary;
    private	JCheckBox	checkAltTags;
    private	JCheckBox	checkDescriptionTags;
    private	JCheckBox	checkKeywordsTags;
    /**
     * Items are stored by position: 0 is USA, 1 is UK and 2 is Canada.
     */
    private	JComboBox	language;
    private	JCheckBox	spellingIgnoreAllCapsWord;
    private	JCheckBox	spellingIgnoreFirstLetterCapWord;
    private	JCheckBox	spellingIgnoreMixedCase;
    private	JCheckBox	spellingIgnoreWordsWithDigits;
    private	JCheckBox	spellingIgnoreWordsWithNoChars;
    private	JCheckBox	spellingIgnoreAddresses;
    private	JCheckBox	spellingIgnoreSingleLetterWords;

    //---------------------------------------------------------------------------

    public SpellingSettingsDialogue()
    {
        super(Main.focusedFrame, true, true, "Spell Check Settings");

        getOK().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                save();
                // Runs after save() so the inline controls read the newly stored values.
                DtChromeTabs.getInstance().getChecksView().updateAllInlineControls();
                dispose();
            }
        });

        getCancel().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });

        // Content panel, laid out horizontally

        JPanel panel = getContentPanel(10, 10, 10, 10);
        // Horizontal, so the options column and the dictionary panel sit side by side.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);

        // Main settings panel

        JPanel mainSettings = new JPanel(new GridBagLayout());
        mainSettings.setOpaque(false);
        // Each gbc(0, y++) call below uses the current row and moves to the next one, so every
        // option gets its own grid row in the order it is added.
        int y = 0;

        // Spelling language dictionary

        JPanel languagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        languagePanel.setOpaque(false);
        languagePanel.add(getLabel("Dictionary: "));
        language = new JComboBox();
        language.setOpaque(false);
        language.addItem("USA");
        language.addItem("UK");
        language.addItem("Canada");
        // The stored value is used as an index into the three items above, so reordering the
        // addItem calls would change what a saved value means.
        language.setSelectedIndex(PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained());
        languagePanel.add(language);
        mainSettings.add(languagePanel, gbc(0, y++));

        // Check ALT attributes

        checkAltTags = new JCheckBox("Check text in IMG ALT tags");
        checkAltTags.setOpaque(false);
        checkAltTags.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isCheckAltAttribs());
        mainSettings.add(checkAltTags, gbc(0, y++));

        // Check DESCRIPTION meta tags

        checkDescriptionTags = new JCheckBox("Check text Description Meta-Tags");
        checkDescriptionTags.setOpaque(false);
        checkDescriptionTags.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isCheckDescriptionMetaTags());
        mainSettings.add(checkDescriptionTags, gbc(0, y++));

        // Check KEYWORDS meta tags

        checkKeywordsTags = new JCheckBox("Check text Keywords Meta-Tags");
        checkKeywordsTags.setOpaque(false);
        checkKeywordsTags.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isCheckKeywordsMetaTags());
        mainSettings.add(checkKeywordsTags, gbc(0, y++));

        // Ignore all CAPS words

        spellingIgnoreAllCapsWord = new JCheckBox("Skip entirely upper case words");
        spellingIgnoreAllCapsWord.setOpaque(false);
        spellingIgnoreAllCapsWord.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreAllCapsWord());
        mainSettings.add(spellingIgnoreAllCapsWord, gbc(0, y++));

        // Ignore words starting with capital letter

        spellingIgnoreFirstLetterCapWord = new JCheckBox("Skip words beginning with upper case character");
        spellingIgnoreFirstLetterCapWord.setOpaque(false);
        spellingIgnoreFirstLetterCapWord.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreFirstLetterCapWord());
        mainSettings.add(spellingIgnoreFirstLetterCapWord, gbc(0, y++));

        // Ignore words with mixed case

        spellingIgnoreMixedCase = new JCheckBox("Skip words with unusual mix of upper / lower case characters");
        spellingIgnoreMixedCase.setOpaque(false);
        spellingIgnoreMixedCase.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreMixedCase());
        mainSettings.add(spellingIgnoreMixedCase, gbc(0, y++));

        // Ignore all words containing digits

        spellingIgnoreWordsWithDigits = new JCheckBox("Skip words which contain digits");
        spellingIgnoreWordsWithDigits.setOpaque(false);
        spellingIgnoreWordsWithDigits.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreWordsWithDigits());
        mainSettings.add(spellingIgnoreWordsWithDigits, gbc(0, y++));

        // Ignore words with no alphabetic characters

        spellingIgnoreWordsWithNoChars = new JCheckBox("Skip words containing no alphabetic characters");
        spellingIgnoreWordsWithNoChars.setOpaque(false);
        spellingIgnoreWordsWithNoChars.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreWordsWithNoChars());
        mainSettings.add(spellingIgnoreWordsWithNoChars, gbc(0, y++));

        // Ignore addresses

        spellingIgnoreAddresses = new JCheckBox("Skip domain names / URLs / e-mail addresses etc.");
        spellingIgnoreAddresses.setOpaque(false);
        spellingIgnoreAddresses.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreAddresses());
        mainSettings.add(spellingIgnoreAddresses, gbc(0, y++));

        spellingIgnoreSingleLetterWords = new JCheckBox("Skip single letter words");
        spellingIgnoreSingleLetterWords.setOpaque(false);
        spellingIgnoreSingleLetterWords.setSelected(PSM.getIns().getPRoot().getCheckTypeSpelling().isIgnoreSingleLetterWords());
        mainSettings.add(spellingIgnoreSingleLetterWords, gbc(0, y++));

        // Terminate vertical layout with glue

        GBH.addVerticalGlue(mainSettings, 0, y++);

        panel.add(mainSettings);
        panel.add(Box.createHorizontalStrut(20));

        // User dictionary text area

        JPanel dictPanel = new JPanel(new BorderLayout());
        // A vertical BoxLayout replaces the layout given to the constructor, so the parts stack
        // top to bottom in the order they are added.
        dictPanel.setLayout(new BoxLayout(dictPanel, BoxLayout.Y_AXIS));
        dictPanel.add(Box.createVerticalStrut(3));
        dictPanel.setOpaque(false);
        dictPanel.add(getCenteredLabel("User dictionary (one word per line)"));
        dictPanel.add(Box.createVerticalStrut(5));
        dictionary = new StyledTextArea();
        dictionary.setText(getDictionaryText());
        dictionary.setFont(new Font("Tahoma", Font.PLAIN, 12));
        JScrollPane scroller = new JScrollPane(dictionary, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        scroller.setPreferredSize(new Dimension(250, 300));
        dictPanel.add(scroller, BorderLayout.CENTER);
        panel.add(dictPanel);

        // Format this dialogue

        dictionary.setCaretPosition(0);
        setVisible();
    }

    //---------------------------------------------------------------------------

    private String getDictionaryText()
    {
        StringBuffer sb = new StringBuffer();
        for (String word : PSM.getIns().getPRoot().getCheckTypeSpelling().getUserDictionary())
        {
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(word);
        }
        return sb.toString();
    }

    //---------------------------------------------------------------------------

    private void save()
    {
        Main.setWaitCursor(true);

        // The stored dictionary is cleared and then rebuilt entirely from the text area, so lines
        // removed by the user are dropped.
        PSM.getIns().getPRoot().getCheckTypeSpelling().clearUserDictionary();
        // Splitting on both \n and \r handles \r\n line ends, and blank lines produce no tokens.
        // Spaces inside a line are kept as part of the word.
        StringTokenizer st = new StringTokenizer(dictionary.getText(), "\n\r");
        while (st.hasMoreTokens())
        {
            // Words are stored lower case, and the contains check skips repeats. Example:
            // "Foo\r\nfoo\n\nBar" stores foo and bar.
            String nextWord = st.nextToken().toLowerCase();
            if (!PSM.getIns().getPRoot().getCheckTypeSpelling().getUserDictionary().contains(nextWord))
                PSM.getIns().getPRoot().getCheckTypeSpelling().addUserDictionary(nextWord);
        }

        // Refreshes the error views and the keyword views once the dictionary has been rebuilt.
        DtChromeTabs.getInstance().refreshAllErrorsViews();
        DtChromeTabs.getInstance().getSeoView().reRenderAllKeywordViews();

        Main.setWaitCursor(false);


        PSM.getIns().getPRoot().getCheckTypeSpelling().setCheckAltAttribs(checkAltTags.isSelected());
        // The language is stored as the index of the chosen combo item.
        PSM.getIns().getPRoot().getCheckTypeSpelling().setDictionary(language.getSelectedIndex());

        PSM.getIns().getPRoot().getCheckTypeSpelling().setCheckDescriptionMetaTags(checkDescriptionTags.isSelected());
        PSM.getIns().getPRoot().getCheckTypeSpelling().setCheckKeywordsMetaTags(checkKeywordsTags.isSelected());

        PSM.getIns().getPRoot().getCheckTypeSpelling().setIgnoreAllCapsWord(spellingIgnoreAllCapsWord.isSelected());
        PSM.getIns().getPRoot().getCheckTypeSpelling().setIgnoreFirstLetterCapWord(spellingIgnoreFirstLetterCapWord.isSelected());
        PSM.getIns().getPRoot().getCheckTypeSpelling().setIgnoreMixedCase(spellingIgnoreMixedCase.isSelected());
        PSM.getIns().getPRoot().getCheckTypeSpelling().setIgnoreWordsWithDigits(spellingIgnoreWordsWithDigits.isSelected());
        PSM.getIns().getPRoot().getCheckTypeSpelling().setIgnoreWordsWithNoChars(spellingIgnoreWordsWithNoChars.isSelected());
        PSM.getIns().getPRoot().getCheckTypeSpelling().setIgnoreAddresses(spellingIgnoreAddresses.isSelected());
        PSM.getIns().getPRoot().getCheckTypeSpelling().setIgnoreSingleLetterWords(spellingIgnoreSingleLetterWords.isSelected());
    }

    //---------------------------------------------------------------------------

    private GridBagConstraints gbc(int x, int y)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx	= x;
        gbc.gridy	= y;

        gbc.anchor	= GridBagConstraints.NORTHWEST;
        gbc.insets	= new Insets(0, 5, 5, 0);

        return gbc;
    }
}
