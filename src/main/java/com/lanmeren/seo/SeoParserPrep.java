package com.lanmeren.seo;

import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.ParserPrep;
import com.lanmeren.main.QuoteTableChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * SeoParserPrep generates the head, body and meta tag content strings of a
 * page and provides them on request, caching each result after the first call.
 * The pattern matchers are not full proof: if the HTML is invalid, the
 * pattern matching may mis-identify the correct content.
 */
public class SeoParserPrep {

  // static so we don't re-create every time


  /** pre-built head tag matching pattern */
  private static Pattern headPattern = makeTagMatchPattern("head");

  /** pre-built body tag matching pattern */
  private static Pattern bodyPattern = makeTagMatchPattern("body");
  
  /**pre-built general tag matching pattern like "<foo>" or "<foo bar=\"8\"/>" */
  private static Pattern tagPattern = Pattern.compile("<[^<>]+>", Pattern.MULTILINE);

  /**
   * Pointer to encapsulated page data container for convienence
   */
  private PageWrapper pw;

  /** page parser instance for the page wrapped by this SeoParserPrep */
  private ParserPrep parserPrep;

  /** head string (contents between the opening and closing head tags) */
  private String head;

  /** Position of head content (just past head tag) in page string */
  private int headContentStartPos;

  /** body string (contents between the opening and closing body tags) */
  private String body;

  /** Position of body content (just past body tag) in page string */
  private int bodyContentStartPos;

  /**
   * Constructor - takes a PageWrapper
   * 
   * @param pw
   *          PageWrapper instance to be parsed
   */
  public SeoParserPrep(PageWrapper pw)
  {
    // The parser prep must be taken from the wrapper before storeHeadAndBody runs, since that
    // method reads the page through it.
    this.pw = pw;
    parserPrep = pw.getParserPrep();
    storeHeadAndBody();
  }

  /**
   * @return the pw
   */
  public PageWrapper getPageWrapper()
  {
    return pw;

  }

  /**
   * @return the parser prep
   */
  public ParserPrep getParserPrep()
  {
    return parserPrep;
  }

  /**
   * @return the contents after the opening head tag up to the beginning
   *         of the close head tag
   */
  public String getHead()
  {
    return head;
  }

  /**
   * @return the contents after the opening body tag up to the beginning of the
   *         close body tag
   */
  public String getBody()
  {
    return body;
  }

  /**
   * Generate pre-built pattern matcher for tag group extraction.
   * 
   * also pre-formed for case insensitive, DOTALL and MULTILINE for invalid and
   * incompletely formatted HTML.
   * 
   * @param tagName
   *          tag name (&lt;, &gt; and &lt;/ &gt; automatically added in
   *          construction)
   * @return Pattern generated
   */
  @SuppressWarnings("javadoc")
  public static Pattern
         makeTagMatchPattern(String tagName)
  {
    // The \b after the name keeps "<b" from matching "<body" or "<br". The [^>]* keeps the opening
    // tag free of '>', so the first '>' in a match always ends the opening tag. The lazy (.*?)
    // stops at the first closing tag, so a nested tag of the same name ends the match early.
    // DOTALL lets content span lines, and CASE_INSENSITIVE accepts "<HEAD>".
    return Pattern.compile("<" + tagName	//the tag to match
                         + "\\b[^>]*>" 	//tag ending attributes, with or without, ungreedy match to tag close
                         + "(.*?)" 		//content, ungreedy match to close
                         + "</" + tagName + ">",  	//ending close tag
                         Pattern.MULTILINE
                             | Pattern.DOTALL
                             | Pattern.CASE_INSENSITIVE);
  }

