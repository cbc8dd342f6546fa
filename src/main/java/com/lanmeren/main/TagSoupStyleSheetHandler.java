package com.lanmeren.main;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nu.validator.htmlparser.common.XmlViolationPolicy;
import nu.validator.htmlparser.sax.HtmlParser;

import org.w3c.css.css.StyleSheet;
import org.w3c.css.css.StyleSheetParser;
import org.w3c.css.util.ApplContext;
import org.w3c.css.util.CssVersion;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the CSS of an HTML page: style elements, style attributes and stylesheet link elements,
 * found with a forgiving HTML parser. When validating, the style elements and attributes are
 * parsed into the validator's StyleSheet with their line numbers in the page; linked and imported
 * sheets are not followed but collected as CSSLinks, and the url(...) references as font links and
 * images, all with their positions in the page.
 */
public class TagSoupStyleSheetHandler extends DefaultHandler
{
    private static final Pattern STYLE_ATTRIBUTE = Pattern.compile("[\\s\"'/]style\\s*=\\s*", Pattern.CASE_INSENSITIVE);

    private String pageText;

    private String lowerCasePageText;

    private String base;

    private String docUrl;

    private ApplContext ac;

    private boolean validate;

    private URL documentURL;

    private StyleSheetParser styleSheetParser = new StyleSheetParser();

    private Locator locator;

    /**
     * The page offset at which each line starts; line n (1 based) starts at lineStarts.get(n - 1).
     */
    private List<Integer> lineStarts = new ArrayList<Integer>();

    private long autoIdCount = 0;

    private boolean inStyle = false;

    private int styleContentStart;

    private String styleMedia;

    private String styleTitle;

    private List<CSSLink> cssLinks = new ArrayList<CSSLink>();

    private List<FontLink> fontLinks = new ArrayList<FontLink>();

    private List<ImageDescriptor> images = new ArrayList<ImageDescriptor>();

    public TagSoupStyleSheetHandler(String pageText, String base, String docUrl, ApplContext ac, boolean validate) throws Exception
    {
        this.pageText = pageText;
        this.lowerCasePageText = TextUtils.toLowerCaseSameLength(pageText);
        this.base = base;
        this.docUrl = docUrl;
        this.ac = ac;
        this.validate = validate;

        try
        {
            documentURL = new URL(docUrl);
        }
        catch (Exception e)
        {
            documentURL = ac.getFakeURL();
        }

        findLineStarts();

        HtmlParser parser = new HtmlParser(XmlViolationPolicy.ALLOW);
        parser.setContentHandler(this);
        // The parser only tracks columns, and so tag positions, when it has an error handler.
        parser.setErrorHandler(this);
        parser.parse(new InputSource(new StringReader(pageText)));
    }

    public StyleSheet getStyleSheet()
    {
        return styleSheetParser.getStyleSheet();
    }

    public List<CSSLink> getCSSLinks()
    {
        return cssLinks;
    }

    public List<FontLink> getFontLinks()
    {
        return fontLinks;
    }

    public List<ImageDescriptor> getImages()
    {
        return images;
    }

    // Counts "\n", "\r\n" and a lone "\r" as one line break each, as the HTML parser does.
    private void findLineStarts()
    {
        lineStarts.add(0);
        for (int i = 0; i < pageText.length(); i++)
        {
            char c = pageText.charAt(i);
            if (c == '\n' || (c == '\r' && (i + 1 == pageText.length() || pageText.charAt(i + 1) != '\n')))
            {
                lineStarts.add(i + 1);
            }
        }
    }

    private int getLineNo(int pos)
    {
        int low = 0;
        int high = lineStarts.size() - 1;
        while (low < high)
        {
            int mid = (low + high + 1) / 2;
            if (lineStarts.get(mid) <= pos)
            {
                low = mid;
            }
            else
            {
                high = mid - 1;
            }
        }
        return low + 1;
    }

    /**
     * The page offset of the '>' that ends the start tag just reported, or -1 if the parser gave
     * no position.
     */
    private int getTagEndPos()
    {
        int lineNo = locator == null ? -1 : locator.getLineNumber();
        int columnNo = locator == null ? -1 : locator.getColumnNumber();
        if (lineNo < 1 || lineNo > lineStarts.size() || columnNo < 1)
        {
            return -1;
        }
        int pos = lineStarts.get(lineNo - 1) + columnNo - 1;
        if (pos >= pageText.length())
        {
            return -1;
        }
        return pos;
    }

