/*
 * Rewrites relative links in an HTML page as absolute URLs, resolved against the page's base URL
 * or, when the page declares none, the given page URL. The public method runs five passes in turn,
 * each taking the text the previous one returned: href, src and background attribute values, then
 * @import targets and url(...) references inside style elements. Each pass re-reads the base URL,
 * scans forward with a position counter, and splices each resolved URL in place. Whether a
 * position is inside a tag or element is tested by masking bodies with '~', which keeps every
 * index aligned with the unmasked text.
 */
package com.lanmeren.main;

import java.net.MalformedURLException;
import java.net.URL;

public class Qualifier
{
	public String fullyQualifyLinkedFiles(String urlFromPW, String content)
	{
		content = fullyQualifyContentsOfAttrib(content, "href", urlFromPW);
		content = fullyQualifyContentsOfAttrib(content, "src", urlFromPW);
		content = fullyQualifyContentsOfAttrib(content, "background", urlFromPW);
		content = fullyQualifyCSSImports(content, urlFromPW);
		content = fullyQualifyOtherCSSURLs(content, urlFromPW);

		return content;
	}

	private String fullyQualifyContentsOfAttrib(String content, String attrib, String urlFromPW)
	{
		ParserPrep parserPrep = new ParserPrep();
		TextUtils tu = new TextUtils();
		int pos = 0;

		//1st find the base URL
		String baseURL = new ParserPrep(content).getBaseURL();
		URL urlStart = null;

		// If neither URL parses, urlStart stays null; new URL(null, spec) then accepts only
		// absolute values, so relative values throw and are left as written.
		try
		{
			if (baseURL == null || baseURL.trim().length() == 0)
				urlStart = new URL(urlFromPW);
			else
				urlStart = new URL(baseURL);
		}
		catch (MalformedURLException e)
		{
			Main.println("Couldn't replace URLs for attrib: " + attrib + " because: " + e.toString());
		}

		while (pos < content.length() && pos != -1)
		{
			// Finds the attribute name outside quotes; a result of -1 ends the loop because the
			// increment at the bottom is skipped.
			pos = tu.findNextStringIgnoreQuotes(content, pos, attrib);
			int tagClosePos = -1;
			if (pos != -1)
				tagClosePos = tu.findNextStringIgnoreQuotes(content, pos, ">");

			// An occurrence only counts when a '>' follows it and it lies inside a tag outside
			// script bodies, so the same word in page text is passed over.
			if (pos != -1 && tagClosePos != -1 && isInTag(content, pos))
			{
				String url = parserPrep.getAttribWithReturns(content.toString(), pos, tagClosePos);

				if (url != null)
				{
					// If the value cannot be found again from the attribute name onward, the
					// occurrence is skipped rather than spliced at a wrong index.
					int startPos = tu.findNextStringIgnoreQuotes(content.toString(), pos, url);

					if (startPos == -1)
					{
						pos++;
						continue;
					}

					int endPos = startPos + url.length();

					try
					{
						URL urlObj = new URL(urlStart, content.substring(startPos, endPos));
						StringBuffer sb = new StringBuffer(content);

						sb.replace(startPos, endPos, urlObj.toString());
						content = sb.toString();
						// Moves pos by the change in length: a 9-character value rewritten to 30
						// characters moves pos 21 forward.
						pos = pos + urlObj.toString().length() - (endPos - startPos);
					}
					catch (MalformedURLException e)
					{
					}

					pos++;
				}
			}

			if (pos != -1)
				pos++;
		}

		return content;
	}