  /**
   * Extract internal content from an HTML tag string.
   * 
   * Extracts everything between the first &gt; and the last &lt;. If it can't do
   * that it returns an empty string in a ParseTuple with -1 for start and -1
   * for end.
   * 
   * @param string
   *          input string to extract from
   * @return ParseTuple containing string, start pos and end pos as members
   */
  public static ParseTuple
         getFromOuterTags(String string)
  {
    // Positions are offsets into the given string, not the page. For "<b x=1>hi</b>" the result is
    // "hi" with start 7 and end 9. Input with no '<' after the first '>', such as "<b>" alone,
    // makes substring throw, which yields ("", -1, -1).
    try
    {
      int openEndIndex = string.indexOf(">");
      int closeBeginIndex = string.lastIndexOf("<");
      return new ParseTuple(string.substring(openEndIndex + 1,
                                             closeBeginIndex),
                            openEndIndex + 1, closeBeginIndex);
    } catch (IndexOutOfBoundsException exception)
    {
      return new ParseTuple("", -1, -1);
    }
  }
  
  /**
   * Make keyword friendly - all HTML tags and other syntax markup removed
   * 
   * Converted to lowercase
   * 
   * All tags removed
   * 
   * All extra space reduced to single space
   * 
   * Replaces &....; html entities with the equivalent characters (using unescapeHtml4)
   *   
   * @param string to make keyword friendly
   * @return string with HTML removed 
   */

  public static String
         makeKeywordFriendly(String string)
  {
    // Lowercasing comes first so the case-sensitive replacements in deTag also catch "<BR>" and
    // "</P>". Unescaping runs last, after whitespace is collapsed, so characters produced from
    // entities, such as a non-breaking space or '<', are neither collapsed nor stripped as markup.
    // Tabs are not delimiters and stay inside tokens. Example: "<P>Fish&amp;\n  Chips</P>" gives
    // "fish& chips".
    string = string.toLowerCase();
    string = deTag(string);

    StringTokenizer st = new StringTokenizer(string, "\n\r ");
    StringBuffer sb = new StringBuffer();
    while (st.hasMoreTokens())
    {
      if (sb.length() != 0)
        sb.append(" ");
      sb.append(st.nextToken());
    }

    string = sb.toString();

    string = StringEscapeUtils.unescapeHtml4(string);

    return string;
  }

  
  /**
   * The paragraph close and line breaks become separators before the general tag strip, which
   * removes every other tag with nothing. So "foo<i>bar</i>" becomes "foobar" while "foo<br>bar"
   * keeps two words. Only the exact spellings "<br>" and "<br />" are caught; "<br/>" is stripped
   * like any other tag.
   */
  private static String
          deTag(String string)
   {
     string = string.replace("</p>", "\n");
     string = string.replace("<br />", " ");
     string = string.replace("<br>", " ");
     string = tagPattern.matcher(string).replaceAll("");
     return string;
   }

   /**
    * Parse HTML and store important string blocks; head, body
    */
   private void storeHeadAndBody()
   {
     // headContentStartPos is the page offset of the first head content character: the match start
     // plus the offset from getFromOuterTags. For "xx<head a=1>T</head>" the match starts at 2 and
     // the content at 10 within it, giving 12. Without a match the string stays null and the
     // position stays 0.
     Matcher matcher = headPattern.matcher(parserPrep.getPage());
     if (matcher.find())
     {
       ParseTuple tagString = getFromOuterTags(matcher.group());
       head = tagString.string;
       headContentStartPos = matcher.start() + tagString.startPos;
     }

     matcher = bodyPattern.matcher(parserPrep.getPage());
     if (matcher.find())
     {
       ParseTuple tagString = getFromOuterTags(matcher.group());
       body = tagString.string;
       bodyContentStartPos = matcher.start() + tagString.startPos;
     }
   }

   // FULL BODY CALCULATION DATA AND LOGIC -----------------------------------

   private String keywordFriendlyBody = null;
   private boolean keywordFriendlyBodyGenerated = false;
   private int keywordFriendlyBodyWordCount = -1;

