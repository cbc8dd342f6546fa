// Stand-in for the Wintertree SSCE spelling engine, which no registry serves: splits text into the
// words a SpellingSession checks.
package com.wintertree.ssce;

import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * Reads the words of a text one at a time. A word starts with a letter or digit and runs over
 * letters, digits and accents; an apostrophe (' or &#8217;) between two of them stays inside the
 * word, so "wouldn't" is one word. Every other character separates words.
 * <p>
 * When addresses are kept whole, a web address, domain name or e-mail address such as
 * "http://example.com/a", "www.example.com" or "joe@example.com" is returned as one word, without
 * any sentence punctuation that follows it.
 */
public class StringWordParser
{
	private static final Pattern ADDRESS = Pattern.compile(
			"(?i:[a-z][a-z0-9+.-]*://.+)" +
			"|(?i:www\\..+)" +
			"|[^@]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}" +
			"|([A-Za-z0-9-]+\\.)+[a-z]{2,6}(/.*)?");

	private static final String ADDRESS_PUNCTUATION = ".-_@:/%?=+#";

	private String text;
	private boolean keepAddresses;
	private int cursor = 0;

	public StringWordParser(String text, boolean keepAddresses)
	{
		this.text = text;
		this.keepAddresses = keepAddresses;
	}

	/**
	 * Moves past anything that cannot begin a word.
	 * @return The position in the text where the next word starts, or the length of the text if
	 * no word is left.
	 */
	protected int findWordStart()
	{
		while(cursor < text.length() && !Character.isLetterOrDigit(text.charAt(cursor)))
		{
			cursor++;
		}

		return cursor;
	}

	public boolean hasMoreElements()
	{
		return findWordStart() < text.length();
	}

	public String nextWord()
	{
		int start = findWordStart();

		if(start >= text.length())
		{
			throw new NoSuchElementException();
		}

		int end = keepAddresses ? addressEnd(start) : start;

		if(end == start)
		{
			end = wordEnd(start);
		}

		cursor = end;

		return text.substring(start, end);
	}

	/**
	 * @return true if the word is a web address, domain name or e-mail address.
	 */
	static boolean isAddress(String word)
	{
		return ADDRESS.matcher(word).matches();
	}

	private int wordEnd(int start)
	{
		int i = start;

		while(i < text.length())
		{
			char c = text.charAt(i);

			if(isWordChar(c))
			{
				i++;
			}
			else if((c == '\'' || c == '\u2019') && (i + 1 < text.length()) && isWordChar(text.charAt(i + 1)))
			{
				i++;
			}
			else
			{
				break;
			}
		}

		return i;
	}

	private int addressEnd(int start)
	{
		int i = start;

		while(i < text.length() &&
			  (Character.isLetterOrDigit(text.charAt(i)) || ADDRESS_PUNCTUATION.indexOf(text.charAt(i)) >= 0))
		{
			i++;
		}

		while(i > start && !Character.isLetterOrDigit(text.charAt(i - 1)) && text.charAt(i - 1) != '/')
		{
			i--;
		}

		return isAddress(text.substring(start, i)) ? i : start;
	}

	private static boolean isWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || Character.getType(c) == Character.NON_SPACING_MARK;
	}
}