	private String fullyQualifyCSSImports(String content, String urlFromPW)
	{
		TextUtils tu = new TextUtils();
		int pos = 0;

		//1st find the base URL
		String baseURL = new ParserPrep(content).getBaseURL();
		URL urlStart = null;

		try
		{
			if (baseURL == null || baseURL.trim().length() == 0)
				urlStart = new URL(urlFromPW);
			else
				urlStart = new URL(baseURL);
		}
		catch (MalformedURLException e)
		{
			Main.println("Couldn't replace URLs for @import because: " + e.toString());
		}

		while (pos < content.length() && pos != -1)
		{
			// Only @import occurrences whose position falls inside a masked style body are
			// processed.
			pos = tu.findNextStringIgnoreQuotes(content, pos, "@import");

			if (pos != -1 && isInsideTagType(content, "style", pos))
			{
				int semiColonPos = tu.findNextStringIgnoreQuotes(content.toString(), pos, ";");
				int nextImportPos = -1;
				int styleClosePos = -1;

				if (pos < content.length() - 1)
				{
					nextImportPos = tu.findNextStringIgnoreQuotes(content.toString(), pos + 1, "@import");
					styleClosePos = tu.findNextStringIgnoreQuotes(content.toString(), pos + 1, "</style>");
				}

				if (semiColonPos == -1)
				{
					pos++;
					continue;
				}

				// If another @import or </style> comes before the ';', this @import is treated as
				// unterminated and skipped.
				if ((nextImportPos != -1 && nextImportPos < semiColonPos)
						|| (styleClosePos != -1 && styleClosePos < semiColonPos))
				{
					pos++;
					continue;
				}

				int startPos = -1;
				int endPos = -1;
				char startsWith = '*';

				// Tries a quoted target first, from an opening quote to the next matching quote
				// before the ';', so @import url('a.css'); yields a.css.
				for (int i = pos; i < content.length() && (i < semiColonPos) && (startPos == -1 || endPos == -1); i++)
				{
					if (startPos == -1 && (content.charAt(i) == '\'' || content.charAt(i) == '"'))
					{
						startPos = i;
						startsWith = content.charAt(i);
					}
					else if (startPos != -1)
					{
						if (content.charAt(i) == startsWith)
							endPos = i;
					}
				}

				if (startPos == -1 || endPos == -1)
				{
					startPos = -1;
					endPos = -1;

					// Without a complete quoted pair, it falls back to the text between the first
					// '(' and the next ')', so @import url(a.css); yields a.css.
					for (int i = pos; i < content.length() && (i < semiColonPos) && (startPos == -1 || endPos == -1); i++)
					{
						if (startPos == -1 && content.charAt(i) == '(')
						{
							startPos = i;
						}
						else if (startPos != -1)
						{
							if (content.charAt(i) == ')')
								endPos = i;
						}
					}
				}

				if (startPos == -1 || endPos == -1)
				{
					pos++;
					continue;
				}

				// Steps past the opening delimiter; endPos already points at the closing one, so
				// the range holds only the target.
				startPos++;

				if (endPos - startPos <= 0)
				{
					pos++;
					continue;
				}

				// Blank targets are skipped. The target is trimmed before it is resolved, but the
				// whole range, including surrounding spaces, is replaced.
				if (content.substring(startPos, endPos).trim().length() == 0)
				{
					pos++;
					continue;
				}

				try
				{
					URL urlObj = new URL(urlStart, content.substring(startPos, endPos).trim());
					StringBuffer sb = new StringBuffer(content);

					sb.replace(startPos, endPos, urlObj.toString());
					content = sb.toString();
					pos = pos + urlObj.toString().length() - (endPos - startPos);
				}
				catch (MalformedURLException e)
				{
				}

				pos++;
			}

			if (pos != -1)
				pos++;
		}

		return content;
	}

