package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.io.File;
import java.io.Serializable;

/*
 This class is responsible for generating a quote map and to clean
 out a webpage's comments.
 */
public class ParserPrep implements Serializable, QuoteTableChecker {

	private boolean[] quoteTable;
	private String page, lowerCasePage, copyOfPage, baseURL;
	private boolean[] userViewableMap = null;
	private boolean generateUserViewableMap = true;
	private String lowerCaseOriginalPage, originalPage;
	private int lastParsedAttibValueStartPos = -1;

	/**
	 * The settings are read once per instance, when fields are initialised, so a change made later
	 * does not affect existing instances.
	 */
	private boolean isIgnoreQuotedAreas = PSM.getIns().getPRoot()
			.getAdvancedSettings().getAdvancedSettingsParser()
			.isIgnoreQuotedAreas();
	private boolean isIgnoreCommented = PSM.getIns().getPRoot()
			.getAdvancedSettings().getAdvancedSettingsParser()
			.isIgnoreCommented();
	private boolean isIgnoreScript = PSM.getIns().getPRoot()
			.getAdvancedSettings().getAdvancedSettingsParser()
			.isIgnoreScript();
	private boolean isIgnoreStyle = PSM.getIns().getPRoot()
			.getAdvancedSettings().getAdvancedSettingsParser().isIgnoreStyle();
	private boolean isIgnorePre = PSM.getIns().getPRoot().getAdvancedSettings()
			.getAdvancedSettingsParser().isIgnorePre();
	private boolean isIgnoreNoscript = PSM.getIns().getPRoot()
			.getAdvancedSettings().getAdvancedSettingsParser()
			.isIgnoreNoscript();
	private boolean isIgnoreCode = PSM.getIns().getPRoot().getAdvancedSettings()
			.getAdvancedSettingsParser().isIgnoreCode();
	private boolean isIgnoreSamp = PSM.getIns().getPRoot().getAdvancedSettings()
			.getAdvancedSettingsParser().isIgnoreSamp();
	private boolean isIgnoreXMP = PSM.getIns().getPRoot().getAdvancedSettings()
			.getAdvancedSettingsParser().isIgnoreXMP();
	private boolean isIgnoreTextArea = PSM.getIns().getPRoot()
			.getAdvancedSettings().getAdvancedSettingsParser()
			.isIgnoreTextArea();

	public ParserPrep() {
	}

	public ParserPrep(String page) {
		init(page);
	}

	public ParserPrep(String page, boolean generateUserViewableMap) {
		this.generateUserViewableMap = generateUserViewableMap;
		init(page);
	}

	private void init(String page) {
		// originalPage keeps this copy, and page is reassigned to the cleaned text below.
		this.page = new String(page);
		lowerCaseOriginalPage = TextUtils.toLowerCaseSameLength(page);
		originalPage = this.page;
		// The quote table is built from the unmodified page before any section is blanked, because
		// every remover below calls isInsideQuotes through this object. Removers replace text with
		// '~' one character for one character, so the same index stays valid in page,
		// originalPage, both lowercase copies and quoteTable.
		generateQuoteTable(page);
		this.page = removeBadTags(page);
		lowerCasePage = TextUtils.toLowerCaseSameLength(this.page);
		if (generateUserViewableMap) {
			generateUserViewableMap();
		}
		baseURL = createBaseURL();
	}

	private ParserPrep(boolean[] _quoteTable, String _page,
			boolean[] _userViewableMap, String _lowerCasePage,
			String _lowerCaseOriginalPage, String originalPage) {
		quoteTable = _quoteTable;
		page = _page;
		userViewableMap = _userViewableMap;
		lowerCasePage = _lowerCasePage;
		lowerCaseOriginalPage = _lowerCaseOriginalPage;
		this.originalPage = originalPage;
	}

	public synchronized String getLowerCaseOriginalPage() {
		return lowerCaseOriginalPage;
	}