    @Override
    public void setDocumentLocator(Locator locator)
    {
        this.locator = locator;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        int tagEndPos = getTagEndPos();
        int tagStartPos = tagEndPos == -1 ? -1 : lowerCasePageText.lastIndexOf("<" + localName.toLowerCase(), tagEndPos);

        if (localName.equals("link"))
        {
            handleLink(attributes, tagStartPos, tagEndPos);
        }
        else if (localName.equals("style") && isCssType(attributes.getValue("type")) && tagEndPos != -1)
        {
            inStyle = true;
            styleContentStart = tagEndPos + 1;
            styleMedia = attributes.getValue("media");
            styleTitle = attributes.getValue("title");
        }

        String style = attributes.getValue("style");
        if (style != null)
        {
            handleStyleAttribute(style, attributes.getValue("id"), tagStartPos, tagEndPos);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        if (inStyle && localName.equals("style"))
        {
            inStyle = false;
            int styleContentEnd = lowerCasePageText.indexOf("</style", styleContentStart);
            if (styleContentEnd == -1)
            {
                styleContentEnd = pageText.length();
            }
            handleStyleElement(pageText.substring(styleContentStart, styleContentEnd), styleContentStart, styleContentEnd);
        }
    }

    private void handleLink(Attributes attributes, int tagStartPos, int tagEndPos)
    {
        String rel = attributes.getValue("rel");
        String href = attributes.getValue("href");
        if (rel == null || rel.toLowerCase().indexOf("stylesheet") == -1 || href == null || href.trim().length() == 0 || !isCssType(attributes.getValue("type")))
        {
            return;
        }
        FinalizedURL finalizedURL = URLFinalizer.finalizeURL(base, docUrl, href.trim());
        cssLinks.addAll(CssLinkHelper.getCSSLinksForMedias(attributes.getValue("media"), null, finalizedURL.getUrl(), finalizedURL.getMalformedURLException(), docUrl,
            tagStartPos, tagEndPos == -1 ? -1 : tagEndPos + 1, finalizedURL.isOriginalyFileProtocol()));
    }

    private void handleStyleElement(String css, int contentStart, int contentEnd)
    {
        // The validator numbers the css lines from 1 and adds the given line, so the css starts
        // one line after it.
        int lineOffset = getLineNo(contentStart) - 1;

        if (validate)
        {
            String media = styleMedia;
            if (media == null && ac.getCssVersion() != CssVersion.CSS1)
            {
                media = CssLinkHelper.MEDIA_ALL;
            }
            styleSheetParser.parseStyleElement(ac, new StringReader(css), styleTitle, media, documentURL, lineOffset);
        }

        // Imported sheets inherit each medium of the style element.
        for (CSSLink mediumLink : CssLinkHelper.getCSSLinksForMedias(styleMedia, null, docUrl, null, docUrl, contentStart, contentEnd, false))
        {
            cssLinks.addAll(CssLinkHelper.getAtImportCSSLinks(pageText, lineOffset, css, mediumLink.getMedia(), base, docUrl));
        }

        addURLLinks(css, contentStart);
    }

    private void handleStyleAttribute(String style, String id, int tagStartPos, int tagEndPos)
    {
        // The links are read from the attribute's text in the page, so their positions index the
        // page; the parsed value has its character references already resolved.
        int valueStart = -1;
        int valueEnd = -1;
        if (tagStartPos != -1)
        {
            Matcher matcher = STYLE_ATTRIBUTE.matcher(pageText);
            matcher.region(tagStartPos, tagEndPos);
            if (matcher.find())
            {
                valueStart = matcher.end();
                char quote = pageText.charAt(valueStart);
                if (quote == '"' || quote == '\'')
                {
                    valueStart++;
                    valueEnd = pageText.indexOf(quote, valueStart);
                    if (valueEnd == -1 || valueEnd > tagEndPos)
                    {
                        valueEnd = tagEndPos;
                    }
                }
                else
                {
                    valueEnd = valueStart;
                    while (valueEnd < tagEndPos && !Character.isWhitespace(pageText.charAt(valueEnd)))
                    {
                        valueEnd++;
                    }
                }
            }
        }

        if (validate)
        {
            if (id == null)
            {
                id = "#autoXML" + autoIdCount++;
            }
            int lineNo = valueStart != -1 ? getLineNo(valueStart) : (tagEndPos != -1 ? getLineNo(tagEndPos) : -1);
            styleSheetParser.parseStyleAttribute(ac, style, id, documentURL, lineNo);
        }

        if (valueStart != -1)
        {
            addURLLinks(pageText.substring(valueStart, valueEnd), valueStart);
        }
    }

    private void addURLLinks(String css, int cssStartOffset)
    {
        CssURLLinks cssURLLinks = CssURLParser.getCssURLLinks(css, base, docUrl, cssStartOffset);
        fontLinks.addAll(cssURLLinks.getFontLinks());
        images.addAll(cssURLLinks.getImageDescriptors());
    }

    private boolean isCssType(String type)
    {
        return type == null || type.trim().length() == 0 || type.trim().toLowerCase().startsWith("text/css");
    }

    /**
     * Markup errors are the html validator's business; they are ignored here.
     */
    @Override
    public void error(SAXParseException e)
    {
    }

    @Override
    public void fatalError(SAXParseException e)
    {
    }
}