   /**
    * Make keyword friendly - all HTML tags and other syntax markup removed
    * 
    * Converted to lowercase
    * 
    * All tags removed
    * 
    * All extra space reduced to single space
    * 
    * Cached - called once per page
    * 
    * @return string with HTML removed
    */
   public String getKeywordFriendlyBody()
   {
     // The generated flag, not a null check, marks the cache, because a page without a body leaves
     // the string null. In that case the word count is set to 0.
     if (!keywordFriendlyBodyGenerated)
     {
       String body = getBody();
       if (body != null)
       {
         keywordFriendlyBody = makeKeywordFriendly(body);
         keywordFriendlyBodyWordCount = SeoCheckUtils.getWordCount(keywordFriendlyBody);
       }
       else
       {
         keywordFriendlyBodyWordCount = 0;
       }
       keywordFriendlyBodyGenerated = true;
     }
     return keywordFriendlyBody;
   }
   
   /**
    * Gets the keyword friendly body word count (word count of
    * getKeywordFriendlyBody());
    *
    * Cached - called once per page
    * 
    * @return the keyword friendly body word count
    */
   public int getKeywordFriendlyBodyWordCount()
   {
     if (!keywordFriendlyBodyGenerated)
     {
       getKeywordFriendlyBody();
     }
     return keywordFriendlyBodyWordCount;
   }
   
   // BODY BULK TEXT (NO TAGS, A AND HEADER INFO) CALCULATION DATA AND LOGIC -----------------------------------

   private String keywordFriendlyBodyBulk = null;
   
   private boolean keywordFriendlyBodyBulkGenerated = false;
   
   private int keywordFriendlyBodyBulkWordCount = -1;

   /**
    * Make keyword friendly of 'true bulk' text content
    * 
    * - All HTML tags and other syntax markup removed 
    * - Converted to lowercase
    * - All tags removed, including the content of:
    *        <a> xxx </a>
    *        <h#> xxx </h#>
    * - All extra space reduced to single space
    * 
    * Cached - called once per page
    * 
    * @return string with HTML removed
    */
   public String getKeywordFriendlyBodyBulk()
   {
     if (!keywordFriendlyBodyBulkGenerated)
     {
       String body = getBody();
       if (body != null)
       {
         // Anchor and h1 to h6 sections are removed before the keyword friendly transform, while
         // the tags are still there to locate them.
         keywordFriendlyBodyBulk = makeKeywordFriendly(removeNonBulkTags(body));
         keywordFriendlyBodyBulkWordCount = SeoCheckUtils.getWordCount(keywordFriendlyBodyBulk);
       }
       else
       {
         keywordFriendlyBodyBulkWordCount = 0;
       }
       keywordFriendlyBodyBulkGenerated = true;
     }
     return keywordFriendlyBodyBulk;
   }
   
   /**
    * Gets the keyword friendly bulk body word count (word count of
    * getKeywordFriendlyBodyBulk());
    *
    * Cached - called once per page
    * 
    * @return the keyword friendly bulk body word count
    */
   public int getKeywordFriendlyBodyBulkWordCount()
   {
     if (!keywordFriendlyBodyBulkGenerated)
     {
       getKeywordFriendlyBodyBulk();
     }
     return keywordFriendlyBodyBulkWordCount;
   }
   
   /**
    * Tags are searched in a lowercased copy so "<A" and "<H1" are found too. The matching ranges
    * are cut from the original-case copy, so both copies must keep the same content at the same
    * positions. The checker reports no position as inside quotes.
    */
   private String removeNonBulkTags(String body)
   {
     QuoteTableChecker qtc = new QuoteTableChecker()
     {
       @Override
       public boolean isInsideQuotes(int pos)
       {
         return false;
       }
       
     };
     StringBuffer searchPage = new StringBuffer(body.toLowerCase());
     StringBuffer changePage = new StringBuffer(body);
     ParserPrep.removeTagSections(searchPage, changePage, "<a", "/a>", true, true, qtc);
     ParserPrep.removeTagSections(searchPage, changePage, "<h1", "/h1>", true, true, qtc);
     ParserPrep.removeTagSections(searchPage, changePage, "<h2", "/h2>", true, true, qtc);
     ParserPrep.removeTagSections(searchPage, changePage, "<h3", "/h3>", true, true, qtc);
     ParserPrep.removeTagSections(searchPage, changePage, "<h4", "/h4>", true, true, qtc);
     ParserPrep.removeTagSections(searchPage, changePage, "<h5", "/h5>", true, true, qtc);
     ParserPrep.removeTagSections(searchPage, changePage, "<h6", "/h6>", true, true, qtc);
     return changePage.toString();
   }
    