	public synchronized String getPage() {
		return page;
	}

	public synchronized int getPageLength() {
		return page.length();
	}

	@Override
	public synchronized boolean isInsideQuotes(int pos) {
		if (!isIgnoreQuotedAreas) {
			return false;
		}
		// quoteTable is only built when quoted areas are ignored. The early return above keeps a
		// null table from being indexed.
		return quoteTable[pos];
	}

	/**
	 * This method returns -1 if the given position is -1. Therefore it is save
	 * to nest calls of this method as demonstrated in the following example:
	 * <pre>
	 * {@code 
	 *   int pos = 0;
	 *   while (true)
	 *   {
	 *      pos = pp.findNextString(pos, "<body");
	 *      if (pos == -1) break;
	 *      pos = pp.findNextString(pos, ">");
	 *      if (pos == -1) break;
	 *      pos = pp.findNextString(pos, "</body");
	 *      if (pos == -1) break;
	 *      //Do cool stuff
	 *      pos++;
	 *   }
	 * }
	 * </pre> 
	 * 
	 */
	public synchronized int findNextString(int pos, String string) {
		return findNextString(pos, string, false);
	}

	/**
	 * This method returns -1 if the given position is -1. Therefore it is save
	 * to nest calls of this method, see example in the findNextString(int, String)
	 * method's javadoc. If ignoreQuotes is true, matches inside quotes are
	 * accepted as well.
	 * 
	 */
	public synchronized int findNextString(int pos, String string,
			boolean ignoreQuotes) {
		if (pos == -1) {
			return -1;
		}
		String lowerCaseSearchString = TextUtils.toLowerCaseSameLength(string);
		pos = lowerCasePage.indexOf(lowerCaseSearchString, pos);
		if (!ignoreQuotes) {
			int pageLength = lowerCasePage.length();
			// Quoted matches are skipped only while pos + 1 < pageLength - 1. A match in the last
			// two characters is returned even if it is quoted.
			while ((pos != -1) && (isInsideQuotes(pos))
					&& pos + 1 < pageLength - 1) {
				pos = lowerCasePage.indexOf(lowerCaseSearchString, pos + 1);
			}
		}
		return pos;
	}

	/**
	 * This method returns -1 if the given position is -1. Therefore it is save
	 * to nest calls of this method, see example in the findNextString method's
	 * javadoc.
	 * 
	 */
	public synchronized int findNextStringInOriginalPage(int pos, String string) {
		return findNextStringInOriginalPage(pos, string, false);
	}

	/**
	 * This method returns -1 if the given position is -1. Therefore it is save
	 * to nest calls of this method, see example in the findNextString method's
	 * javadoc.
	 * 
	 */
	public synchronized int findNextStringInOriginalPage(int pos,
			String string, boolean ignoreQuotes) {
		if (pos == -1) {
			return -1;
		}
		String lowerCaseSearchString = TextUtils.toLowerCaseSameLength(string);
		pos = lowerCaseOriginalPage.indexOf(lowerCaseSearchString, pos);
		if (!ignoreQuotes) {
			int pageLength = lowerCaseOriginalPage.length();
			while ((pos != -1) && (isInsideQuotes(pos))
					&& (pos + 1 < pageLength - 1)) {
				pos = lowerCaseOriginalPage.indexOf(lowerCaseSearchString,
						pos + 1);
			}
		}
		return pos;
	}

	public synchronized boolean isWhitespaceAt(int pos) {
		if (pos < 0 || pos >= lowerCasePage.length()) {
			return false;
		}
		return Character.isWhitespace(lowerCasePage.charAt(pos));
	}

	public synchronized boolean isWhitespaceOrQuoteMarkAt(int pos) {
		if (pos < 0 || pos >= lowerCasePage.length()) {
			return false;
		}
		char character = lowerCasePage.charAt(pos);
		return Character.isWhitespace(character) || character == '\''
				|| character == '\"';
	}

