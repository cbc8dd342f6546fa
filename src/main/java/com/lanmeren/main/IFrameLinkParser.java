/*
 * Finds each "<iframe" tag in the page held by the PageWrapper's ParserPrep and makes an
 * IFrameLink from its src value. URLFinalizer resolves that value against the page's base URL and
 * own URL. Unlike hyperlinks, no scheme check is applied.
 */
package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses IFrameLinks.
 */
public class IFrameLinkParser {

    /**
     * Parses IFrameLinks and returns them in a list.
     *
     * @param pw
     *            a PageWrapper instance
     * @return a List containing IFrameLink instances
     */
    public static List<IFrameLink> parseIFrameLinks(PageWrapper pw) {

        ParserPrep parserPrep = pw.getParserPrep();

        List<IFrameLink> links = new ArrayList<IFrameLink>();

        int pos = 0;

        int endPos = -1;

        while (pos != parserPrep.getPageLength() - 1) {
            String src = null;

            int startPos = parserPrep.findNextString(pos, "<iframe");
            int srcPos = parserPrep.findNextString(startPos, "src");

            endPos = parserPrep.findNextString(startPos, ">");

            // src must come before the tag's closing ">"; a tag without one adds nothing, and an
            // empty value is skipped.
            if (startPos != -1 && srcPos != -1 && endPos != -1
                    && endPos > srcPos) {

                src = parserPrep.getAttrib(srcPos, endPos);

                if (src != null && src.length() > 0) {

                    IFrameLink link = new IFrameLink();

                    link.setReferrerURL(pw.getURL());
                    link.setStartPos(startPos);
                    // One past ">", so the span covers the whole opening tag.
                    link.setEndPos(endPos + 1);

                    FinalizedURL finalizedURL = URLFinalizer.finalizeURL(
                            parserPrep.getBaseURL(), pw.getURL(), src);
                    
                    link.setOriginalyFileProtocol(finalizedURL.isOriginalyFileProtocol());
                    link.setURL(finalizedURL.getUrl());
                    link.setMalformedURLException(finalizedURL.getMalformedURLException());

                    links.add(link);

                }

            }

            // End of page?
            if (startPos == -1 || endPos == -1) {
                break;
            }

            // The next scan starts just past this tag's ">", so the same tag is not read twice.
            pos = endPos + 1;

        }

        return links;

    }

}
