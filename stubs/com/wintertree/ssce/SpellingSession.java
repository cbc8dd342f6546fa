// Stand-in for the Wintertree SSCE spelling engine, which no registry serves: checks words against
// word-list lexicons and suggests close words for a misspelling.
package com.wintertree.ssce;

import java.util.Locale;

/**
 * Checks words against its lexicons. A word is accepted if a lexicon holds it as written; a
 * capitalised or all upper case word is also accepted if a lexicon holds it in lower case, and an
 * all upper case word if a lexicon holds it capitalised ("The" and "THE" match "the", "PARIS"
 * matches "Paris", but "paris" does not).
 * <p>
 * Options, each a bit passed to setOption, skip words without looking them up:
 * 2 words in upper case only, 4 words beginning with an upper case letter, 8 words with an unusual
 * mix of cases (an upper case letter after the first that is not part of an all upper case word,
 * e.g. "iPod" or "McDonald"), 16 words containing digits, 32 words with no letters, 65536 web
 * addresses, domain names and e-mail addresses. All are off in a new session.
 */
public class SpellingSession
{
	private static final int IGNORE_ALL_CAPS = 2;
	private static final int IGNORE_CAPITALISED = 4;
	private static final int IGNORE_MIXED_CASE = 8;
	private static final int IGNORE_DIGITS = 16;
	private static final int IGNORE_NO_LETTERS = 32;
	private static final int IGNORE_ADDRESSES = 65536;

	private static final int OK = 0;
	private static final int MISSPELLED = 0x10;

	private int options = 0;
	private Lexicon[] lexicons = new Lexicon[0];

	public SpellingSession()
	{
	}

	/**
	 * Sets the lexicons words are looked up in. Null entries are skipped.
	 */
	public void setLexicons(Lexicon[] lexicons)
	{
		this.lexicons = lexicons;
	}

	public void setOption(int option, boolean on)
	{
		if(on)
		{
			options |= option;
		}
		else
		{
			options &= ~option;
		}
	}

	/**
	 * @return 0 if the word is spelled correctly or skipped by an option, or with bit 0x10 set if
	 * it is misspelled.
	 */
	public int check(String word)
	{
		if(isOn(IGNORE_ADDRESSES) && StringWordParser.isAddress(word))
		{
			return OK;
		}

		boolean letters = false;
		boolean digits = false;
		int upper = 0;
		int lower = 0;

		for(int i = 0; i < word.length(); i++)
		{
			char c = word.charAt(i);

			if(Character.isLetter(c))
			{
				letters = true;

				if(Character.isUpperCase(c))
				{
					upper++;
				}
				else if(Character.isLowerCase(c))
				{
					lower++;
				}
			}
			else if(Character.isDigit(c))
			{
				digits = true;
			}
		}

		boolean firstUpper = word.length() > 0 && Character.isUpperCase(word.charAt(0));
		boolean allCaps = upper > 0 && lower == 0;
		boolean capitalised = firstUpper && upper == 1;
		boolean mixedCase = lower > 0 && upper > (firstUpper ? 1 : 0);

		if((!letters && isOn(IGNORE_NO_LETTERS)) ||
		   (digits && isOn(IGNORE_DIGITS)) ||
		   (allCaps && isOn(IGNORE_ALL_CAPS)) ||
		   (firstUpper && isOn(IGNORE_CAPITALISED)) ||
		   (mixedCase && isOn(IGNORE_MIXED_CASE)))
		{
			return OK;
		}

		if(inLexicons(word))
		{
			return OK;
		}

		String lowerCase = word.toLowerCase(Locale.ROOT);

		if((capitalised || allCaps) && inLexicons(lowerCase))
		{
			return OK;
		}

		if(allCaps && inLexicons(capitalise(lowerCase)))
		{
			return OK;
		}

		return MISSPELLED;
	}

	/**
	 * Puts the lexicon words closest to a misspelled word into the suggestion set, closest first.
	 * Case is ignored when comparing; a lower case lexicon word is given the case pattern of the
	 * misspelling ("Teh" suggests "The").
	 * @param word The misspelled word.
	 * @param depth How far to search: the percentage of the word's letters that may be mistyped,
	 * though words up to two mistakes away are always considered.
	 * @param comparator Counts the mistakes between the word and a lexicon word.
	 * @param suggestions Receives the suggestions; its size limits how many are kept.
	 */
	public void suggest(String word, int depth, TypographicalComparator comparator, SuggestionSet suggestions)
	{
		String key = word.toLowerCase(Locale.ROOT);
		int maxMistakes = Math.max(2, word.length() * depth / 100);
		boolean allCaps = word.length() > 1 && word.equals(word.toUpperCase(Locale.ROOT)) && !word.equals(key);
		boolean firstUpper = word.length() > 0 && Character.isUpperCase(word.charAt(0));

		for(int i = 0; i < lexicons.length; i++)
		{
			if(lexicons[i] == null)
			{
				continue;
			}

			for(String entry : lexicons[i].words())
			{
				if(Math.abs(entry.length() - word.length()) > maxMistakes || entry.equals(word))
				{
					continue;
				}

				int mistakes = comparator.compare(key, entry.toLowerCase(Locale.ROOT));

				if(mistakes <= maxMistakes)
				{
					String suggestion = entry;

					if(entry.equals(entry.toLowerCase(Locale.ROOT)))
					{
						if(allCaps)
						{
							suggestion = entry.toUpperCase(Locale.ROOT);
						}
						else if(firstUpper)
						{
							suggestion = capitalise(entry);
						}
					}

					suggestions.add(suggestion, mistakes);
				}
			}
		}
	}

	private boolean isOn(int option)
	{
		return (options & option) != 0;
	}

	private boolean inLexicons(String word)
	{
		for(int i = 0; i < lexicons.length; i++)
		{
			if(lexicons[i] != null && lexicons[i].contains(word))
			{
				return true;
			}
		}

		return false;
	}

	private static String capitalise(String word)
	{
		if(word.length() == 0)
		{
			return word;
		}

		return word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1);
	}
}
