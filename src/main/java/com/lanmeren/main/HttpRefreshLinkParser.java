/*
 * Finds meta refresh tags in a page and turns each one into an HttpRefreshLink. parseLinks walks
 * the page held by the PageWrapper's ParserPrep from one "<meta" to the next. For each tag it
 * checks that the http-equiv value is refresh, reads the content attribute and passes that value
 * to parseContentToURL to get the target. URLFinalizer resolves the target against the page's base
 * URL and own URL, and the link keeps the tag's span in the page.
 */
package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Parses HttpRefreshLinks.
 */
public class HttpRefreshLinkParser {

    /**
     * Parses HttpRefreshLinks and returns them in a list.
     *
     * @param pw a PageWrapper instance
     * @return a List containing HttpRefreshLink instances
     */
    public static List<HttpRefreshLink> parseLinks(PageWrapper pw) {

        ParserPrep parserPrep = pw.getParserPrep();

        List<HttpRefreshLink> links = new ArrayList<HttpRefreshLink>();

        int pos = 0;

        int endPos = -1;

        // Each pass handles one meta tag; the break below ends the loop once no further "<meta" or
        // ">" is found, and otherwise pos jumps past the tag just handled.
        while (pos!=parserPrep.getPageLength()-1) {

            String contentString=null;

            int startPos = parserPrep.findNextString(pos, "<meta");
            int contentPos = parserPrep.findNextString(startPos, "content");

            endPos = parserPrep.findNextString(startPos, ">");

            boolean isRefresh = false;

            if (startPos != -1 && endPos!=-1) {
                // Check that this is a real http-equiv
                int httpEquivPos = parserPrep.findNextString(startPos, "http-equiv");
                // The http-equiv attribute must lie before the ">" that closes this tag, so a
                // match from a later tag is not used; its value is compared trimmed and ignoring
                // case, so " Refresh " counts.
                if (httpEquivPos!=-1 && endPos!=-1 && endPos>httpEquivPos) {
                    String httpEquivString = parserPrep.getAttrib(httpEquivPos, endPos);
                    if (httpEquivString != null && httpEquivString.trim().toLowerCase().equals("refresh")) {
                        isRefresh = true;
                    }
                }
            }

            // content must also sit before the tag's ">"; a meta tag with http-equiv refresh but
            // no content there adds nothing.
            if (startPos!=-1 && contentPos!=-1 && endPos!=-1 && endPos>contentPos && isRefresh==true) {

                    contentString = parserPrep.getAttrib(contentPos, endPos);

                    if (contentString != null && contentString.length() > 0) {

                        String parsedURL = parseContentToURL(contentString);

                        if (parsedURL != null) {

                            HttpRefreshLink link = new HttpRefreshLink();

                            link.setReferrerURL(pw.getURL());
                            link.setStartPos(startPos);
                            // The end is one past the ">", so the span covers the whole tag.
                            link.setEndPos(endPos+1);
                            FinalizedURL finalizedURL = URLFinalizer.finalizeURL(parserPrep.getBaseURL(), pw.getURL(), parsedURL);

                            link.setOriginalyFileProtocol(finalizedURL.isOriginalyFileProtocol());
                            link.setURL(finalizedURL.getUrl());
                            link.setMalformedURLException(finalizedURL.getMalformedURLException());

                            links.add(link);

                        }

                    }

            }

            // End of page?
            if (startPos==-1 || endPos==-1) {
                break;
            }
            pos = endPos + 1;

        }

        return links;

    }

    /*
     * Extracts the URL from a content value such as "5;URL=about.html".
     */
    private static String parseContentToURL(String contentString) {
        // Content without ";", such as "5", a plain reload, yields no link.
        if (!contentString.contains(";")) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(contentString, ";");

        // StringTokenizer drops empty tokens, so ";URL=x" has only one token; it is consumed as
        // the delay below and the method returns null.
        if (!st.hasMoreTokens()) {
            return null;
        }

        st.nextToken();

        if (!st.hasMoreTokens()) {
            return null;
        }

        // Only the second token is used: for "0; url=a;b" it is "url=a" and the result is "a". A
        // second token that does not start with url, as in "5;about.html", is returned unchanged.
        String urlString = st.nextToken().trim();

        if (urlString.toLowerCase().startsWith("url")) {

            urlString = urlString.substring(3);// strip the word url
            StringBuilder sb = new StringBuilder();

            // loop the remaining string
            boolean gotNonSkipCharacter = false;// a skip char is white space or =
            // Leading "=" and spaces are dropped until the first other character, after which
            // everything is kept, so "URL = about.html" gives "about.html".
            for (int i = 0; i < urlString.length(); i++) {
                char c = urlString.charAt(i);
                if (gotNonSkipCharacter) {
                    sb.append(c);
                } else {
                    if (c != '=' && c != ' ') {
                        gotNonSkipCharacter = true;
                        sb.append(c);
                    }
                }
            }

            urlString = sb.toString();
        }

        // An empty result, as from "5;URL=", gives null so no link is made.
        return urlString.length() == 0 ? null : urlString;
    }

}
