/*
 * Collects the links of one page: anchors with an href, as text or image links, and the anchors
 * inside image maps. All work happens in the constructor, which runs findTaggedLinks and then
 * findImageMaps over the ParserPrep of the given PageWrapper. As a result, the list holds every
 * anchor link before any image-map link. Each accepted link is resolved by URLFinalizer against
 * the page's base URL and own URL, and links whose scheme isOKProtocol rejects are skipped.
 * getHyperLinks returns that same list, not a copy.
 */
package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds and parses HyperLinks in HTML content.
 */
public class HyperLinkParser {

	private List<HyperLink> links;

	private ParserPrep parserPrep;

	private TextUtils tu;

	private PageWrapper pw;

	public HyperLinkParser(PageWrapper pw) {
		this.pw = pw;

		tu = new TextUtils();

		parserPrep = pw.getParserPrep();

		links = new ArrayList<HyperLink>(10);

		findTaggedLinks();

		findImageMaps();

	}

	/**
	 * Each "<map" is paired with the next "map>" after it; pos then moves one character on, so the
	 * next search finds the following "<map".
	 */
	private void findImageMaps() {
		int pos = 0;
		while (pos < parserPrep.getPageLength() - 1 && pos != -1) {
			pos = parserPrep.findNextString(pos, "<map");
			if (pos != -1) {
				int end = parserPrep.findNextString(pos, "map>");
				if (end != -1) {
					findImageMapAreas(pos, end);
				}
			}
			if (pos != -1) {
				pos++;
			}
		}
	}

	/**
	 * Searches any tag that begins with "<a", which includes "<area", between the map's start and
	 * end; the " href" and the ">" found must both fall before endOfMap and the href before the
	 * ">".
	 */
	private void findImageMapAreas(int startOfMap, int endOfMap) {

		int pos = startOfMap;

		while (pos < parserPrep.getPageLength() - 1 && pos != -1
				&& pos < endOfMap) {
			String url = null;

			pos = parserPrep.findNextString(pos, "<a");

			int startPos = pos;

			int hrefPos = parserPrep.findNextString(pos, " href");

			int areaEnd = parserPrep.findNextString(pos, ">");

			boolean stillValid = true;

			if (pos != -1 && hrefPos != -1
				&& areaEnd != -1 && pos < endOfMap && hrefPos < areaEnd
					&& areaEnd < endOfMap) {

				url = parserPrep.getURL(hrefPos);

				if (url != null) {
					// Moving past the URL's length keeps the next "<a" search from matching inside
					// the same value.
					pos += url.length();
				}

				if (url == null || url.length() == 0) {
					stillValid = false;
				}
			} else {
				stillValid = false;
			}

			if (stillValid == true && isOKProtocol(url)) {

				HyperLink link = new HyperLink(HyperLink.IMAGEMAP);

				link.setReferrerURL(pw.getURL());

				link.setStartPos(startPos);
				link.setEndPos(areaEnd + 1);

				FinalizedURL finalizedURL = URLFinalizer.finalizeURL(
						parserPrep.getBaseURL(), pw.getURL(), url);

				link.setOriginalyFileProtocol(finalizedURL
						.isOriginalyFileProtocol());
				link.setURL(finalizedURL.getUrl());
				link.setBookmark(finalizedURL.getBookmark());
				link
						.setMalformedURLException(finalizedURL
								.getMalformedURLException());

				links.add(link);

			}
			if (pos != -1) {
				pos++;
			}
		}
	}