	public synchronized String getURL(int pos) {
		return getAttrib(pos, -1);
	}

	public synchronized String getAttrib(int pos) {
		return getAttrib(pos, -1);
	}

	public synchronized String getAttrib(int pos, int endOfTagPos) {
		return getAttrib(page, pos, endOfTagPos);
	}

	public synchronized String getAttribInOriginalPage(int pos, int endOfTagPos) {
		return getAttrib(originalPage, pos, endOfTagPos);
	}

	/**
	 * Returns the value of the attribute that follows the pos argument.
	 * If anything goes wrong with the parsing, the method returns null.
	 * 
	 * @param pos start position of the attribute name, eg: "width" in {@code <font width="400"}
	 * @param endOfTagPos tag ending position, i.e. the position of ">", or -1 if unknown
	 * @return value of the attribute, eg: "400" in {@code <font width="400" name="test">} 
	 */
	synchronized public String getAttrib(String page, int pos, int endOfTagPos) {
		return getAttribImpl(page, pos, endOfTagPos, true);
	}

	public synchronized String getURLWithReturns(int pos) {
		return getAttribWithReturns(pos, -1);
	}

	public synchronized String getAttribWithReturns(int pos) {
		return getAttribWithReturns(pos, -1);
	}

	public synchronized String getAttribWithReturns(int pos, int endOfTagPos) {
		return getAttribWithReturns(page, pos, endOfTagPos);
	}

	/**
	 * @see getAttrib
	 * This method preserves returns. For example:
	 * 
	 * {@code 
	 * <pre>
	 * object = "A string
	 *  with a return"
	 *  </pre>}
	 *  
	 */
	public synchronized String getAttribWithReturns(String page, int pos,
			int endOfTagPos) {
		return getAttribImpl(page, pos, endOfTagPos, false);
	}

	public int getLastParsedAttibValueStartPos() {
		return lastParsedAttibValueStartPos;
	}

	/**
	 * @param removeReturns		If true, this method removes line breaks
	 */
	private synchronized String getAttribImpl(String page, int pos,
			int endOfTagPos, boolean removeReturns) {

		TextUtils tu = new TextUtils();
		int equalsPos = tu.findNextStringIgnoreQuotes(page, pos, "=");

		if (equalsPos == -1) {
			lastParsedAttibValueStartPos = -1;
			return null;
		}
		int startCharPos = equalsPos + 1;
		while (startCharPos < page.length() - 1
				&& Character.isWhitespace(page.charAt(startCharPos))) {
			startCharPos++;
		}
		// The value needs at least one character after its first character. Otherwise the bounds
		// check below fails and null is returned.
		int endCharPos = startCharPos + 1;

		// Get the char positions:

		if (startCharPos <= page.length() - 1 && endCharPos <= page.length() - 1) {
			if (page.charAt(startCharPos) == '\"') {

				// Quoted values end at the matching quote or at '>', whichever comes first. For
				// <font width="400" name="test"> with pos at "width": '=' is at 11, start is 12,
				// and the loop stops at the quote at 16. substring(12,16) is "400 with its opening
				// quote, and the quote stripping leaves 400.
				while (endCharPos < page.length() - 1
						&& page.charAt(endCharPos) != '\"'
						&& page.charAt(endCharPos) != '>') {
					endCharPos++;
				}

			} else if (page.charAt(startCharPos) == '\'') {

				while (endCharPos < page.length() - 1
						&& page.charAt(endCharPos) != '\''
						&& page.charAt(endCharPos) != '>') {
					endCharPos++;
				}

			} else {
				// Unquoted values end at whitespace other than '\n', at '"' or at '>'.
				while (endCharPos < page.length() - 1
						&& (!Character.isWhitespace(page.charAt(endCharPos)) || page
								.charAt(endCharPos) == '\n')  //Allow line feeds.
						&& page.charAt(endCharPos) != '\"'
						&& page.charAt(endCharPos) != '>') {
					endCharPos++;
				}

			}
			String url = page.substring(startCharPos, endCharPos).trim();
			StringBuffer sb = new StringBuffer(url);
			TextUtils.stripStartAndEndQuotes(sb);

			// Remove returns:
			if (removeReturns) {
				int lastPos = 0;
				while (lastPos != -1) {
					lastPos = tu.findNextStringIgnoreQuotes(sb.toString(), 0,
							"\n");
					if (lastPos != -1) {
						sb.deleteCharAt(lastPos);
					}
				}
			}

			// The value is still parsed before this check. It is rejected if it starts or ends
			// past endOfTagPos.
			if ((endOfTagPos != -1)
					&& (startCharPos > endOfTagPos || endCharPos > endOfTagPos)) {
				lastParsedAttibValueStartPos = -1;
				return null;
			}
			
			// This field records where the value starts, past any opening quote. In the example
			// above it is 13. It is shared state, overwritten by each call and reset to -1 on
			// failure.
			lastParsedAttibValueStartPos = startCharPos;
			if (page.charAt(startCharPos) == '\'') {
				lastParsedAttibValueStartPos++;
			} else if (page.charAt(startCharPos) == '\"') {
				lastParsedAttibValueStartPos++;
			}

			return sb.toString();
		}
		lastParsedAttibValueStartPos = -1;
		return null;
	}

