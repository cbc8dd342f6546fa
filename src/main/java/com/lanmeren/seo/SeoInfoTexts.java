/*
 * Maps SEO check keys, each beginning with the "seo_" prefix, to HTML help paragraphs that explain
 * the check to the user. Each key and its text are declared as a constant pair, and the static
 * initializer loads every pair into a private HashMap when the class loads. replace() is the only
 * way in: it passes any string without the prefix straight back, looks up prefixed strings in the
 * map, and substitutes a fixed apology message when a prefixed key has no entry, so it never
 * returns null.
 */
package com.lanmeren.seo;

import java.util.HashMap;
import java.util.Map;

//////////////////////////////////////////////////////////////////////////
// Class SeoInfoTexts
//////////////////////////////////////////////////////////////////////////
public class SeoInfoTexts
{
  //-----------------------------------------------------------------------
  // Public constants
  //-----------------------------------------------------------------------
  
  public static final String START = "seo_"; // prefix of SEO info keys
  
  //-----------------------------------------------------------------------
  // Private vars
  //-----------------------------------------------------------------------

  private static final Map<String, String> MAP = new HashMap<String, String>();

  //-----------------------------------------------------------------------
  // Info keys and texts
  //-----------------------------------------------------------------------
  
  public static final String H1_TAG = "seo_h1";
  /**
   * Texts are HTML fragments; angle brackets are written as &#60; and &#62; so the tag names show
   * as literal text instead of being parsed as markup.
   */
  public static final String H1_TEXT =
    "The first &#60;h1&#62; tag in a page is extremely important for seo." +
    " The &#60;h1&#62; is the most prominent title on any page; making sure" +
    " your keywords are inside this tag is a strong indicator to the search" +
    " engines that the page is related to the keyword. It's best to try and" +
    " make sure the keyword is towards the beginning of the tag.";
  /**
   * Each key begins with START; replace only consults the map for strings with that prefix, so a
   * key added without it would be handed back unchanged instead of being turned into its text.
   */
  public static final String URL_TAG = "seo_url";
  /**
   * The sample addresses are literal display text, split across lines with <br /> tags; nothing
   * here is fetched or parsed as a link.
   */
  public static final String URL_TEXT =
    "It's popular to include the keywords for a page in the page url. This" +
    " usually looks like...<br /><br />http://www.YourSite.com/your-keywords-here.htm" +
    "<br />or...<br />http://www.YourSite.com/your_keywords_here.htm<br /><br >This" +
    " helps search engines and your readers to identify what's in the page. It's" +
    " a good idea not to include too many keywords in the url - search engines"+
    " may interpret this as keyword stuffing.";
  public static final String DENSITY_TAG = "seo_density";
  /**
   * The two paragraphs are separated by a pair of <br /> tags, because these texts are rendered as
   * HTML and plain newlines would be collapsed.
   */
  public static final String DENSITY_TEXT = 
    "Although it isn't a magic bullet for seo it's good to keep keyword"+
    " density within reasonable limits. If there aren't many mentions of a"+
    " keyword in a page search engines may see the page as less relevant to the"+
    " subject. If the density is too high this indicates the page has been"+
    " artificially stuffed with keywords and it could be ranked lower." +
    "<br /><br />When fixing the density keep in mind that you should be writing your"+
    " text for a person to read. Inserting a keyword awkwardly in text will work"+
    " against the goal of creating interesting, relevant content for your readers.";
  public static final String TITLE_TAG = "seo_title";
  /**
   * Written with numeric entities like H1_TEXT, so "<title>" shows as text rather than becoming a
   * real title element in the rendered HTML.
   */
  public static final String TITLE_TEXT = 
    "The &#60;title&#62; tag is important to search engines. The text in" +
    " this tag is usually displayed by a web browser as the title for the" +
    " tab showing the page and is used in the search engine results as the" +
    " heading for the page. Making sure your keywords are included towards the" +
    " beginning of the title tag is highly recommended.";
  /**
   * Map lookups are case-sensitive, so callers must pass "seo_descriptionMeta" with this exact
   * camel case for the text to be found.
   */
  public static final String DESCRIPTIONMETA_TAG = "seo_descriptionMeta";
  public static final String DESCRIPTIONMETA_TEXT = 
    "The description meta tag is often used by search engines to describe a" +
    " page in the search results listings. It's a good idea to have your" +
    " keyword here so users can easily identify the page as being relevant" +
    " to their search. There is also evidence that search engines rank" +
    " pages more highly when the keyword is in this tag. A keywords meta tag" +
    " appears in the &#60;head&#62; section of a page and should look like this:" +
    "<br /><br />&#60;head&#62;<br />&nbsp;&nbsp;&nbsp;&nbsp;...<br />" +
    "&nbsp;&nbsp;&nbsp;&nbsp;&#60;meta name=\"description\"" +
    " content=\"A description of the content in this page\" /&#62;<br />" +
    "&nbsp;&nbsp;&nbsp;&nbsp;...<br />&#60;/head&#62;<br /><br />The" +
    " description should be an informative explanation of the content in the" +
    " page, written to be appealing to searchers looking for your keyword." +
    " The description text shouldn't be too long so it can fit under search"+
    " results & so the meaning of your keywords isn\u2019t diluted.";
  public static final String KEYWORDSMETA_TAG = "seo_keywordsMeta";
  /**
   * Also builds an indented <head> example from entities and &nbsp; runs, so the sample markup is
   * shown to the reader rather than interpreted.
   */
  public static final String KEYWORDSMETA_TEXT = 
    "The keywords meta tag contains a comma separated words / phrases which" +
    " the author believes the page is optimized for. Many larger search" +
    " engines no longer consider the contents of this tag but it's believed" +
    " smaller ones still do. The tag should appear in the &#60;head&#62;" +
    " section of a page like this:<br /><br />&#60;head&#62;<br />" +
    "&nbsp;&nbsp;&nbsp;&nbsp;...<br />&nbsp;&nbsp;&nbsp;&nbsp;&#60;meta" +
    " name=\"keywords\" content=\"key word or phrase 1, key word or phrase 2" +
    ", etc\" /&#62;<br />&nbsp;&nbsp;&nbsp;&nbsp;...<br />&#60;/head&#62;";
  public static final String BOLD_TAG = "seo_bold";
  /**
   * Unlike the other texts, this one is worded as a failed check result rather than general
   * advice. It uses the named entities &lt; and &gt;, which render the same as the numeric ones.
   */
  public static final String BOLD_TEXT = 
    "The page doesn't contain the keyword in &lt;bold&gt; or &lt;strong&gt;" +
    " tags. It's a good idea to have the keyword accentuated in this way" +
    " somewhere in the body of the page. Search engines often interpret this" +
    " as meaning the page is more relevant to the keywords. It's also good" +
    " practice because users often read bold text first, and are more likely" +
    " to stay and read a page if the text quickly appears relevant.";
  public static final String ALT_TAG = "seo_alt";
  public static final String ALT_TEXT = 
    "It's a good idea to include your keyword in the alt text for an image" +
    " which is related to the keyword your optimizing your page for." +
    " This helps improve search engine rankings for the keyword and your" +
    " page may appear in image searches.";
  /**
   * Like every other key, it must also be registered in the static block below, or replace returns
   * the fallback message for it.
   */
  public static final String MINLENGTH_TAG = "seo_minLength";
  public static final String MINLENGTH_TEXT = 
    "It's a good idea to have a reasonable amount of content on any page" +
    " you're optimizing for a keyword.";
  /**
   * Runs once when the class is loaded, before any call to replace can reach MAP. A constant pair
   * declared above but not put here is unknown to replace, and putting the same key twice keeps
   * only the later text.
   */
  static
  {
    MAP.put(H1_TAG, H1_TEXT);
    MAP.put(URL_TAG, URL_TEXT);
    MAP.put(DENSITY_TAG, DENSITY_TEXT);
    MAP.put(TITLE_TAG, TITLE_TEXT);
    MAP.put(DESCRIPTIONMETA_TAG, DESCRIPTIONMETA_TEXT);
    MAP.put(KEYWORDSMETA_TAG, KEYWORDSMETA_TEXT);
    MAP.put(BOLD_TAG, BOLD_TEXT);
    MAP.put(ALT_TAG, ALT_TEXT);
    MAP.put(MINLENGTH_TAG, MINLENGTH_TEXT);
  }

  //---------------------------------------------------------------------
  // Public static methods
  //---------------------------------------------------------------------

  public static String replace(String string)
  {
    // The argument must not be null, because startsWith would throw NullPointerException. Example:
    // "Page title" comes back unchanged, while "seo_title" goes on to the lookup.
    if (!string.startsWith(START))
      return(string);

    // HashMap.get returns null for any prefixed key with no entry, for example "seo_unknown", or
    // "seo_" on its own.
    String text = MAP.get(string);
    // The fallback replaces the null, so callers always get displayable text even when a check key
    // has no help text.
    if (text == null)
      text = "Ooops! Something went wrong & we couldn't find the extra" +
             " information for this check type, please contact SiteProbe support" +
             " and let them know. Thanks!";
    
    return(text);
  }
}
