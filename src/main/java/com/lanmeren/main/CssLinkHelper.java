/*
 * Collects stylesheet, font and image links from a page and appends them to the page's own lists.
 * For an HTML page a W3C CSS validator context is configured and a TagSoupStyleSheetHandler
 * extracts the links. For a CSS page, @import rules are parsed with the phloc library and url()
 * references are found by CssURLParser. Each stylesheet link is expanded into one CSSLink per
 * valid medium. When the configured CSS validation level is "css 1", media are ignored and the
 * single marker medium noneCss1 is used instead.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.phloc.css.ECSSVersion;
import com.phloc.css.decl.CSSImportRule;
import com.phloc.css.decl.CSSMediaQuery;
import com.phloc.css.decl.CascadingStyleSheet;
import com.phloc.css.reader.CSSReader;
import com.phloc.css.tools.MediaQueryTools;

import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.css.util.ApplContext;

public class CssLinkHelper
{

    public static final String MEDIA_ALL = "all";

    public static final String MEDIA_AURAL = "aural";

    public static final String MEDIA_SPEECH = "speech";

    public static final String MEDIA_BRAILLE = "braille";

    public static final String MEDIA_EMBOSSED = "embossed";

    public static final String MEDIA_HANDHELD = "handheld";

    public static final String MEDIA_PRINT = "print";

    public static final String MEDIA_PROJECTION = "projection";

    public static final String MEDIA_SCREEN = "screen";

    public static final String MEDIA_TTY = "tty";

    public static final String MEDIA_TV = "tv";

    public static final String MEDIA_PRESENTATION = "presentation";

    /**
     * Marker medium used in place of a real one when the validation level is "css 1"; it is also
     * in ALL_MEDIAS, so it passes the whitelist check.
     */
    public static final String MEDIA_NONE_CSS1 = "noneCss1";

    /**
     * Whitelist for media names read from media queries; any medium not in it is dropped when
     * links are built. It is filled once by the static initializer below.
     */
    public static Set<String> ALL_MEDIAS = new HashSet<String>();

    static
    {
        ALL_MEDIAS.add(MEDIA_ALL);
        ALL_MEDIAS.add(MEDIA_AURAL);
        ALL_MEDIAS.add(MEDIA_SPEECH);
        ALL_MEDIAS.add(MEDIA_BRAILLE);
        ALL_MEDIAS.add(MEDIA_EMBOSSED);
        ALL_MEDIAS.add(MEDIA_HANDHELD);
        ALL_MEDIAS.add(MEDIA_PRINT);
        ALL_MEDIAS.add(MEDIA_PROJECTION);
        ALL_MEDIAS.add(MEDIA_SCREEN);
        ALL_MEDIAS.add(MEDIA_TTY);
        ALL_MEDIAS.add(MEDIA_TV);
        ALL_MEDIAS.add(MEDIA_PRESENTATION);
        ALL_MEDIAS.add(MEDIA_NONE_CSS1);
    }

    /**
     * Appends to whatever the page's CSS link, font link and image lists already hold, and leaves
     * pages that are neither HTML nor CSS untouched. In the HTML branch any exception is caught
     * and printed, so a page that fails to parse adds nothing instead of stopping the caller.
     */
    public static void parseCSSLinks(PageWrapper document)
    {
        if (document.isHTML())
        {
            try
            {
                @SuppressWarnings("deprecation")
                ApplContext ac = new ApplContext("en");

                ac.setContentEncoding(null);

                //CSS version and profile
                ac.setCssVersionAndProfile(PSM.getIns().getPRoot()
                    .getCheckTypeCssValidate().getLevelSafeAsStringForValidator());

                //Larger numbers suppress subsequence warnings (1 gives more than 2 etc) 
                ac.setWarningLevel(-1);

                //do not automatically run the validator on links contained in the HTML document
                ac.setFollowlinks(false);

                //set input contents
                ac.setFakeText(document.getContent());

                //fake URL, so that the import URLs come out relative to it and can be handled by ourselves
                ac.setFakeURL("file://localhost/TextArea");

                // The content is given both here and as the context's fake text; the parser prep's
                // base URL and the page URL are passed so relative links can be resolved against
                // them.
                TagSoupStyleSheetHandler handler = new TagSoupStyleSheetHandler(document.getContent(),document.getParserPrep().getBaseURL(), 
                    document.getURL(), ac, false);

                document.getCssLinks().addAll(handler.getCSSLinks());
                document.getCssFontLinks().addAll(handler.getFontLinks());
                document.getCssImages().addAll(handler.getImages());
            }
            catch (Exception e)
            {
                Main.println("Error parsing CSS links for page: " + document.getURL() + ": " + e);
            }
        }
        else
        {
            if (document.isCss())
            {
                //add at import links
                document.getCssLinks().addAll(getAtImportCSSLinks(null, 0, document.getContent(), document.getMedia(), null, document.getURL()));

                // The stylesheet's own URL serves as both base and page URL, and the offset is 0
                // because positions are relative to this file's text.
                CssURLLinks cssURLLinks = CssURLParser.getCssURLLinks(document.getContent(),document.getURL(), document.getURL(),0);
                document.getCssFontLinks().addAll(cssURLLinks.getFontLinks());
                document.getCssImages().addAll(cssURLLinks.getImageDescriptors());
            }
        }
    }

    /**
     * A null or blank media text yields no queries, so the result falls back to inheritMedia or
     * "all"; otherwise the text is parsed as CSS3 media queries. Example: "screen, print" gives
     * two links with the same URL and positions, one per medium.
     */
    public static List<CSSLink> getCSSLinksForMedias(String mediaString, String inheritMedia, String url, MalformedURLException malformedURLException, String referrerURL, int startPos, int endPos, boolean originalyFileProtocol)
    {
        List<CSSMediaQuery> cssMediaQueries;

        //if no media specified, then it defaults later to the inherit value or "all"
        if (mediaString == null || mediaString.trim().length() == 0)
        {
            cssMediaQueries = null;
        }
        else //parse the media string query
        {
            cssMediaQueries = MediaQueryTools.parseToMediaQuery(mediaString, Charset.defaultCharset(), ECSSVersion.CSS30);
        }

        return getCSSLinksForMedias(cssMediaQueries, inheritMedia, url, malformedURLException, referrerURL, startPos, endPos, originalyFileProtocol);
    }

    /**
     * Builds one CSSLink per distinct valid medium, all sharing URL, exception and positions.
     * Because the HashSet removes duplicates, "screen, SCREEN" yields one link, and link order
     * follows set iteration rather than source order. inheritMedia is added as given, without a
     * check against ALL_MEDIAS.
     */
    @SuppressWarnings("deprecation")
    private static List<CSSLink> getCSSLinksForMedias(List<CSSMediaQuery> cssMediaQueries, String inheritMedia, String url, MalformedURLException malformedURLException, String referrerURL, int startPos, int endPos, boolean originalyFileProtocol)
    {
        List<CSSLink> links = new ArrayList<CSSLink>();

        //if css 1 then the medias are not considered
        if (PSM.getIns().getPRoot().getCheckTypeCssValidate().getLevelSafe().equals("css 1"))
        {
            CSSLink link = new CSSLink(url, malformedURLException, referrerURL, startPos, endPos, originalyFileProtocol, MEDIA_NONE_CSS1);
            links.add(link);

            return links;
        }

        Set<String> medias = new HashSet<String>();

        if (cssMediaQueries == null || cssMediaQueries.size() == 0)
        {
            //default to inherit value OR all
            if (inheritMedia != null)
            {
                medias.add(inheritMedia);
            }
            else
            {
                medias.add(MEDIA_ALL);
            }
        }
        else //rip media from phloc CSS object
        {
            // Names are trimmed and lower-cased before the whitelist check, and queries with no
            // medium are skipped. Example: "Print, foo" keeps only print; if nothing survives, the
            // fallback below applies.
            for (CSSMediaQuery cssMediaQuery : cssMediaQueries)
            {
                String medium = cssMediaQuery.getMedium();
                if (medium == null)
                {
                    continue;
                }

                medium = medium.trim().toLowerCase();

                //only add the valid ones
                if (ALL_MEDIAS.contains(medium))
                {
                    medias.add(medium);
                }
            }

            //if the specified medias are all not supported, then default to inherit or all
            if (medias.size() == 0)
            {
                //default to inherit value OR all
                if (inheritMedia != null)
                {
                    medias.add(inheritMedia);
                }
                else
                {
                    medias.add(MEDIA_ALL);
                }
            }
        }

        //create a link for each specified media
        for (String medium : medias)
        {
            CSSLink link = new CSSLink(url, malformedURLException, referrerURL, startPos, endPos, originalyFileProtocol, medium);
            links.add(link);
        }

        return links;
    }

    /**
     * Turns any parse failure into a printed message and an empty list, so callers always get a
     * list. Pass null html and offset 0 for a standalone stylesheet; for CSS embedded in a page,
     * pass the page HTML and the line where the CSS starts.
     */
    public static List<CSSLink> getAtImportCSSLinks(String html, int htmlLineOffset, String css, String inheritMedia, String baseURL, String documentURL)
    {
        try
        {
            return getAtImportCSSLinksImpl(html, htmlLineOffset, css, inheritMedia, baseURL, documentURL);
        }
        catch (Exception e)
        {
            Main.println("CSSImportParser3 parse exception: " + e);

            return new ArrayList<CSSLink>();
        }
    }

    /**
     * The document URL is used both to resolve each import location and as the referrer recorded
     * on every resulting link.
     */
    @SuppressWarnings("deprecation")
    private static List<CSSLink> getAtImportCSSLinksImpl(String html, int htmlLineOffset, String css, String inheritMedia, String baseURL, String documentURL)
    {
        List<CSSLink> links = new ArrayList<CSSLink>();

        //early out when there are no imports, avoids parsing with the phloc library
        if (!css.toLowerCase().contains("@import"))
        {
            return links;
        }

        // Only the leading @import lines reach the phloc reader; other lines are blanked or cut
        // off, so rule line numbers still match the full text.
        String phlocImportSafeCss = getPhlocImportSafeCSS(css);

        CascadingStyleSheet aCSS = CSSReader.readFromString(phlocImportSafeCss, Charset.forName("UTF-8"), ECSSVersion.CSS30);

        //bad CSS
        if (aCSS == null)
        {
            return links;
        }

        List<CSSImportRule> importRules = aCSS.getAllImportRules();

        for (CSSImportRule importRule : importRules)
        {
            //get all the media queries for this import rule
            List<CSSMediaQuery> cssMediaQueries = importRule.getAllMediaQueries();

            //line number to start scanning for source lines from
            int lineNo = importRule.getSourceLocation().getFirstTokenBeginLineNumber() + htmlLineOffset;

            //if html is null then must be CSS file, so the lines are counted in the CSS
            int[] startEndArray = TextUtils.getHighlightLineIndexes(html != null ? html : css, lineNo);

            int startPos = startEndArray[0];
            int endPos = startEndArray[1];

            // A malformed location does not stop the loop; its exception is carried on each
            // CSSLink built for this rule.
            FinalizedURL finalizedURL = URLFinalizer.finalizeURL(baseURL, documentURL, importRule.getLocationString());

            links.addAll(getCSSLinksForMedias(cssMediaQueries, inheritMedia, finalizedURL.getUrl(), finalizedURL.getMalformedURLException(), documentURL, startPos, endPos, finalizedURL.isOriginalyFileProtocol()));
        }

        return links;
    }

    private static String getPhlocImportSafeCSS(String css)
    {
        String[] tokens = css.split("\n");

        StringBuffer sb = new StringBuffer();

        boolean importFound = false;

        for (int i = 0; i < tokens.length; i++)
        {
            String trimmedLowerCaseToken = tokens[i].toLowerCase().trim();

            //if already found an import token, then we want to drop all the remaining content
            if (importFound && !trimmedLowerCaseToken.contains("@import") && trimmedLowerCaseToken.length() > 0)
            {
                break;
            }

            if (trimmedLowerCaseToken.contains("@import"))
            {
                sb.append(tokens[i] + "\n");
                importFound = true;
            }
            else
            {
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Medium used when none applies: noneCss1 at validation level "css 1", otherwise "all", the
     * same choice getCSSLinksForMedias makes.
     */
    public static String getDefaultMedia()
    {
        return PSM.getIns().getPRoot().getCheckTypeCssValidate().getLevelSafe().equals("css 1") ? MEDIA_NONE_CSS1 : MEDIA_ALL;
    }
}
