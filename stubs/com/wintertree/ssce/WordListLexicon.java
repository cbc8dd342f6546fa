// Stand-in for the Wintertree SSCE spelling engine, which no registry serves: the word list shared
// by the file lexicons, read one word a line in UTF-8.
package com.wintertree.ssce;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * A lexicon loaded from a file holding one word a line. Blank lines are skipped and surrounding
 * white space is dropped.
 */
abstract class WordListLexicon implements Lexicon
{
	private Set<String> words = new LinkedHashSet<String>();

	WordListLexicon(String path, boolean gzipped) throws IOException
	{
		InputStream in = new FileInputStream(path);

		try
		{
			if(gzipped)
			{
				in = new GZIPInputStream(in);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;

			while((line = reader.readLine()) != null)
			{
				line = line.trim();

				if(line.length() > 0)
				{
					words.add(line);
				}
			}
		}
		finally
		{
			in.close();
		}
	}

	public boolean contains(String word)
	{
		return words.contains(word);
	}

	public Collection<String> words()
	{
		return Collections.unmodifiableSet(words);
	}
}