	/**
	 * Only double quotes toggle the state, and single quotes are ignored. The opening quote is
	 * marked as inside and the closing quote as outside. For example, a"b"c gives
	 * false,true,true,false,false.
	 */
	private void generateQuoteTable(String page) {
		if (!isIgnoreQuotedAreas) {
			return;
		}
		quoteTable = new boolean[page.length()];
		boolean isInQuotes = false;
		for (int i = 0; i < page.length(); i++) {
			if (page.charAt(i) == '\"') {
				isInQuotes = !isInQuotes;
			}
			quoteTable[i] = isInQuotes;
		}
	}

	public void temporarilyIgnoreUnwantedTags(String beginTag, String endTag) {

		// The copy is taken only on the first call. Repeated calls stack removals, and
		// removeTemporaryTagIgnore returns to the page as it was before the first call.
		if (copyOfPage == null) {
			copyOfPage = new String(page);
		}
		page = removeTagSections(new StringBuffer(page), beginTag, endTag).toString();
		lowerCasePage = TextUtils.toLowerCaseSameLength(page);
	}

	/**
	 * This must follow temporarilyIgnoreUnwantedTags. Otherwise copyOfPage is null and page
	 * becomes null, so the lower-casing throws.
	 */
	public void removeTemporaryTagIgnore() {

		page = copyOfPage;
		copyOfPage = null;
		lowerCasePage = TextUtils.toLowerCaseSameLength(page);
	}

	private String removeBadTags(String page) {

		StringBuffer searchPage = new StringBuffer(TextUtils.toLowerCaseSameLength(page));
		StringBuffer changePage = new StringBuffer(page);

		if (isIgnoreCommented) {
			changePage = removeTagSections(searchPage, changePage, "<!--", "-->", false, false, this);
		}

		// The lowercase copy is rebuilt after comment removal, so tags inside comments are not
		// found by the removers below. Each remover copies searchPage, so this buffer is never
		// changed by them and changePage is mutated in place.
		searchPage = new StringBuffer(TextUtils.toLowerCaseSameLength(changePage.toString()));

		if (isIgnoreScript) {
			changePage = removeScriptContent(searchPage, changePage, this);
		}
		if (isIgnoreStyle) {
			changePage = removeTagSections(searchPage, changePage, "<style", "/style>", true, true, this);
		}
		if (isIgnorePre) {
			changePage = removeTagSections(searchPage, changePage, "<pre", "/pre>", true, true, this);
		}
		if (isIgnoreNoscript) {
			changePage = removeTagSections(searchPage, changePage, "<noscript", "/noscript>", true, true, this);
		}
		if (isIgnoreCode) {
			changePage = removeTagSections(searchPage, changePage, "<code", "/code>", true, true, this);
		}
		if (isIgnoreSamp) {
			changePage = removeTagSections(searchPage, changePage, "<samp", "/samp>", true, true, this);
		}
		if (isIgnoreXMP) {
			changePage = removeTagSections(searchPage, changePage, "<xmp", "/xmp>", true, true, this);
		}
		if (isIgnoreTextArea) {
			changePage = removeTagSections(searchPage, changePage, "<textarea", "/textarea>", true, true, this);
		}

		return changePage.toString();
	}

