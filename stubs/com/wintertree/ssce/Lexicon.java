// Stand-in for the Wintertree SSCE spelling engine, which no registry serves: a lexicon is a plain
// word list that a SpellingSession looks words up in.
package com.wintertree.ssce;

import java.util.Collection;

/**
 * A list of correctly spelled words.
 */
public interface Lexicon
{
	/**
	 * @return true if the word is in this lexicon exactly as given (case-sensitive).
	 */
	boolean contains(String word);

	/**
	 * @return Every word in this lexicon, in the order it was read.
	 */
	Collection<String> words();
}
