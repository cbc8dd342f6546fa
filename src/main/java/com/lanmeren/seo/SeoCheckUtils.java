package com.lanmeren.seo;

import java.util.StringTokenizer;

public class SeoCheckUtils
{
	private static final int SNIPPET_END_LENGTHS = 20;
	
	/**
	 * Null or empty input gives 0. Tokens split on space, newline, tab, '-', '/' and '\', and a
	 * token counts only if it contains a letter. For example, "10 - 20 apples" counts 1.
	 */
	public static int getWordCount(String string)
	{
		if (string == null || string.length() == 0)
			return 0;
		
		StringTokenizer st = new StringTokenizer(string, " \n\t-/\\");
		
		int wordCount = 0;
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			
			//check is word
			boolean isWord = false;
			for (int i = 0; i < token.length(); i++)
			{
				if (Character.isLetter(token.charAt(i)))
				{
					isWord = true;
					break;
				}
			}
			
			wordCount += isWord ? 1 : 0;
		}
		
		return wordCount;
	}
	
	/*
	 * Gets a string with the phrase in it as well as N characters at the beginning and end.
	 */
	public static String getSnippet(String string, String phraseLowerCase)
	{
		// Only the string is lowercased, so the phrase must already be lowercase. If it is not
		// found, IllegalArgumentException is thrown.
		String stringLowerCase = string.toLowerCase();
		
		if (!stringLowerCase.contains(phraseLowerCase))
			throw new IllegalArgumentException("getSnippet couldn't find phrase: '" + (phraseLowerCase) + "' in string: " + string);
		
		int phraseIndex = stringLowerCase.indexOf(phraseLowerCase);
		//beginning, remember to stay within the string
		int snippetStart = phraseIndex - SNIPPET_END_LENGTHS;
		// The start is clamped to the string. For example, a phrase at index 5 gives start 0
		// rather than -15.
		snippetStart = snippetStart < 0 ? 0 : snippetStart;
		//end, remember to stay within the string
		int snippetEnd = phraseIndex + phraseLowerCase.length() + SNIPPET_END_LENGTHS;
		snippetEnd = snippetEnd > string.length() ? string.length() : snippetEnd;
		//construct snippet
		return string.substring(snippetStart, snippetEnd);
	}
	
	/*
	 * Takes in the parser prep and scans for the meta tag with the name in question. Returns the content of this
	 * meta tag and the start / end positions or null if not found
	 */
	public static ParseTuple parseMetaTagContent(SeoParserPrep parserPrep, String nameToFind)
	{
		int startPos = 0;
		// The loop stops when "<META " is no longer found, that is, when startPos becomes -1.
		while (startPos < parserPrep.getParserPrep().getPageLength() - 1 && startPos != -1)   //start looking for meta tags
		{
			startPos = parserPrep.getParserPrep().findNextString(startPos, "<META ");
			int namePos = parserPrep.getParserPrep().findNextString(startPos, " NAME");
			int contentPos = parserPrep.getParserPrep().findNextString(startPos, " CONTENT");
			int endPos = parserPrep.getParserPrep().findNextString(startPos, ">");
			
			//if this is a valid meta tag then look at the name
			if (startPos != -1 && namePos != -1 && contentPos != -1 && namePos < endPos && contentPos < endPos)
			{
				String name = parserPrep.getParserPrep().getAttrib(namePos, endPos);
				if (name != null && name.equalsIgnoreCase(nameToFind))   //found tag to be searched
				{
					// endPos + 1 makes the end exclusive, just past the '>'.
					return new ParseTuple(parserPrep.getParserPrep().getAttribWithReturns(contentPos, endPos), startPos, endPos + 1);
				}
			}
			
			// Moves past this "<META " so the next search does not find it again.
			if (startPos != -1)
				startPos++;
		}
		
		//nothing found
		return null;
	}
}