   // META TAGS CALCULATION DATA AND LOGIC -----------------------------------

   /*   META DESCRIPTION   */
   private boolean keywordFriendlyDecriptionMetaTagContentsGenerated = false;
   private String keywordFriendlyDecriptionMetaTagContents = null;
   private int keywordFriendlyDecriptionMetaTagStartPos = -1;
   private int keywordFriendlyDecriptionMetaTagEndPos = -1;
   
   /**
    * Gets the keyword friendly description meta tag contents.
    * 
    * Calls SeoCheckUtils.parseMetaTagContent(SeoParserPrep, "description").
    * 
    * Locates the meta tag with the name 'description' and gets the content attribute contents. Returns
    * the contents as a keyword friendly string.
    * 
    * Caches results for future calls to minimize preparation and transformation cycles per
    * SeoParserPrep instance lifecycle.
    * 
    * @return the keyword friendly description meta tag contents
    */
   public String getKeywordFriendlyDecriptionMetaTagContents()
   {
     if (!keywordFriendlyDecriptionMetaTagContentsGenerated)
     {
       // When no description meta tag is parsed, the contents stay null and both positions stay
       // -1. The flag still prevents a repeat parse.
       ParseTuple parseTuple = SeoCheckUtils.parseMetaTagContent(this, "description");
       if (parseTuple != null)
       {
         keywordFriendlyDecriptionMetaTagContents = makeKeywordFriendly(parseTuple.string);
         keywordFriendlyDecriptionMetaTagStartPos = parseTuple.startPos;
         keywordFriendlyDecriptionMetaTagEndPos = parseTuple.endPos;
       }
       keywordFriendlyDecriptionMetaTagContentsGenerated = true;
     }
     return keywordFriendlyDecriptionMetaTagContents;
   }

   /**
    * Gets the keyword friendly description meta tag start pos.
    * Must be paired (in usage) with keyword friendly description meta tag end pos.
    * 
    * Calls getKeywordFriendlyDecriptionMetaTagContents().
    *
    * @return the keyword friendly description meta tag start pos
    */
   public int getKeywordFriendlyDecriptionMetaTagStartPos()
   {
     if (!keywordFriendlyDecriptionMetaTagContentsGenerated)
     {
       getKeywordFriendlyDecriptionMetaTagContents();
     }
     return keywordFriendlyDecriptionMetaTagStartPos;
   }

   /**
    * Gets the keyword friendly description meta tag end pos.
    * Must be paired (in usage) with keyword friendly description meta tag start pos.
    * 
    * Calls getKeywordFriendlyDecriptionMetaTagContents().
    *
    * @return the keyword friendly description meta tag end pos
    */
   public int getKeywordFriendlyDecriptionMetaTagEndPos()
   {
     if (!keywordFriendlyDecriptionMetaTagContentsGenerated)
     {
       getKeywordFriendlyDecriptionMetaTagContents();
     }
     return keywordFriendlyDecriptionMetaTagEndPos;
   }

// H1 TAGS CALCULATION DATA AND LOGIC -------------------------------------
  
   private static Pattern h1Pattern = makeTagMatchPattern("h1");
  // keyword friendly h1 - lower case and no tags
  private boolean generatedKeywordFriendlyH1 = false;
  private String keywordFriendlyH1 = null;
  private int keywordFriendlyH1StartPos = -1;
  private int keywordFriendlyH1EndPos = -1;
  private int keywordFriendlyH1WordCount = -1;