	private void findTaggedLinks() {
		int pos = 0;

		// Each pass handles the next "<a"; pos becomes start + 2 even when the link is rejected,
		// and the loop breaks only once no "<a" is left.
		while (pos != parserPrep.getPageLength() - 1) {

			String url = null;
			String linkName = null;

			int start = parserPrep.findNextString(pos, "<a");

			int end = -1;

			int hrefPos = parserPrep.findNextString(start, "href");

			// skip all href matches that do not have a quote or whitespace
			// before them
			while ((hrefPos != -1 && !parserPrep.isWhitespaceOrQuoteMarkAt(hrefPos - 1))
					&& hrefPos + 1 < parserPrep.getPageLength() - 1) {
				hrefPos = parserPrep
						.findNextString(hrefPos + 1, "href");
			}

			boolean stillValid = true;

			// "<a" must be followed immediately by whitespace
			if (start != -1 && parserPrep.isWhitespaceAt(start + 2)
					&& hrefPos != -1) {

				int nameStart = -1;

				// The first ">" after start closes the opening tag; the href value is read up to
				// it.
				int after_a_end = parserPrep.findNextString(start, ">");

				if (after_a_end != -1) {
					url = parserPrep.getAttrib(hrefPos, after_a_end);
				}

				if (url != null && url.length() > 0) {

					int image_pos = parserPrep.findNextString(start, "<img");

					int image_src_pos = parserPrep.findNextString(start, "src");

					nameStart = parserPrep.findNextString(start, ">");

					// end is the "/a>" after the opening tag; the later end + 3 puts the link's
					// end just past it.
					end = parserPrep.findNextString(nameStart, "/a>");

					// an href beyond the end of the opening tag marks a bookmark
					boolean bookMark = false;

					if (after_a_end == -1 || hrefPos > after_a_end) {
						// Such an anchor is then rejected by the final else below, since both
						// other branches need bookMark to be false.
						bookMark = true;
						end = start;
					}

					// An img with a src before "/a>" makes an IMAGE link with no text; otherwise
					// the enclosed text, after clean-up, makes a TEXT link.
					if (image_pos != -1 && image_pos < end
							&& image_src_pos != -1 && image_src_pos < end
							&& end != -1 && bookMark == false) {
						// is image
					} else if (nameStart != -1 && end != -1
							&& bookMark == false) {
						// Newlines and &nbsp; become spaces and markup is removed, so
						// "<b>Home</b>" gives "Home"; empty text is rejected.
						linkName = removeBlanks(formatLinkText(parserPrep
								.getPage().substring(nameStart + 1, end)))
								.trim();
						if (linkName.length() < 1) {
							stillValid = false;
						}
					} else {
						stillValid = false;
					}
				} else {
					stillValid = false;
				}
			} else {
				stillValid = false;
			}

			if (stillValid) {
				if (isOKProtocol(url)) {
					HyperLink link = new HyperLink(
							linkName != null ? HyperLink.TEXT : HyperLink.IMAGE);

					if (linkName != null) {
						link.setText(linkName);
					}

					link.setReferrerURL(pw.getURL());

					link.setStartPos(start);
					link.setEndPos(end + 3);
					FinalizedURL finalizedURL = URLFinalizer.finalizeURL(
							parserPrep.getBaseURL(), pw.getURL(), url);

					link.setOriginalyFileProtocol(finalizedURL
							.isOriginalyFileProtocol());
					link.setURL(finalizedURL.getUrl());
					link.setBookmark(finalizedURL.getBookmark());
					link.setMalformedURLException(finalizedURL
							.getMalformedURLException());

					links.add(link);

				}
			} else {
				if (start == -1)
					break;
			}

			// start+2 ensures that the search for the next URL is not
			// restricted to search within start and end.
			pos = start + 2;

		}

	}

	/*
	 * Returns false if url starts with javascript, mailto or another
	 * non-crawlable scheme
	 */
	private static boolean isOKProtocol(String url) {

		// Case is folded first, so "JavaScript:" and "MAILTO:" are rejected too; a URL with any
		// other scheme, or a relative path, is accepted.
		String urlLowerCase = url.toLowerCase();

		if (urlLowerCase.startsWith("javascript:")
				|| urlLowerCase.startsWith("mailto:")
				|| urlLowerCase
						.startsWith("&#109;&#097;&#105;&#108;&#116;&#111;&#058;") // mailto
				|| urlLowerCase
						.startsWith("&#109;&#97;&#105;&#108;&#116;&#111;&#58;") // mailto
				|| urlLowerCase.startsWith("callto:")
				|| urlLowerCase.startsWith("skype:")
				|| urlLowerCase.startsWith("gtalk:")
				|| urlLowerCase.startsWith("msnim:")
				|| urlLowerCase.startsWith("ymsgr:")
				|| urlLowerCase.startsWith("tel:")
				|| urlLowerCase.startsWith("aim:")
				|| urlLowerCase.startsWith("data:")
		) {
			return false;
		} else {

			return true;

		}
	}

	private String removeBlanks(String string) {
		StringBuffer sb = new StringBuffer(string);
		// Every '~' is removed; i is stepped back after each deletion so the character shifted
		// into that slot is checked too. A '~' that was already in the link text is removed as
		// well.
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '~') {
				sb.deleteCharAt(i);
				i--;
			}
		}
		return sb.toString();
	}

	private String formatLinkText(String text) {

		StringBuffer sb = new StringBuffer(text);
		// remove line breaks;
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '\n') {
				sb.setCharAt(i, ' ');
			}
		}

		// replace &nbsp; with whitespace
		int lastPos = 0;
		while (lastPos != -1) {
			// Searches from 0 each time, since every match is replaced by one space until none
			// remains.
			lastPos = tu.findNextStringIgnoreQuotes(sb.toString(), 0, "&nbsp;");
			if (lastPos != -1) {
				sb.delete(lastPos, lastPos + 6);
				sb.insert(lastPos, ' ');
			}
		}

		// mark tag characters with '~' so removeBlanks can strip them
		boolean inTag = false;

		// Everything from '<' to '>' becomes '~', and a space is put before each closing '~' so
		// text on either side of a tag stays apart: "a<br>b" becomes "a~~~ ~b" and then "a b" in
		// removeBlanks. The insert moves the '~' one place on, where the next pass leaves it
		// alone.
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '<') {
				inTag = true;
				sb.setCharAt(i, '~');
			} else if (sb.charAt(i) == '>') {
				inTag = false;
				sb.setCharAt(i, '~');
				sb.insert(i, ' ');
			} else if (inTag == true) {
				sb.setCharAt(i, '~');
			}
		}
		return sb.toString();
	}

	/**
	 * Returns a List containing all the Links found within the PageWrapper
	 * given in the constructor.
	 *
	 * @return List
	 */
	public List<HyperLink> getHyperLinks() {
		return links;
	}

	public ParserPrep getParserPrep() {
		return parserPrep;
	}

	

}