	public StringBuffer removeTagSections(StringBuffer changePage,
			String beginTag, String endTag) {
		StringBuffer sb = removeTagSections(
				new StringBuffer(TextUtils.toLowerCaseSameLength(changePage.toString())),
				changePage, beginTag, endTag, true, false, this);
		this.lowerCasePage = TextUtils.toLowerCaseSameLength(this.page);
		return sb;
	}

	/**
	 * Removes any tag sections from the changePage that start with beginTag and end with endTag.
	 * Any removed text is replaced by '~' characters.
	 * @param searchPage		The lowercase content of the changePage. Has no use outside the this method.
	 * @param changePage		The page containing the content that should be removed.
	 * @param removeToEndIfUnclosed		If true, content between the beginTag and the end of the page should be removed
	 * 									if a corresponding endTag cannot be found. Use true in general
	 * @param allowSelfClose  	If true, <tag/> sequences without a closing tag should be accepted and the whole section removed
	 * 							if there is no matching start tag. Leave false for "script" tags etc.
	 * @param quoteTableChecker Object that tracks if a positions within a document are inside quotes.	
	 * @return					The changePage without all the tag sections.
	 */
	static public StringBuffer removeTagSections(StringBuffer searchPage,
			StringBuffer changePage, String beginTag, String endTag, boolean removeToEndIfUnclosed, boolean allowSelfClose, QuoteTableChecker quoteTableChecker) {

		searchPage = new StringBuffer(searchPage);
		int pageLength = searchPage.length();
		int endTagLength = endTag.length();

		boolean sectionFound = true;
		while (sectionFound) {
			sectionFound = false;

			int startTagPos = searchPage.indexOf(beginTag);
			while ((startTagPos != -1)
					&& (quoteTableChecker.isInsideQuotes(startTagPos))
					&& startTagPos + 1 < pageLength - 1) {
				startTagPos = searchPage.indexOf(beginTag, startTagPos + 1);
			}

			if (startTagPos != -1) {

				int endTagPos = -1;
				int selfCloseEndTagPos = searchPage.indexOf("/>", startTagPos);
				int nextTagClosePos = searchPage.indexOf(">", startTagPos);
				int nextTagOpenPos = (startTagPos + 1 < searchPage.length()) ? searchPage.indexOf("<", startTagPos + 1) : -1;  //Position of the beginning start tag that appears after the current beginTag

				//Check if the section ends with a closing tag ("/>") before a start tag appears.
				if (allowSelfClose && selfCloseEndTagPos != -1
						&& !quoteTableChecker.isInsideQuotes(selfCloseEndTagPos) && selfCloseEndTagPos < nextTagClosePos 
						&& (nextTagOpenPos == -1 || selfCloseEndTagPos < nextTagOpenPos)) {

					//A valid self closing tag appeared
					endTagPos = selfCloseEndTagPos;
					endTagLength = 2;
				} else {
					//No valid close tag appeared before the next open tag or allowSelfClose is false.
					//Find the next close tag pos in case there is a valid close tag, which could be badly formatted (missing slash).
					endTagLength = endTag.length();
					endTagPos = searchPage.indexOf(endTag, startTagPos);
					while ((endTagPos != -1)
							&& (quoteTableChecker.isInsideQuotes(endTagPos))
							&& endTagPos + 1 < pageLength - 1) {
						endTagPos = searchPage.indexOf(endTag, endTagPos + 1);
					}
				}

				if (endTagPos != -1) {

					sectionFound = true;
					// Overwriting the begin tag with '~' is what ends the outer loop. Each pass
					// searches from index 0 again, and an already blanked tag can no longer match.
					for (int i = startTagPos; i < endTagPos + endTagLength; i++) {
						changePage.setCharAt(i, '~');
						searchPage.setCharAt(i, '~');
					}
				} else {
					// When an unclosed section is left in place, sectionFound stays false, so the
					// loop stops and later sections are not examined.
					if (removeToEndIfUnclosed) {

						// Such badly formated html sequences are common in pages. Clean them!
						sectionFound = true;
						for (int i = startTagPos; i < pageLength; i++) {
							changePage.setCharAt(i, '~');
							searchPage.setCharAt(i, '~');
						}
					}
				}
			}
		}
		return changePage;
	}

	
	/**
	 * Removes any script sections from the changePage. Any removed text is replaced by '~' characters.
	 * @param searchPage		The lowercase content of the changePage. Has no use outside the this method.
	 * @param changePage		The page containing the content that should be removed.
	 * @return					The changePage without all the tag sections.
	 */
	static public StringBuffer removeScriptContent(StringBuffer searchPage, StringBuffer changePage, QuoteTableChecker quoteTableChecker) {

		final String beginTag = "<script";
		final String endTag = "</script>";
		
		searchPage = new StringBuffer(searchPage);
		int pageLength = searchPage.length();

		boolean sectionFound = true;
		int pos = 0;
		while (sectionFound && pos < pageLength - 1) {
			sectionFound = false;

			//Search for a regular script tag
			int startTagPos = searchPage.indexOf(beginTag, pos);
			while ((startTagPos != -1)
					&& (quoteTableChecker.isInsideQuotes(startTagPos))
					&& startTagPos + 1 < pageLength - 1) {
				startTagPos = searchPage.indexOf(beginTag, startTagPos + 1);
			}

			if (startTagPos == -1) {
				break; 			//Regular script tag not found
			} 

			//Begin tag found 
			
			//Search for the end of the start tag (">")
			int endOfStartTagPos = searchPage.indexOf(">", startTagPos);
			if (endOfStartTagPos == -1) {
				break; 			//End of start tag not found
			} 

			int endTagPos = -1;
			int selfCloseEndTagPos = searchPage.indexOf("/>", startTagPos);
			int nextTagOpenPos = (startTagPos + 1 < searchPage.length()) ? searchPage.indexOf("<", startTagPos + 1) : -1;  //Position of the beginning start tag that appears after the current beginTag

			//Check if a valid self-closing tag appears.
			if (selfCloseEndTagPos != -1
					&& !quoteTableChecker.isInsideQuotes(selfCloseEndTagPos) && selfCloseEndTagPos < endOfStartTagPos 
					&& (nextTagOpenPos == -1 || selfCloseEndTagPos < nextTagOpenPos)) {

				//A valid self closing tag appeared: It has no content. Don't do anything...
				pos = startTagPos + 1;
				sectionFound = true;
				continue;
			} 
			
			//No valid self-closing tag found.
			
			//Find the next close tag pos in case there is a valid close tag, which could be badly formatted (missing slash).
			endTagPos = searchPage.indexOf(endTag, startTagPos);
			while ((endTagPos != -1)
					&& (quoteTableChecker.isInsideQuotes(endTagPos))
					&& endTagPos + 1 < pageLength - 1) {
				endTagPos = searchPage.indexOf(endTag, endTagPos + 1);
			}

			if (endTagPos != -1) {
				//Close tag found
				
				//Remove the script content
				sectionFound = true;
				// Only the script body is blanked. The <script ...> and </script> tags stay
				// visible to later searches.
				for (int i = endOfStartTagPos + 1; i < endTagPos; i++) {
					changePage.setCharAt(i, '~');
					searchPage.setCharAt(i, '~');
				}
				// The search resumes one character past the tag just handled. The tag itself is
				// not blanked, so starting from it again would loop forever.
				pos = startTagPos + 1;
				continue;
			} 
			
			//No valid close tag found
			
			// Such badly formatted html sequences are common in pages. Clean them!
			// Remove everything up to the end of the page!
			sectionFound = true;
			// With no closing tag, everything after the start tag's '>' is blanked to the end of
			// the page, and the scan stops.
			for (int i = endOfStartTagPos + 1; i < pageLength; i++) {
				changePage.setCharAt(i, '~');
				searchPage.setCharAt(i, '~');
			}
			break;
		}
		return changePage;
	}
	
	
	