  /**
   * Get keyword friendly h1 tag (first h1 tag found in the body).
   * 
   * Calls makeKeywordFriendly().
   * 
   * Performs cached evaluation returns cached results at reduces processing 
   *     costs for repetitive calls.
   *  
   * @return keyword friendly h1 tag contents
   */
  public String getKeywordFriendlyH1()
  {
    if (!generatedKeywordFriendlyH1)
    {

      String pageBody = getBody();
      if (pageBody != null)
      {
        // The h1 is searched in the body only, so its match offsets are shifted by
        // bodyContentStartPos to page offsets. Unlike head and body, the stored range covers the
        // whole element, from "<h1" to just past "</h1>". With body content at 50 and
        // "<h1>Hi</h1>" at body offset 5, start is 55 and end is 66. When the body has no h1, the
        // text stays null and the positions stay -1.
        Matcher matcher = h1Pattern.matcher(pageBody);
        if (matcher.find())
        {
          ParseTuple tagString = getFromOuterTags(matcher.group());
          keywordFriendlyH1 = makeKeywordFriendly(tagString.string);
          keywordFriendlyH1StartPos = bodyContentStartPos
                                      + matcher.start();
          keywordFriendlyH1EndPos = bodyContentStartPos + matcher.end();
        }
        keywordFriendlyH1WordCount = SeoCheckUtils.getWordCount(keywordFriendlyH1);
      }
      else
      {
        keywordFriendlyH1WordCount = 0;
      }
      generatedKeywordFriendlyH1 = true;
    }
    return keywordFriendlyH1;

  }
  
  /**
   * Gets keyword friendly H1 word counts.
   * 
   * Calls getKeywordFriendlyH1();
   *
   * @return the keyword friendly h1 word count
   */
  public int getKeywordFriendlyH1WordCount()
  {
    if (!generatedKeywordFriendlyH1)
    {
      getKeywordFriendlyH1();
    }
    return keywordFriendlyH1WordCount;
  }
  
  /**
   * @return starting position of the tag returned by getKeywordFriendlyH1()
   */
  public int getKeywordFriendlyH1StartPos()
  {
    if (!generatedKeywordFriendlyH1)
    {
      getKeywordFriendlyH1();
    }
    return keywordFriendlyH1StartPos;
  }

  /**
   * @return ending position of the tag returned by getKeywordFriendlyH1()
   */
  public int getKeywordFriendlyH1EndPos()
  {
    if (!generatedKeywordFriendlyH1)
    {
      getKeywordFriendlyH1();
    }
    return keywordFriendlyH1EndPos;

  }
    
// META KEYWORDS CALCULATION DATA AND LOGIC ---------------------------------------------------------------------------
  
  private boolean keywordFriendlyKeywordsMetaTagTokensGenerated = false;
  private List<String> keywordFriendlyKeywordsMetaTagTokens = null;
  private int keywordsMetaTagWordCount = -1;
  private int keywordFriendlyKeywordsMetaTagStartPos = -1;
  private int keywordFriendlyKeywordsMetaTagEndPos = -1;
  
