/*
 * Text and HTML helpers, with no fields and so no state shared between calls. tidyHTML runs JTidy
 * configured from the persisted tidy settings, puts back any DOCTYPE that the tidy step drops, and
 * reports through a TidyOutput whether Tidy flagged errors it could not recover from. The search
 * and replace methods and getHTMLPageTitle share findNextStringIgnoreQuotes, a
 * position-by-position regionMatches scan. The rest trim or truncate strings, normalise file URLs,
 * convert newlines and find the char range of a given line for highlighting.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.w3c.tidy.Tidy;

public class TextUtils 
{
	public TidyOutput tidyHTML (String html)
	{
		try
		{
			// Keep any !DOCTYPE declaration so it can be put back after tidying.
			int docTypeStart = html.indexOf ("<!DOCTYPE");
			int docTypeEnd = -1;
			if (docTypeStart != -1)
			{
				// The match is case-sensitive, so a lower-case "<!doctype" is not kept; the
				// declaration runs to the first '>' after it.
				docTypeEnd = html.indexOf (">", docTypeStart);
			}
			String docType = null;
			if (docTypeStart != -1 && docTypeEnd != -1)
			{
				docType = html.substring (docTypeStart, docTypeEnd + 1);
			}
			
			Tidy tidy = new Tidy();
			
			// Every option is copied from the persisted tidy settings; the alt text is set only
			// when a non-empty value is stored.
			if (PSM.getIns().getPRoot().getTidy().getAltText() != null &&
					PSM.getIns().getPRoot().getTidy().getAltText().length() > 0)
				tidy.setAltText (PSM.getIns().getPRoot().getTidy().getAltText());
			
			tidy.setBreakBeforeBR (PSM.getIns().getPRoot().getTidy().isBreakBeforeBR());
			tidy.setBurstSlides (PSM.getIns().getPRoot().getTidy().isBurstSlides());
			tidy.setDropEmptyParas (PSM.getIns().getPRoot().getTidy().isDropEmptyParas());
			tidy.setDropFontTags (PSM.getIns().getPRoot().getTidy().isDropFontTags());
			tidy.setEncloseBlockText (PSM.getIns().getPRoot().getTidy().isEncloseBlockText());
			tidy.setEncloseText (PSM.getIns().getPRoot().getTidy().isEncloseText());
			tidy.setFixBackslash (PSM.getIns().getPRoot().getTidy().isFixBackslash());
			tidy.setFixComments (PSM.getIns().getPRoot().getTidy().isFixComments());
			tidy.setHideEndTags (PSM.getIns().getPRoot().getTidy().isHideEndTags());
			tidy.setIndentAttributes (PSM.getIns().getPRoot().getTidy().isIndentAttributes());
			tidy.setIndentContent (PSM.getIns().getPRoot().getTidy().isIndentContent());
			tidy.setLiteralAttribs (PSM.getIns().getPRoot().getTidy().isLiteralAttribs());
			tidy.setLogicalEmphasis (PSM.getIns().getPRoot().getTidy().isLogicalEmphasis());
			tidy.setMakeClean (PSM.getIns().getPRoot().getTidy().isMakeClean());
			tidy.setNumEntities (PSM.getIns().getPRoot().getTidy().isNumEntities());
			tidy.setQuoteAmpersand (PSM.getIns().getPRoot().getTidy().isQuoteAmpersand());
			tidy.setQuoteMarks (PSM.getIns().getPRoot().getTidy().isQuoteMarks());
			tidy.setQuoteNbsp (PSM.getIns().getPRoot().getTidy().isQuoteNbsp());
			tidy.setSmartIndent (PSM.getIns().getPRoot().getTidy().isSmartIndent());
			tidy.setSpaces (PSM.getIns().getPRoot().getTidy().getSpaces());
			tidy.setTabsize (PSM.getIns().getPRoot().getTidy().getTabSize());
			tidy.setUpperCaseAttrs (PSM.getIns().getPRoot().getTidy().isUpperCaseAttrs());
			tidy.setUpperCaseTags (PSM.getIns().getPRoot().getTidy().isUpperCaseTags());
			tidy.setWord2000 (PSM.getIns().getPRoot().getTidy().isWord2000());
			tidy.setWrapAsp (PSM.getIns().getPRoot().getTidy().isWrapAsp());
			tidy.setWrapAttVals (PSM.getIns().getPRoot().getTidy().isWrapAttVals());
			tidy.setWrapJste (PSM.getIns().getPRoot().getTidy().isWrapJste());
			tidy.setWraplen (PSM.getIns().getPRoot().getTidy().getWrapLen());
			tidy.setWrapPhp (PSM.getIns().getPRoot().getTidy().isWrapPhp());
			tidy.setWrapScriptlets (PSM.getIns().getPRoot().getTidy().isWrapScriptlets());
			tidy.setWrapSection (PSM.getIns().getPRoot().getTidy().isWrapSection());
			tidy.setXmlPIs (PSM.getIns().getPRoot().getTidy().isXmlPIs());
			tidy.setXmlSpace (PSM.getIns().getPRoot().getTidy().isXmlSpace());
			
			// These three hold whatever the settings say: XHTML output, no Tidy marker and no
			// DOCTYPE, which is why the saved one is put back below.
			tidy.setXHTML (true);
			tidy.setTidyMark (false);
			tidy.setDocType ("omit");
			
			final ByteArrayOutputStream errOut = new ByteArrayOutputStream();
			PrintWriter pwErrOut = new PrintWriter (errOut);
			
			// Tidy's messages go to an in-memory buffer so they can be searched after parsing.
			tidy.setErrout (pwErrOut);
			
			// Bytes in and out both use UTF-8, and Tidy is told so, so the round trip keeps one
			// encoding.
			tidy.setInputEncoding ("UTF-8");
			tidy.setOutputEncoding ("UTF-8");
			final InputStream in = new ByteArrayInputStream (html.getBytes("UTF-8"));
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			tidy.parse (in, out);
			html = new String (out.toByteArray(), "UTF-8");
			
			// Flushing the writer pushes its buffered text into errOut before the bytes are read.
			pwErrOut.flush();
			errOut.flush();
			
			final String errorString = new String (errOut.toByteArray());
			
			// Only this phrase in Tidy's messages marks the result as unrecoverable; messages
			// without it leave the flag false.
			final boolean hasNoRecoverError =
					errorString.indexOf ("This document has errors that must be fixed before") != -1;
			
			if (docType != null)
			{
				StringBuffer sb = new StringBuffer (html);
				// The saved DOCTYPE goes back on its own line at the very start of the tidied
				// text.
				sb.insert (0, docType + "\n");
				html = sb.toString ();
			}
			
			return new TidyOutput (hasNoRecoverError, convertToUnixNewlines (html));
		}
		catch (Exception e)
		{
			// On any exception, html is returned as it stands at that point, flagged as
			// unrecoverable.
			return new TidyOutput (true, html);
		}
	}
	
	public String stripWhitespace (String string) 
	{
	    // Drops every space, newline, carriage return and tab and joins what remains: "a b\tc"
	    // gives "abc".
	    StringTokenizer st = new StringTokenizer (string, " \n\r\t");
	    StringBuffer sb = new StringBuffer ();
	    while (st.hasMoreTokens ()) 
	    {
	      sb.append (st.nextToken ());
	    }
	    return sb.toString ();
	}
	
	public String replaceAll (String replaceIn, char replace, String replaceWith)
	{
		// Example: "a&b" with "&amp;" replaces at index 1, then i moves to 5 and the loop step to
		// 6, so the scan resumes at 'b'.
		StringBuffer text = new StringBuffer (replaceIn);
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt (i) == replace)
			{
				// Skipping past the inserted text stops a replacement containing the char, such as
				// '&' to "&amp;", from being replaced again. An empty replacement steps back one
				// so the shifted char is checked.
				text = text.replace (i, i+1, replaceWith);
				i += replaceWith.length() - 1;
			}
		}
		return text.toString();
	}
	
	public String replaceAll (String replaceIn, String replace, char replaceWith)
	{
		// Literal, case-sensitive replacement of every occurrence by the single char.
		return replaceIn.replace (replace, "" + replaceWith);
	}
	
	public String replaceAll (String replaceIn, String replace, String replaceWith, boolean ignoreCase)
	{
		// Empty input, or a replacement equal to the search string, returns the input at once.
		if (replaceIn.length() == 0)
			return replaceIn;
		
		if (replace.equals (replaceWith))
			return replaceIn;
		
		StringBuffer text = new StringBuffer (replaceIn);

		int index = 0;
		while (index != -1 && index <= (text.length()-1))
		{
			// Each search starts right after the last replacement, so text inserted from
			// replaceWith is never scanned again: replacing "a" by "ab" in "aa" gives "abab".
			index = findNextStringIgnoreQuotes (text.toString(), index, replace, ignoreCase);
			if (index != -1)
			{
				text.delete (index, index+replace.length());
				text.insert (index, replaceWith);
				index += replaceWith.length();
			}
		}
		
		return text.toString();	
	}
	
	public int findNextStringIgnoreQuotes (String page, int pos, String string)
	{
		// Defaults to a case-insensitive match.
		return findNextStringIgnoreQuotes (page, pos, string, true);
	}
	
	public int findNextStringIgnoreQuotes (String page, int pos, String string, boolean ignoreCase)
	{
		// A -1 position is passed straight back, so a failed earlier search makes a chained search
		// fail too, which getHTMLPageTitle relies on.
		if (pos == -1)
			return -1;
		
		int pageLength = page.length();
		int stringLength = string.length();
		boolean found = false;
		
		// Tries every start where the whole string still fits: for a 10 char page and a 3 char
		// string, pos through 7. Quote characters get no special handling.
		while (pos < pageLength-(stringLength)+1 && !found)
		{
			if (page.regionMatches (ignoreCase, pos, string, 0, stringLength))
			{
				found = true;
			}
			else pos++;
		}
		if (found)
			return pos;
		else return -1;
	}
	
	public String getAllUntilWhiteSpaceOrTagEnd (String page, int pos)
	{
		// Collects chars from pos up to the first whitespace, '>' or end of page: "href=x>" from 0
		// gives "href=x", and a pos at or past the end gives "".
		StringBuffer sb = new StringBuffer ();
		int i = pos;
		while (i < page.length() && 
			   !Character.isWhitespace (page.charAt (i)) &&
			   page.charAt (i) != '>')
		{
			sb.append (page.charAt (i));
			i++;
		}
		return sb.toString ();
	}
	
	public static String limitTextLengthEndDotts (String text, int length)
	{
		// Keeps length-3 chars plus "...", so the result is exactly length long: "abcdefghij" at 8
		// gives "abcde...". A length below 3 makes substring throw.
		if (text.length() > length)
		{
			text = text.substring (0, length-3);
			text = text + "...";
		}
		return text;
	}
	
	public static String limitTextLengthStartDotts (String text, int length)
	{
		// Keeps the last length-3 chars after "...": "abcdefghij" at 8 cuts at 10+3-8 = 5 and
		// gives "...fghij".
		if (text.length() > length)
		{
			text = text.substring (text.length()+3-length);
			text = "..." + text;
		}
		return text;
	}
	
	public static String guessContentTypeFromName (String url) throws IOException
	{
		return URLConnectionExtender.guessContentTypeFromName (url, 5);
	}
	
	public boolean isProbableFileURL (String url)
	{
		// True for any URL starting with "file:" in any case, or for a single letter followed by a
		// colon, such as "C:\docs".
		if (url.toLowerCase().startsWith ("file:"))
			return true;
		return isProbableDriveLetterStart (url);
	}
	
	private boolean isProbableDriveLetterStart (String url)
	{
		if (url.length() < 2)
			return false;
		
		// Character.getType accepts any Unicode upper- or lower-case letter, not only A to Z.
		if (Character.getType (url.charAt (0)) == Character.LOWERCASE_LETTER ||
			Character.getType (url.charAt (0)) == Character.UPPERCASE_LETTER)
		{
			if (url.charAt (1) == ':')
				return true;
		}
		return false;
	}
	
	public String cleanupPossibleFileURL (String url)
	{
		if (url.length() < 2)
			return url;
		
		if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
		{
			if (isProbableDriveLetterStart (url))
			{
				url = "file://" + url;
			}			
			
			StringBuffer sb = new StringBuffer (url);
			
			if (sb.toString().toLowerCase().startsWith ("file:///"))
				sb.deleteCharAt (5);
			
			url = sb.toString();
		}
		else
		{
			if (url.toLowerCase().startsWith ("file:/") &&
				! url.toLowerCase().startsWith ("file://"))
			{
				if (! url.toLowerCase().startsWith ("file:///"))
				{
					url = "file:///" + url.substring (6, url.length());
				}
			}
		}
		
		// Backslashes become forward slashes on every platform.
		url = url.replace ('\\', '/');
		return url;
	}
	

	public String convertToUnixNewlines (String text)
	{
		// Only CRLF pairs are converted and a lone '\r' stays, so main prints 2 for "\r\r\n".
		text = text.replace ("\r\n", "\n");
		return text;
	}
	
	public static String convertToWindowsNewlinesIfNeeded (String text)
	{
		// Text is left alone on Mac. Text holding any CRLF counts as already converted and comes
		// back unchanged, even if some bare '\n' remain; otherwise every '\n' becomes CRLF.
		if (Utils.isMac())
			return text;
		
		if (text.contains ("\r\n"))
			return text;
		else return text.replace ("\n", "\r\n");
	}
	
	
	public String getHTMLPageTitle (String page)
	{
		// The tag search ignores case but needs the exact "<title>" form; if either tag is
		// missing, the result is null.
		int start = findNextStringIgnoreQuotes (page, 0, "<title>");
		int end = findNextStringIgnoreQuotes (page, start, "</title>");
		if (start != -1 && end != -1)
		{
			String title = page.substring (start + "<title>".length(), end).trim();
			StringBuffer sb = new StringBuffer (title);
			int lastPos = 0;
			// Removes every '\n' and then every '\r' from the trimmed title, joining its lines
			// with no space: "<TITLE>\nMy\nPage</TITLE>" gives "MyPage".
			while (lastPos != -1)
			{
				lastPos = findNextStringIgnoreQuotes (sb.toString(), 0, "\n");
				if (lastPos != -1)
					sb.deleteCharAt (lastPos);
			}
			if (sb.length() != 0)
			{
				lastPos = 0;
				while (lastPos != -1)
				{
					lastPos = findNextStringIgnoreQuotes (sb.toString(), 0, "\r");
					if (lastPos != -1)
						sb.deleteCharAt (lastPos);
				}
			}
			return sb.toString();
		}
		return null;
	}
	
	public static int[] getHighlightLineIndexes (final String content,
												 final int lineNo)
	{
		// Returns the start and end offsets of line lineNo, counted from 1, with the end just past
		// the line's break char; {-1, -1} when the line is not found or lineNo is -1. Each '\r'
		// and each '\n' counts as a break, so a CRLF starts two lines.
		if (lineNo == -1) return new int[] { -1, -1 };
		
		int currentLineNo = 1;
		int i = 0;
		char character;
		for (i = 0; i < content.length(); i++)
		{
			character = content.charAt (i);
			if (character == '\r' || character == '\n')
			{
				// Example with "ab\ncd\n" and lineNo 2: the '\n' at 2 makes the count 2, i moves
				// to 3, and endPos scans to the '\n' at 5 and steps past it, giving {3, 6}; lineNo
				// 1 gives {0, 3}.
				currentLineNo++;
			}
			if (currentLineNo == lineNo)
			{
				if (currentLineNo != 1)
					i++;
				
				if (i >= content.length())
					return new int[] { -1, -1 };
				
				int endPos = i + 1;
				while (endPos < content.length() &&
					   ! (content.charAt (endPos) == '\r' ||
							   content.charAt (endPos) == '\n'))
					endPos++;
				endPos++;
				// Clamps the end when the last line has no break char after it.
				if (endPos > content.length()) endPos = content.length();
				
				return new int[]
			    { i, endPos };
			}
		}
		
		return new int[] { -1, -1 };
	}
	
	public static void stripStartAndEndQuotes (final StringBuffer sb)
	{
		// Removes at most one double quote and then one single quote at each end, in that order,
		// so a value "'x'" wrapped in double quotes becomes x.
		if (sb.length() > 0 && sb.charAt (0) == '"') sb.deleteCharAt (0);
		if (sb.length() > 0 && sb.charAt (0) == '\'') sb.deleteCharAt (0);
		if (sb.length() > 0 && sb.charAt (sb.length() - 1) == '"')
			sb.deleteCharAt (sb.length() - 1);
		if (sb.length() > 0 && sb.charAt (sb.length() - 1) == '\'')
			sb.deleteCharAt (sb.length() - 1);
	}
	
	/**
	 * Lower-cases char by char, so that each offset in the result matches the text: "\u0130"
	 * gives "i", where String.toLowerCase gives two chars.
	 */
	public static String toLowerCaseSameLength (final String text)
	{
		char[] lowerCaseChars = text.toCharArray();
		for (int i = 0; i < lowerCaseChars.length; i++)
		{
			lowerCaseChars[i] = Character.toLowerCase (lowerCaseChars[i]);
		}
		return new String (lowerCaseChars);
	}
	
	public static String getPlainTextMessage (final String message)
	{
		// Turns newlines, carriage returns and commas into spaces: "a,b\nc" gives "a b c".
		String plainTextName = message.replace ("\n", " ");
		plainTextName = plainTextName.replace ("\r", " ");
		plainTextName = plainTextName.replace (",", " ");
		return plainTextName;
	}
	
	public static String getTruncatedEncodedErrorMessage (String errorMessage)
	{
		// Angle brackets are escaped first, so the 200 char cut counts the escaped text and the
		// result is at most 203 chars.
		errorMessage = errorMessage.replace ("<", "&lt;");
		errorMessage = errorMessage.replace (">", "&gt;");
		
		if (errorMessage.length() >= 200)
			return errorMessage.substring (0, 200) + "...";
		else return errorMessage;
	}
	
	public static void main (String[] arg)
	{
		System.out.println (new TextUtils().convertToUnixNewlines ("\r\r\n").length());
	}
}