	private String createBaseURL() {

		//Find a base url, for example:
		//<base href="http://www.yahoo.com">
		int baseOpenPos = findNextString(0, "<base");
		if (baseOpenPos == -1) {
			return null;
		}
		int hrefPos = findNextString(baseOpenPos, "href");
		int tagClosePos = findNextString(baseOpenPos, ">");
		int headClosePos = findNextString(baseOpenPos, "/head>");

		// The base tag, its href and its '>' must all come before "/head>", and href must lie
		// inside the tag. This search runs on the cleaned page, so a base tag inside a removed
		// comment is ignored.
		if (tagClosePos == -1 || headClosePos == -1 || hrefPos == -1
				|| baseOpenPos > headClosePos || tagClosePos > headClosePos
				|| hrefPos > headClosePos || hrefPos > tagClosePos) {
			return null;
		}

		String url = getAttrib(hrefPos, tagClosePos);
		if (url == null || url.length() == 0) {
			return null;
		}
		//Is the base URL valid?
		if (!url.toLowerCase().startsWith("http://")
				&& !url.toLowerCase().startsWith("https://")
				&& !url.toLowerCase().startsWith("file://")) {
			//Invalid. Pretend we have no base url
			return null;
		}
		return url;
	}
	
	
	
	
	/**
	 * Fills userViewableMap with information about the user viewable charcaters in the processed web page
	 */
	private void generateUserViewableMap() {

		final String BODY_TAG_OPEN = "<BODY";
		final String BODY_TAG_CLOSE = "</BODY>";
		final String TEXT_AREA_BEGIN_TAG = "<textarea";
		final String TEXT_AREA_END_TAG = "/textarea>";
		final String OPTION_BEGIN_TAG = "<option";
		final String OPTION_END_TAG = "/option>";
		boolean insideTag;

		// findNextString lowercases the search string, so "<BODY" also matches "<body". Quote
		// checking is off here.
		int bodyStartPos = findNextString(0, BODY_TAG_OPEN, true);
		if (bodyStartPos == -1) {
			setAllUserViewable();
			return;
		}

		bodyStartPos = findNextString(bodyStartPos, ">", true);
		if (bodyStartPos == -1) {
			setAllUserViewable();
			return;
		}

		//Try to find a close body tag
		int bodyEndPos = findNextString(bodyStartPos, BODY_TAG_CLOSE, true);
		// Without a close tag, the range ends at page.length() - 1. Because the loop bound is
		// exclusive, the page's last character is never marked.
		if (bodyEndPos == -1) {
			//Couldn't find close tag, so pretend that the body section
			//continues until the end of the page
			bodyEndPos = page.length() - 1;
		}
		// This steps past the '>' of the opening body tag.
		bodyStartPos++;

		
		//Remove all "option" and "textarea" sections.
		StringBuffer searchPage = new StringBuffer(TextUtils.toLowerCaseSameLength(page));
		StringBuffer changePage = new StringBuffer(page);
		changePage = removeTagSections(searchPage, changePage, OPTION_BEGIN_TAG, OPTION_END_TAG, true, true, this);
		changePage = removeTagSections(searchPage, changePage, TEXT_AREA_BEGIN_TAG, TEXT_AREA_END_TAG, true, true, this);
		String cleanedPage = changePage.toString();

		// The map has the page's length because '~' blanking keeps lengths equal. Positions
		// outside the body stay false.
		userViewableMap = new boolean[cleanedPage.length()];
		insideTag = false;
		
		for (int i = bodyStartPos; i < bodyEndPos; i++) {
			char charAti = cleanedPage.charAt(i);
			if (charAti == '~') {
				continue;
			}
			// The '<' and '>' themselves count as viewable; only the characters between them do
			// not. '~' characters, which include blanked option and textarea sections, are never
			// viewable.
			if (charAti == '<') {
				insideTag = true;
				userViewableMap[i] = true;
			} else if (insideTag && charAti == '>') {
				insideTag = false;
				userViewableMap[i] = true;
			} else if (!insideTag) {
				userViewableMap[i] = true;
			}
		}
	}

