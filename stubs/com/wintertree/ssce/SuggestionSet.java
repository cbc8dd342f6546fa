// Stand-in for the Wintertree SSCE spelling engine, which no registry serves: holds the best
// spelling suggestions a SpellingSession found.
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The best-scoring suggestions, at most the number given, ordered best (lowest score) first.
 * Suggestions with equal scores keep the order they were added in.
 */
public class SuggestionSet
{
	private int maxWords;
	private List<String> words = new ArrayList<String>();
	private List<Integer> scores = new ArrayList<Integer>();

	public SuggestionSet(int maxWords)
	{
		this.maxWords = maxWords;
	}

	void add(String word, int score)
	{
		int existing = words.indexOf(word);

		if(existing >= 0)
		{
			if(scores.get(existing).intValue() <= score)
			{
				return;
			}

			words.remove(existing);
			scores.remove(existing);
		}

		int pos = 0;

		while(pos < words.size() && scores.get(pos).intValue() <= score)
		{
			pos++;
		}

		if(pos >= maxWords)
		{
			return;
		}

		words.add(pos, word);
		scores.add(pos, Integer.valueOf(score));

		if(words.size() > maxWords)
		{
			words.remove(maxWords);
			scores.remove(maxWords);
		}
	}

	/**
	 * @return The suggested words (Strings), best first.
	 */
	public Enumeration<String> words()
	{
		return Collections.enumeration(new ArrayList<String>(words));
	}
}