  /**
   * Make keyword friendly keyword tokens.
   * 
   * Calls SeoCheckUtils.parseMetaTagContent(SeoParserPrep, "keywords");
   * Tokenized at commas. Returns tokens.
   * 
   * @return the keyword friendly keywords meta tag contents tokens
   */
  public List<String> getKeywordFriendlyKeywordsMetaTagContentsTokens()
  {
    if (!keywordFriendlyKeywordsMetaTagTokensGenerated)
    {
      ParseTuple parseTuple = SeoCheckUtils.parseMetaTagContent(this, "keywords");
      if (parseTuple != null)
      {
        // Splitting at commas happens after the keyword friendly transform, which keeps commas, so
        // a space after a comma stays at the front of the next token: "Red Shoes, Blue" gives "red
        // shoes" and " blue". Consecutive commas produce no empty token. The word count is taken
        // over the whole content, not over the tokens.
        String tagContent = makeKeywordFriendly(parseTuple.string);
        StringTokenizer st = new StringTokenizer(tagContent,",");
        keywordFriendlyKeywordsMetaTagTokens = new ArrayList<String>();
        while (st.hasMoreTokens())
        {
          keywordFriendlyKeywordsMetaTagTokens.add(st.nextToken());
        }
        keywordFriendlyKeywordsMetaTagStartPos = parseTuple.startPos;
        keywordFriendlyKeywordsMetaTagEndPos = parseTuple.endPos;
        keywordsMetaTagWordCount = SeoCheckUtils.getWordCount(tagContent);
      }
      else
      {
        keywordsMetaTagWordCount = 0;
      }
      keywordFriendlyKeywordsMetaTagTokensGenerated = true;
    }
    return keywordFriendlyKeywordsMetaTagTokens;
  }

  /**
   * @return word count for getKeywordFriendlyKeywordsMetaTagContentsTokens()
   */
  public int getKeywordsMetaTagWordCount()
  {
    // A word count of -1 marks the tokens as not yet generated. Generation sets it, to 0 when no
    // keywords meta tag is parsed.
    if (keywordsMetaTagWordCount == -1)
    {
      getKeywordFriendlyKeywordsMetaTagContentsTokens();
    }
    return keywordsMetaTagWordCount;
  }

  /**
   * @return starting position of tag for getKeywordFriendlyKeywordsMetaTagContentsTokens()
   */
  public int getKeywordFriendlyKeywordsMetaTagStartPos()
  {
    if (keywordsMetaTagWordCount == -1)
    {
      getKeywordFriendlyKeywordsMetaTagContentsTokens();
    }
    return keywordFriendlyKeywordsMetaTagStartPos;
  }

  /**
   * @return ending position of tag for getKeywordFriendlyKeywordsMetaTagContentsTokens()
   */
  public int getKeywordFriendlyKeywordsMetaTagEndPos()
  {
    if (keywordsMetaTagWordCount == -1)
    {
      getKeywordFriendlyKeywordsMetaTagContentsTokens();
    }
    return keywordFriendlyKeywordsMetaTagEndPos;
  }

// TITLE TAGS CALCULATION DATA AND LOGIC ----------------------------------

  private static Pattern titlePattern = makeTagMatchPattern("title");
  
  // keyword friendly title - lower case and no tags
  private boolean generatedKeywordFriendlyTitle = false;
  private String keywordFriendlyTitle = null;
  private int keywordFriendlyTitleStartPos = -1;
  private int keywordFriendlyTitleEndPos = -1;

  /**
   * Get keyword friendly title tag (first title tag found in the head).
   * Calls makeKeywordFriendly();

   * @return keyword friendly title tag contents
   */
  public String getKeywordFriendlyTitle()
  {
    if (!generatedKeywordFriendlyTitle)
    {

      String pageHead = getHead();
      if (pageHead != null)
      {
        // The title is looked up only inside the head, and its offsets are shifted by
        // headContentStartPos. The positions therefore span the whole title element in page
        // offsets. No word count is kept for the title.
        Matcher matcher = titlePattern.matcher(pageHead);
        if (matcher.find())
        {
          ParseTuple tagString = getFromOuterTags(matcher.group());
          keywordFriendlyTitle = makeKeywordFriendly(tagString.string);
          keywordFriendlyTitleStartPos = headContentStartPos
                                         + matcher.start();
          keywordFriendlyTitleEndPos = headContentStartPos + matcher.end();
        }
      }
      generatedKeywordFriendlyTitle = true;
    }
    return keywordFriendlyTitle;
  }

  /**
   * @return starting position of tag (must be paired with ending position for meaning full use)
   */
  public int getKeywordFriendlyTitleStartPos()
  {

    if (!generatedKeywordFriendlyTitle)
    {
      getKeywordFriendlyTitle();
    }
    return keywordFriendlyTitleStartPos;

  }