	private String fullyQualifyOtherCSSURLs(String content, String urlFromPW)
	{
		TextUtils tu = new TextUtils();
		int pos = 0;

		//1st find the base URL
		String baseURL = new ParserPrep(content).getBaseURL();
		URL urlStart = null;

		try
		{
			if (baseURL == null || baseURL.trim().length() == 0)
				urlStart = new URL(urlFromPW);
			else
				urlStart = new URL(baseURL);
		}
		catch (MalformedURLException e)
		{
			Main.println("Couldn't replace URLs for @import because: " + e.toString());
		}

		while (pos < content.length() && pos != -1)
		{
			pos = tu.findNextStringIgnoreQuotes(content, pos, "url");

			if (pos != -1 && isInsideTagType(content, "style", pos))
			{
				int semiColonPos = tu.findNextStringIgnoreQuotes(content.toString(), pos, ";");
				int bracketClosePos = -1;
				int styleClosePos = -1;

				if (pos < content.length() - 1)
				{
					bracketClosePos = tu.findNextStringIgnoreQuotes(content.toString(), pos + 1, ")");
					styleClosePos = tu.findNextStringIgnoreQuotes(content.toString(), pos + 1, "/style>");
				}

				// Needs a ')' and a later /style> after the match, and the ')' must come first;
				// otherwise the match is skipped.
				if (bracketClosePos == -1 || styleClosePos == -1 || styleClosePos < bracketClosePos)
				{
					pos++;
					continue;
				}

				if (semiColonPos != -1 && semiColonPos < bracketClosePos)
				{
					pos++;
					continue;
				}

				int startPos = -1;
				int endPos = -1;
				char startsWith = '*';

				for (int i = pos; i < content.length() && (i < bracketClosePos)
						&& (startPos == -1 || endPos == -1); i++)
				{
					if (startPos == -1 && (content.charAt(i) == '\'' || content.charAt(i) == '"'))
					{
						startPos = i;
						startsWith = content.charAt(i);
					}
					else if (startPos != -1)
					{
						if (content.charAt(i) == startsWith)
							endPos = i;
					}
				}

				if (startPos == -1 || endPos == -1)
				{
					startPos = -1;
					endPos = -1;

					// This bound includes bracketClosePos, unlike the quote search, so the closing
					// ')' itself can become endPos.
					for (int i = pos; i < content.length() && (i <= bracketClosePos)
							&& (startPos == -1 || endPos == -1); i++)
					{
						if (startPos == -1 && content.charAt(i) == '(')
						{
							startPos = i;
						}
						else if (startPos != -1)
						{
							if (content.charAt(i) == ')')
								endPos = i;
						}
					}
				}

				if (startPos == -1 || endPos == -1)
				{
					pos++;
					continue;
				}

				startPos++;

				if (endPos - startPos <= 0)
				{
					pos++;
					continue;
				}

				if (content.substring(startPos, endPos).trim().length() == 0)
				{
					pos++;
					continue;
				}

				try
				{
					URL urlObj = new URL(urlStart, content.substring(startPos, endPos).trim());
					StringBuffer sb = new StringBuffer(content);

					sb.replace(startPos, endPos, urlObj.toString());
					content = sb.toString();
					pos = pos + urlObj.toString().length() - (endPos - startPos);
				}
				catch (MalformedURLException e)
				{
				}

				pos++;
			}

			if (pos != -1)
				pos++;
		}

		return content;
	}

	/**
	 * Masks script bodies so their '<' characters are ignored, then scans up to pos: a '<' sets
	 * the flag and a character followed by '>' clears it. For a<b href=x> with pos at href, the
	 * last '<' is still open, so the result is true.
	 */
	private boolean isInTag(String page, int pos)
	{
		page = removeTagSections(page, "<script", "/script>");

		boolean insideTag = false;

		for (int i = 0; i < page.length() && i < pos; i++)
		{
			if (page.charAt(i) == '<')
				insideTag = true;
			else if (i < page.length() - 1 && page.charAt(i + 1) == '>')
				insideTag = false;
		}

		return insideTag;
	}

	/**
	 * Tests the masked character at pos. Masking keeps the length unchanged, so pos points at the
	 * same character as in page. Tags are not masked, so only positions inside a body return true.
	 */
	private boolean isInsideTagType(String page, String tagName, int pos)
	{
		page = removeTagSections(page, "<" + tagName, "/" + tagName + ">");
		return page.charAt(pos) == '~';
	}

	/**
	 * For each beginTag, replaces the characters after the next '>' with '~', stopping one short
	 * of endTag. For <style>a{}</style> only a{} is masked. Without an endTag, masking runs to the
	 * end of the text.
	 */
	public String removeTagSections(String content, String beginTag, String endTag)
	{
		StringBuffer sb = new StringBuffer(content);
		TextUtils tu = new TextUtils();
		int pos = 0;

		while (pos != -1 && pos < content.length())
		{
			pos = tu.findNextStringIgnoreQuotes(content, pos, beginTag);
			int closeBracketPos = tu.findNextStringIgnoreQuotes(content, pos, ">");
			int closeTagPos = tu.findNextStringIgnoreQuotes(content, pos, endTag);

			if (closeTagPos == -1)
				closeTagPos = content.length() + 1;

			if (pos != -1 && closeBracketPos != -1)
			{
				for (int i = closeBracketPos + 1; i < closeTagPos - 1; i++)
					sb.setCharAt(i, '~');
			}

			if (pos != -1)
				pos++;
		}

		return sb.toString();
	}
}
