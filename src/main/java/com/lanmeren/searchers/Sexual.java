/*
 * Scans each page for the entries of a fixed word list and reports every match as one Problem per
 * page, with a per-word count in its info text. Entries that start with a space match only as
 * whole words; the others also match inside longer words. Matching skips any word whose index is
 * in the ignore list from the persisted sexual-language settings, and the same settings hold the
 * on/off flag that the checkbox and isOn share. wordCount is per-instance state that
 * checkHTMLDocument fills and getInfoText then reads, so those two calls must run in that order on
 * the same instance.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.SexualSettingsDialogue;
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

public class Sexual extends Searcher
{
	/**
	 * Mirrors the sexual-language on/off setting: the constructor seeds it from that setting, and
	 * its listener writes each change back.
	 */
	public				StyledCheckBox							button		= new StyledCheckBox();

	/**
	 * Per-word match counts, indexed like words. They are reset at the start of every page this
	 * instance checks; cloneMe starts a new instance with all zeros.
	 */
	private				int[]									wordCount;
	/**
	 * Counts pages with at least one match, not matches. It is static, so it is shared by every
	 * instance that cloneMe creates.
	 */
	private				static				int					tally;

	//--------------------------------------------------------------------------

	public Sexual()
	{
		super();

		button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
		{
			PSM.getIns().getPRoot().getCheckTypeSexualLanguage().setOn(button.isSelected());
		}});

		button.setSelected(PSM.getIns().getPRoot().getCheckTypeSexualLanguage().isOn());

		setOptionsListName	("Sexual language");
		setShortDescription	("Finds sexual language.");
		setLongDescription	("This check type checks for language which some may consider sexual. This does NOT check for sexual swear words, the profanity check type should be used to trawl for these.");
		setResultsListName	("Sexual language");

		wordCount = new int[words.length];
	}

	//--------------------------------------------------------------------------

	public String getHelpURL()
	{
		return "sexuallanguage";
	}

	//--------------------------------------------------------------------------

	public void resetTally()
	{
		tally = 0;
	}

	protected static synchronized void incrementTally()
	{
		tally++;
	}

	public int getTally()
	{
		return tally;
	}

	//--------------------------------------------------------------------------

	public StyledCheckBox getButton()
	{
		return button;
	}

	public int hashCode()
	{
		// Fixed value taken from the class file name, so every instance passes the same identifier
		// to each Problem it creates.
		return "Sexual.java".hashCode();
	}

	//--------------------------------------------------------------------------

	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeSexualLanguage().isOn();
	}

	public boolean hasSettings()
	{
		return true;
	}

	public void showSettings()
	{
		Main.setWaitCursor(true);

		// The warning dialog comes first, and the settings dialog is only built if the user
		// confirms it.
		YNRequestDialogue ynr = new YNRequestDialogue("WARNING: The following dialog contains language which some may find offensive.", StyledDialogue2.WARNING);

		Main.setWaitCursor(false);

		if( ! ynr.wasOK())
			return;

		Main.setWaitCursor(true);

		new SexualSettingsDialogue();

		Main.setWaitCursor(false);
	}

	//--------------------------------------------------------------------------

	public PageWrapper checkHTMLDocument(PageWrapper pw)
	{
		Problem		problem		= null;

		String		page		= pw.getContent();
		ParserPrep	parserPrep	= pw.getParserPrep();

		wordCount = new int[words.length];

		for(int i = 0; i < words.length; i++)
		{
			// If the word starts with a space we search for the full word (no partial matches). Remove the space for page finding.

			boolean isFullWord = (words[i].charAt(0) == ' ');

			// For example " sex " becomes "sex" with isFullWord true, while "porn" stays "porn"
			// with isFullWord false and so also matches inside longer words.
			String word = words[i].trim();

			// The ignore list holds indices into words, not the words themselves, so inserting,
			// removing or reordering entries in words changes which words are ignored.
			if( ! PSM.getIns().getPRoot().getCheckTypeSexualLanguage().getIgnoreWords().contains(i))
			{
				int pos = 0;

				// The loop ends when no further match is found or when pos reaches the last
				// character of the page.
				while(pos != -1 && pos < page.length()-1)
				{
					pos = parserPrep.findNextStringInOriginalPage(pos, word, true);

					boolean hasCorrectNeigbours = true;

					if(isFullWord && pos != -1)
					{
						// Whole-word test: the characters on either side of the match must be
						// non-letters or the page edge. In "sex ed", "sex" at 0 passes because
						// index 3 is a space; in "sexy", index 3 is 'y', so it is rejected.
						hasCorrectNeigbours = (pos == 0                      || ! Character.isLetter(page.charAt(pos-1))) &&
						                      (pos+word.length() == page.length() || ! Character.isLetter(page.charAt(pos+word.length())));
					}

					if(pos != -1 && hasCorrectNeigbours)
					{
						// The first accepted match on the page creates the single Problem, and
						// each later match of any word is added to it as a sub-problem.
						if(problem == null)
						{
							problem = new Problem(pos, pos+word.length(),
							                      Problem.getLineNoForStartPos(pos, pw),
							                      "Sexual language",
							                      null,
							                      hashCode(),
							                      "-");

							// The entry just added is the last one, so its index is the entry
							// count minus one.
							if(parserPrep.isUserViewable(pos, pos+word.length()))
								problem.addUserViewableIndex(problem.getSubProblemEntryCount()-1);
						}
						else
						{
							problem.addSubProblem(pos, pos+word.length(),
							                      Problem.getLineNoForStartPos(pos, pw));

							if(parserPrep.isUserViewable(pos, pos+word.length()))
								problem.addUserViewableIndex(problem.getSubProblemEntryCount()-1);
						}

						wordCount[i] ++;
					}

					// Stepping one past the start of the match lets the next search find
					// overlapping occurrences and keeps the loop from finding the same position
					// again.
					if(pos != -1)
						pos++;
				}
			}
		}

		if(problem != null)
		{
			// getInfoText reads wordCount, so it has to run after the loop has filled the counts
			// for this page.
			problem.setInfo(getInfoText());
			pw.addProblem(problem);

			incrementTally();
		}

		return pw;
	}

	//--------------------------------------------------------------------------

	private String getInfoText()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<B>The following words were found:</B><BR>");

		// Entries are printed as stored, spaces included: " sex " found twice gives " sex  (2)".
		for(int i = 0; i < words.length; i++)
		{
			if(wordCount[i] > 0)
				sb.append(words[i]+" ("+wordCount[i]+")"+"<BR>");
		}

		return sb.toString();
	}

	//--------------------------------------------------------------------------

	public synchronized Searcher cloneMe()
	{
		// A fresh instance instead of a shared one gives each user its own wordCount.
		return new Sexual();
	}

	//--------------------------------------------------------------------------

	public static int getWordsLength()
	{
		return words.length;
	}

	public static String[] getWords()
	{
		// Returns the static array itself rather than a copy, so any change made through it
		// affects matching in every instance.
		return words;
	}

	//--------------------------------------------------------------------------
	// GUI

	private static ImageIcon icon48         = IO.getImageIcon("checks/language48.png");
	private static ImageIcon icon48Disabled = IO.getImageIcon("checks/language48Disabled.png");
	private static ImageIcon icon16         = IO.getImageIcon("checks/language16.png");

	public  ImageIcon getIcon48()
	{
		return icon48;
	}

	public  ImageIcon getIcon48Disabled()
	{
		return icon48Disabled;
	}

	public  ImageIcon getIcon16()
	{
		return icon16;
	}

	//--------------------------------------------------------------------------

	private static String[] words = new String[]
	{
		" anal ",
		" arse ",
		" ass ",
		"beastial",
		"bestial",
		"blowjob",
		"boobs",
		"bumming",
		"clit",
		" cock ",
		"cootch",
		"cornhole",
		" cum ",
		"cunillingus",
		"cunnilingus",
		"dick",
		"dildo",
		"douche",
		"ejaculat",
		"erection",
		"felatio",
		"fellatio",
		"gangbang",
		"hardcore",
		"horniest",
		"horny",
		"jack-off",
		"jerk-off",
		"jism",
		"jiz ",
		"jizm",
		"jyz",
		" kock ",
		"kondum",
		"kondums",
		" kum ",
		"kunilingus",
		" lust ",
		"maturba",
		"minge",
		" muff ",
		"naked",
		"nude",
		"orgasim",
		"orgasm",
		" pecker ",
		"penis",
		"phuk",
		"phuq",
		" poon ",
		"poontang",
		"porn",
		"prick",
		"pussi",
		"pussie",
		"pussy",
		"pussy",
		"queef",
		"schlong",
		" sex ",
		" sexual ",
		" sexy ",
		"shlong",
		"slut",
		"smut",
		"snatch",
		"spunk",
		" tits ",
		" twat ",
		" vag ",
		"vagina",
		"wank",
		"whore",
		"xxx"
	};
}
