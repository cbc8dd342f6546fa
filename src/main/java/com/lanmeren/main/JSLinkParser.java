/*
 * Collects script src references from a prepared page as JSLink objects, resolved against the page
 * and base URLs.
 */
package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

public class JSLinkParser {

	public static List<JSLink> parseJSLinks(PageWrapper pw) {
		ParserPrep parserPrep = pw.getParserPrep();
		List<JSLink> links = new ArrayList<JSLink>();
		for (int pos = 0; pos != parserPrep.getPageLength() - 1;) {
			String url = null;
			int openPos = parserPrep.findNextString(pos, "<script");
			// Both searches start at the tag, so a src found after the tag's closing > belongs to
			// later markup and is rejected below.
			int srcPos = parserPrep.findNextString(openPos, "src");
			int closePos = parserPrep.findNextString(openPos, ">");
			boolean hrefFound = true;
			if (openPos == -1 || srcPos == -1 || closePos == -1 || closePos <= srcPos) {
				hrefFound = false;
			}
			if (hrefFound) {
				url = parserPrep.getAttrib(srcPos, closePos);
				if (url != null && url.length() > 0) {
					JSLink link = new JSLink();
					link.setReferrerURL(pw.getURL());
					link.setStartPos(openPos);
					link.setEndPos(closePos + 1);
					FinalizedURL finalizedURL = URLFinalizer.finalizeURL(parserPrep.getBaseURL(), pw.getURL(), url);
					link.setOriginalyFileProtocol(finalizedURL.isOriginalyFileProtocol());
					link.setURL(finalizedURL.getUrl());
					link.setMalformedURLException(finalizedURL.getMalformedURLException());
					links.add(link);
				}
			}
			// Stops once no further script tag or closing > is found (-1); otherwise scanning
			// resumes just past this tag.
			if (openPos == -1 || closePos == -1) {
				break;
			}
			pos = closePos + 1;
		}
		return links;
	}
}