	/**
	 * Marks all characters of the page as user viewable
	 */
	private void setAllUserViewable() {
		userViewableMap = new boolean[page.length()];
		for (int i = 0; i < userViewableMap.length; i++) {
			userViewableMap[i] = true;
		}
	}

	/**
	 * Checks if the character at the given position can be seen by the user of
	 * the page
	 * 
	 * @param i				The position of the character.
	 * @return				True if the character is between the body tags, but neither within a pair of tags nor inside a "textarea"- or "option"-section
	 */
	public boolean isUserViewable(int i) {
		return userViewableMap[i];
	}

	/**
	 * Checks if the section of the page between startIndex and endIndex is user
	 * viewable
	 * 
	 * @param startIndex
	 * @param endIndex
	 * @return	True if all characters are between the body tags, but neither within a pair of tags nor inside a "textarea"- or "option"-section
	 */
	public boolean isUserViewable(int startIndex, int endIndex) {
		for (int i = startIndex; i < endIndex; i++) {
			if (!userViewableMap[i]) {
				return false;
			}
		}
		return true;
	}

	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * The arrays are copied and the immutable strings are shared. baseURL and copyOfPage are not
	 * carried over, so the clone's getBaseURL returns null. Its settings fields are read again
	 * from PSM.
	 */
	public ParserPrep cloneMe() {

		boolean[] copiedQuoteTable = null;
		if (isIgnoreQuotedAreas) {
			copiedQuoteTable = new boolean[quoteTable.length];
			for (int i = 0; i < quoteTable.length; i++) {
				copiedQuoteTable[i] = quoteTable[i];
			}
		}

		boolean[] copiedUserViewableMap = null;
		if (userViewableMap != null) {
			copiedUserViewableMap = new boolean[userViewableMap.length];
			for (int i = 0; i < copiedUserViewableMap.length; i++) {
				copiedUserViewableMap[i] = userViewableMap[i];
			}
		}

		return new ParserPrep(copiedQuoteTable, page, copiedUserViewableMap,
				lowerCasePage, lowerCaseOriginalPage, originalPage);
	}

	public static void main(String[] arg) {

		System.out.println("Running");
		String page = EncodingAwareLocalDocumentFileHandler.loadWithErrorHandling(new File("c:/temp/test.htm"));

		long startTime = System.currentTimeMillis();
		ParserPrep pp = null;
		// The page is parsed ten times to measure runtime. The division truncates to whole
		// seconds.
		for (int i = 0; i < 10; i++) {
			pp = new ParserPrep(page);
		}
		System.out.println("Runtime: "
				+ (System.currentTimeMillis() - startTime) / 1000 + "secs");
		System.out.println("end page hash: " + pp.getPage().hashCode());
	}
}
