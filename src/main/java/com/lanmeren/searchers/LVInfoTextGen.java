/*
 * Builds the HTML fragments that explain a link-check result: getInfoText for a link that failed
 * and getSlowLinkInfoText for a link that downloaded slowly. Both describe the link by its URL and
 * kind, and add the link text for text hyperlinks. Any text that comes from the link or the server
 * goes through escapeHTML before it enters markup. getInfoText then adds one explanation, chosen
 * by an SSL exception or a type code. It reads the product name and the redirection limit from
 * global state at call time.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.CSSLink;
import com.lanmeren.main.FontLink;
import com.lanmeren.main.FrameLink;
import com.lanmeren.main.HttpRefreshLink;
import com.lanmeren.main.HyperLink;
import com.lanmeren.main.IFrameLink;
import com.lanmeren.main.JSLink;
import com.lanmeren.main.Link;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;

import javax.net.ssl.SSLException;

public class LVInfoTextGen
{
  /**
   * Codes passed as the type argument of getInfoText. TYPE_SSL has no branch of its own: the SSL
   * explanation is chosen by a non-null exception argument instead.
   */
  public static int
    TYPE_EXCEPTION = 0,
    TYPE_SSL = 1,
    TYPE_MALFORMED_URL = 2,
    TYPE_FNF = 3,
    TYPE_MISSING_BOOKMARK = 4,
    TYPE_ERROR_TEXT = 5,
    TYPE_REDIRECTION = 6,
    TYPE_REDIRECTION_LIMIT = 7,
    TYPE_REDIRECTS_TO_MALFORMED = 8,
    TYPE_TIMEOUT = 9,
    TYPE_HTTP_ERROR_CODE = 10;

  /**
   * Output order is URL, link type, link text, then exactly one explanation block. The ssle
   * argument outranks type. httpCode is read only in the final branch, where -1 means no code.
   */
  public static String getInfoText(int type, Link link, int httpCode, SSLException ssle)
  {
    StringBuffer text = new StringBuffer();

    // Escaping covers quotes as well because the same string goes both inside the HREF attribute
    // and into the visible anchor text.
    String url = escapeHTML(String.valueOf(link.getURL()));

    text.append("URL: <A HREF=\"" + url + "\">" + url + "</A><BR>");

    // A Link of a class not listed here gets no "Link type" line. The rest of the output is
    // unaffected.
    if (link instanceof HyperLink)
    {
      HyperLink hyperLink = (HyperLink)link;

      text.append("Link type: " + hyperLink.getTextDescription() + "<BR>");
    }
    else if (link instanceof CSSLink)
      text.append("Link type: css<BR>");
    else if (link instanceof FrameLink)
      text.append("Link type: frame<BR>");
    else if (link instanceof IFrameLink)
      text.append("Link type: iframe<BR>");
    else if (link instanceof JSLink)
      text.append("Link type: JavaScript<BR>");
    else if (link instanceof FontLink)
      text.append("Link type: Font<BR>");
    else if (link instanceof HttpRefreshLink)
      text.append("Link type: Meta refresh<BR>");

    if (link instanceof HyperLink)
    {
      HyperLink hyperLink = (HyperLink)link;

      // Only hyperlinks of type HyperLink.TEXT carry displayable link text.
      if (hyperLink.getType() == HyperLink.TEXT)
        text.append("Link text: " + escapeHTML(String.valueOf(hyperLink.getText())) + "<BR>");
    }

    // This test comes before any check of type, so a non-null exception replaces whatever
    // explanation the type code would have selected.
    if (ssle != null)
    {
      text.append("<BR>" + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") +
        " could not contact the server because there was an error dealing " +
        "with the SSL connection (Used for https:// pages).<BR><BR>");

      // The details section is skipped when the message is null or empty, so no blank heading
      // appears.
      if (ssle.getMessage() != null && ssle.getMessage().length() > 0)
      {
        text.append("More details about the error are below:<BR>");
        text.append(escapeHTML(ssle.getMessage()) + "<BR><BR>");
      }

      text.append("Although " + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") +
        " could not download the page, a web browser may be able to. " +
        "It is suggested you try accessing the page with your browser.");
    }
    else if (type == TYPE_EXCEPTION)
      text.append("<BR>" + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") +
        " did not recieve an appropriate HTTP response code because the server could not be reached.<BR>");
    else if (type == TYPE_MALFORMED_URL)
      text.append("<BR>The link URL is malformed e.g. the URL may not use a " +
        "standard protocol such as \"http://\" Some or all browsers may not be able to interpret such links.<BR>");
    else if (type == TYPE_FNF)
      text.append("<BR>" + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") +
        " could not find the local file.<BR>");
    else if (type == TYPE_MISSING_BOOKMARK && link instanceof HyperLink)
    {
      // This branch is reached only for HyperLink instances. A missing-bookmark code with any
      // other link kind falls through to the final HTTP-code branch.
      HyperLink hyperLink = (HyperLink)link;

      text.append("Anchor: " + escapeHTML(String.valueOf(hyperLink.getStrippedBookmark())) + "<BR>");
      text.append("<BR>" + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") +
        " could not find the anchor (bookmark) in the linked page.<BR>");
    }
	else if (type == TYPE_ERROR_TEXT)
	{
		text.append("<BR>The linked page matched the search text entered into the \"Find links to pages with text\" field in the check settings.<BR>");
	}
    else if (type == TYPE_REDIRECTION)
    {
		text.append("<BR>The linked URL uses HTTP redirection to forward users to another URL. You are seeing this error because you selected the \"All redirections are errors\" option in the check settings."
			+ "<BR>");
    }
    else if (type == TYPE_REDIRECTION_LIMIT)
    {
      // The limit shown is the current constrained setting, not necessarily the value that was in
      // force when the link was checked.
      text.append("<BR>The linked URL uses chained HTTP redirection to forward users to another URL; there were too many redirections in the chain." +
        " The generally accepted maximum number of chained redirections " +
        "which should be used is 5. " + (Main.isMTrawl() ? "mTrawl" : "LanmeRen") +
        " was set to follow a maximum of " + PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getMaxRedirectionsConstrained() +
		"; this value can be altered in LanmeRen using Settings > Advanced Settings > Connection.<BR>");
    }
    else if (type == TYPE_REDIRECTS_TO_MALFORMED)
    {
      text.append("<BR>The linked URL redirects to a URL which appears to " +
        "be malformed.<BR>");
    }
    else if (type == TYPE_TIMEOUT)
    {
      text.append("<BR>The linked URL timed out.<BR>");
    }
    else // TYPE_HTTP_ERROR_CODE
    {
      // Every type not matched above lands in this branch. That includes TYPE_SSL when no
      // exception is given.
      if (httpCode != -1)
        text.append("HTTP response code: " + httpCode + "<BR>");

      // The lookup may return null for codes it has no text for, and then no "Meaning" line is
      // written.
      if (Utils.getHTTPErrorCodeText(httpCode) != null)
        text.append("Meaning: " + Utils.getHTTPErrorCodeText(httpCode) + "<BR>");
      
      // A 401 response gets an extra hint pointing to the authentication settings.
      if (httpCode == 401) // unauthorized
    	  text.append("<BR>You can stop this error from appearing by adding a login/password" +
    			  " for this page using Settings > Basic Authentication Manager.<BR><BR>");
    }

    return text.toString();
  }

  /**
   * Unlike getInfoText, this method writes the link type before the URL and gives no failure
   * explanation. It only reports the download time, taking milliseconds in and showing seconds.
   */
  public static String getSlowLinkInfoText(Link link, int downloadTime)
  {
    StringBuffer text = new StringBuffer();

    if (link instanceof HyperLink)
    {
      text.append("Link type: " + ((HyperLink)link).getTextDescription() + "<BR>");

      if (((HyperLink)link).getType() == HyperLink.TEXT)
        text.append("Link text: " + escapeHTML(String.valueOf(((HyperLink)link).getText())) + "<BR>");
    }
    else if (link instanceof CSSLink)
      text.append("Link type: css<BR>");
    else if (link instanceof FrameLink)
      text.append("Link type: frame<BR>");
    else if (link instanceof IFrameLink)
      text.append("Link type: iframe<BR>");
    else if (link instanceof JSLink)
      text.append("Link type: JavaScript<BR>");
    else if (link instanceof FontLink)
      text.append("Link type: Font<BR>");
    else if (link instanceof HttpRefreshLink)
      text.append("Link type: Meta refresh<BR>");

    String url = escapeHTML(String.valueOf(link.getURL()));

    text.append("URL: <A HREF=\"" + url + "\">" + url + "</A><BR>");

    text.append("<BR>Took " + getTimeInSecsTo2DP(downloadTime) + " seconds to download<BR>");

    return text.toString();
  }

  /**
   * Replaces the five HTML-significant characters one at a time and copies all others unchanged.
   * For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null input returns null rather than
   * text.
   */
  private static String escapeHTML(String s)
  {
    if (s == null)
      return null;

    StringBuffer out = new StringBuffer(s.length());

    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);

      if (c == '&')
        out.append("&amp;");
      else if (c == '<')
        out.append("&lt;");
      else if (c == '>')
        out.append("&gt;");
      else if (c == '"')
        out.append("&quot;");
      else if (c == '\'')
        out.append("&#39;");
      else
        out.append(c);
    }

    return out.toString();
  }

  // Rounds to 2 d.p
  // Takes in an int representing a time in milliseconds
  // Returns a double representing time in secs
  public static double getTimeInSecsTo2DP(int time)
  {
    // Dividing by 10 and rounding keeps hundredths of a second, then dividing by 100 gives
    // seconds. For example, 1234 ms gives 123.4, which rounds to 123 and becomes 1.23. 1235 ms
    // gives 123.5, which rounds to 124 and becomes 1.24.
    return ((double)Math.round((double)time / 10.0)) / 100.0;
  }
}