  /**
   * @return ending position of tag (must be paired with starting position -or- use getKeywordFriendlyTitle())
   */
  public int getKeywordFriendlyTitleEndPos()
  {
    if (!generatedKeywordFriendlyTitle)
    {
      getKeywordFriendlyTitle();
    }
    return keywordFriendlyTitleEndPos;

  }

// BOLD TEXT CALCULATION DATA AND LOGIC -----------------------------------

  private static Pattern boldPattern = makeTagMatchPattern("b");
  private static Pattern strongPattern = makeTagMatchPattern("strong");
  private boolean generatedKeywordFriendlyBold = false;
  private List<String> keywordFriendlyBold = new ArrayList<String>();

  /**
   * @return list of all strong, b tag contents as keyword friendly content
   */
  public List<String> getKeywordFriendlyBold()
  {
    if (!generatedKeywordFriendlyBold)
    {
      String pageBody = getBody();
      if (pageBody != null)
      {
        // get bold content
        Matcher matcher = boldPattern.matcher(pageBody);
        // All b contents are listed before all strong contents, so the list is not in page order.
        while (matcher.find())
        {
          ParseTuple tagString = getFromOuterTags(matcher.group());
          keywordFriendlyBold.add(makeKeywordFriendly(tagString.string));
        }

        // get strong content
        matcher = strongPattern.matcher(pageBody);
        while (matcher.find())
        {
          ParseTuple tagString = getFromOuterTags(matcher.group());
          keywordFriendlyBold.add(makeKeywordFriendly(tagString.string));
        }
      }
      generatedKeywordFriendlyBold = true;
    }
    return keywordFriendlyBold;
  }

// IMAGE ALT CALCULATION DATA AND LOGIC -----------------------------------

  private boolean generatedKeywordFriendlyAlts = false;
  private List<String> keywordFriendlyAlts = new ArrayList<String>();

  /**
   * Get list of all keyword friendly alt attribute contents for all image tags
   * found in the page, provided the page has a body.
   * 
   * @return list of keyword friendly image alt attribute contents
   */
  public List<String> getKeywordFriendlyAlts()
  {
    if (!generatedKeywordFriendlyAlts)
    {
      String pageBody = getBody();
      if (pageBody != null)
      {
        // Only the presence of a body is checked here; the alt search itself runs over the whole
        // page held by the parser prep.
        keywordFriendlyAlts = getAlts();
      }
      else
      {
        keywordFriendlyAlts = new ArrayList<String>();
      }
      generatedKeywordFriendlyAlts = true;
    }
    return keywordFriendlyAlts;
  }

  /**
   * Generate complete list of keyword friendly alt attributes contents for the
   * page.
   * 
   * @return List of keyword friendly alt attribute contents
   */
  private List<String>
          getAlts()
  {
    List<String> alts = new ArrayList<String>();

    int openPos, closePos;
    for (int pos = 0; pos != getParserPrep().getPageLength() - 1; pos = closePos + 1)
    {
      openPos = getParserPrep().findNextString(pos, "<img");
      closePos = getParserPrep().findNextString(openPos, ">");

      // we have an <img> tag from pos - >
      if (openPos != -1 && closePos != -1)
      {
        // The alt attribute is taken only when it is found before the closing '>' of the same img
        // tag, so an alt belonging to a later tag is not used. Null and empty values are dropped.
        int altPos = getParserPrep().findNextString(openPos, "alt");
        if (altPos != -1 && altPos < closePos)
        {
          String alt = getParserPrep().getAttribWithReturns(altPos, closePos);
          if (alt != null)
          {
            if (alt.length() > 0)
            {
              alts.add(makeKeywordFriendly(alt));
            }
          }
        }
      }

      if (openPos == -1 || closePos == -1)
      {
        break;
      }
    }
    return alts;
  }

}
