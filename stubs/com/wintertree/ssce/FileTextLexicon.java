// Stand-in for the Wintertree SSCE spelling engine, which no registry serves: a text lexicon is a
// plain UTF-8 word list, one word a line.
package com.wintertree.ssce;

import java.io.IOException;

/**
 * A lexicon read from a plain text file holding one word a line.
 */
public class FileTextLexicon extends WordListLexicon
{
	public FileTextLexicon(String path) throws IOException
	{
		super(path, false);
	}
}
