// Stand-in for the Wintertree SSCE spelling engine, which no registry serves: a compressed lexicon
// is the same one-word-a-line UTF-8 list as a text lexicon, gzip-compressed.
package com.wintertree.ssce;

import java.io.IOException;

/**
 * A lexicon read from a gzip-compressed file holding one word a line.
 */
public class CompressedLexicon extends WordListLexicon
{
	public CompressedLexicon(String path) throws IOException
	{
		super(path, true);
	}
}
