/*
 * Builds the HTML of exported report pages into StringBuilders, with an IndentToken tracking
 * nesting so each emitted line is indented to its depth. Callers write result blocks into a page
 * buffer: error results, plain page lists, or SEO keyphrases with their page reports. Then
 * prependHeader inserts the document head, CSS and top navigation at the start, and appendFooter
 * closes every element the header opened. Colors, title, logo, description and navigation come
 * from the branding settings in the persistence root when branding is enabled, and from fixed
 * defaults otherwise. The icon IDs collected while rows are written decide which icon CSS classes
 * the header emits.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSColorRGB;
import com.lanmeren.persistence.impl.PSFilter;
import com.lanmeren.persistence.impl.PSHtmlExportBranding;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.seo.SeoOptMarkManager;
import com.lanmeren.seo.SeoViewUtils;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class HTMLExportGenerator {

	// report header
	public static void prependHeader(String siteURL, String tabName, String prevPageFilename, String nextPageFilename, int pageNo, int pageCount, IndentToken it, StringBuilder pageSB, Set<Integer> usedIconIDs, boolean isErrors, boolean isSEO) {
		// The header is built in its own buffer and inserted at offset 0 of pageSB, so it can be
		// produced after the body rows. By then usedIconIDs holds every icon those rows used, and
		// only those icons get CSS classes. The indent ends four levels deeper than it started
		// (html, body, container, body div), and appendFooter undoes this.
		StringBuilder sb = new StringBuilder();

		appendLine(sb, it, "<!DOCTYPE html>");
		appendLine(sb, it, "<html>");
		it.increase();
		appendLine(sb, it, "<head>");
		it.increase();
		appendLine(sb, it, "<meta charset='utf-8'>");
		appendLine(sb, it, "<title>" + getEncodedTitleText() + "</title>");

		appendLine(sb, it, "<style type='text/css'>");
		it.increase();
		// The SEO classes are added only for SEO exports; the phrase and page report methods below
		// rely on them.
		addHeaderCss(sb, it, usedIconIDs);
		if (isSEO)
			addHeaderCssSeo(sb, it);
		it.decrease();
		appendLine(sb, it, "</style>");

		it.decrease();
		appendLine(sb, it, "</head>");

		appendLine(sb, it, "<body>");
		it.increase();
		appendLine(sb, it, "<div id='container'>");
		it.increase();
		appendLine(sb, it, "<div id='body'>");
		it.increase();

		addHeaderTable(sb, it, siteURL, tabName);
		// The description paragraph is written only on page 1, and only when branding is enabled
		// and the matching description flag is set. The errors text is tested first; the SEO text
		// is used only when the errors branch does not apply.
		if (isErrors && pageNo == 1 && PSM.getIns().getPRoot().getHtmlExportBranding().isEnabled() && PSM.getIns().getPRoot().getHtmlExportBranding().isErrorsDescriptionEnabled())
			addDescriptionText(sb, it, false);
		else if(isSEO && pageNo == 1 && PSM.getIns().getPRoot().getHtmlExportBranding().isEnabled() && PSM.getIns().getPRoot().getHtmlExportBranding().isSeoDescriptionEnabled())
			addDescriptionText(sb, it, true);

		// Navigation always shows when branding is off; with branding on it follows the nav flag.
		// appendFooter tests the same condition, so the top and bottom bars appear together.
		if (!PSM.getIns().getPRoot().getHtmlExportBranding().isEnabled() || PSM.getIns().getPRoot().getHtmlExportBranding().isNavEnabled()) {
			addNav(sb, it, prevPageFilename, nextPageFilename, pageNo, pageCount, true);
		}

		pageSB.insert(0, sb.toString());
	}

	/**
	 * Expects the indent left by prependHeader and the body rows. It closes the #body div, writes
	 * the footer, then closes container, body and html, lowering the indent by four levels in
	 * total. It returns the whole page text held in sb.
	 */
	public static String appendFooter(StringBuilder sb, IndentToken it, String prevPageFilename, String nextPageFilename, int pageNo, int pageCount) {
		if (!PSM.getIns().getPRoot().getHtmlExportBranding().isEnabled() || PSM.getIns().getPRoot().getHtmlExportBranding().isNavEnabled()) {
			addNav(sb, it, prevPageFilename, nextPageFilename, pageNo, pageCount, false);
		}

		String bevelColor1 = getHexColor(PSHtmlExportBranding.bevelColor1_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getBevelColor1());
		String bevelColor2 = getHexColor(PSHtmlExportBranding.bevelColor2_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getBevelColor2());
		String textColor = getHexColor(PSHtmlExportBranding.headerFooterTextColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterTextColor());
		String textShadowColor = getHexColor(PSHtmlExportBranding.headerFooterTextShadowColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterTextShadowColor());
		String backgroundColor = getHexColor(PSHtmlExportBranding.headerFooterBackgroundColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterBackgroundColor());

		// Closes the #body div opened at the end of the header.
		it.decrease();
		appendLine(sb, it, "</div>");

		// footer
		appendLine(sb, it, "<div id='footer'>");
		it.increase();

		// Mirrors the header bevel in reverse order: a 1px strip in bevelColor2 sits above a top
		// border in bevelColor1, giving a two-tone edge.
		appendLine(sb, it, "<div style='width:100%;height:1px;background:" + bevelColor2 + ";'></div>");
		appendLine(sb, it, "<div style='width:100%;height:30px;background:" + backgroundColor + ";border-top-width:1px;border-top-style:solid;border-top-color:" + bevelColor1 + ";'>");
		it.increase();
		// The pattern yields an abbreviated month name, a two-digit day and a four-digit year
		// joined by hyphens, in the default locale.
		String date = new SimpleDateFormat("MMM-dd-yyyy").format(new Date());
		appendLine(sb, it, "<div style='padding-left:30px;padding-top:6px;font-size:10px; color:" + textColor + "; text-shadow: 0px 1px " + textShadowColor + ";'>Generated by <a target = '_blank' href='http://www.reportvendor.example'>LanmeRen</a> v" + Main.versionString
				+ " on " + date + "</div>");
		it.decrease();
		appendLine(sb, it, "</div>");
		it.decrease();

		appendLine(sb, it, "</div>");
		it.decrease();
		appendLine(sb, it, "</div>");

		it.decrease();
		appendLine(sb, it, "</body>");
		it.decrease();
		appendLine(sb, it, "</html>");

		return sb.toString();
	}

	private static String getLineNosText(Problem problem) {
		List<Integer> lineNos = Utils.getSortedAndValidatedLineNumbers(problem);
		if (lineNos == null)
			return "";

		StringBuilder lineNoSB = new StringBuilder();
		lineNoSB.append(" (Line" + (lineNos.size() == 1 ? " " : "s "));
		int count = 0;
		for (Integer lineNo : lineNos) {
			if (count != 0)
				lineNoSB.append(", ");
			lineNoSB.append(lineNo);

			if (++count == 10 && lineNos.size() > 15) {
				lineNoSB.append(" + " + (lineNos.size() - 10) + " more");
				break;
			}
		}
		lineNoSB.append(")");
		return lineNoSB.toString();
	}

	/**
	 * A null filename omits that link, so a page with no predecessor shows no Previous link. The
	 * top flag picks navTop or navBottom, whose CSS padding differs.
	 */
	private static void addNav(StringBuilder sb, IndentToken it, String prevPageFilename, String nextPageFilename, int pageNo, int pageCount, boolean top) {
		StringBuilder navSB = new StringBuilder("<div class = '" + (top ? "navTop" : "navBottom") + "'>");

		if (prevPageFilename != null)
			navSB.append("<a href='" + prevPageFilename + "'>Previous</a>&nbsp;&nbsp;");

		// The counter is written in every case, e.g. "Page 2 / 5".
		navSB.append("<b>Page " + pageNo + " / " + pageCount + "</b>");

		if (nextPageFilename != null)
			navSB.append("&nbsp;&nbsp;<a href='" + nextPageFilename + "'>Next</a> ");

		navSB.append("</div>");

		appendLine(sb, it, navSB.toString());
	}

	/**
	 * Writes a one-row table with the logo on the left and the title plus site and tab lines on
	 * the right, framed by bevel lines. The indent returns to its starting level.
	 */
	private static void addHeaderTable(StringBuilder sb, IndentToken it, String siteURL, String tabName) {
		String backgroundColor = getHexColor(PSHtmlExportBranding.headerFooterBackgroundColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterBackgroundColor());
		String bevelColor1 = getHexColor(PSHtmlExportBranding.bevelColor1_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getBevelColor1());
		String bevelColor2 = getHexColor(PSHtmlExportBranding.bevelColor2_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getBevelColor2());

		appendLine(sb, it, "<div style='width:100%;background:" + backgroundColor + ";border-bottom-width:1px;border-bottom-style:solid;border-bottom-color:" + bevelColor1 + ";'>");
		it.increase();

		appendLine(sb, it, "<table style='padding:10px'>");
		it.increase();

		appendLine(sb, it, "<tr>");
		it.increase();

		appendLine(sb, it, "<td style='padding-left:18px;'>");
		it.increase();
		addLogoImageHTML(sb, it);
		it.decrease();
		appendLine(sb, it, "</td>");

		appendLine(sb, it, "<td style='padding-left:20px;'>");
		it.increase();
		addTitleHTML(sb, it);
		addLineUnderTitleHTML(sb, it, siteURL, tabName);
		it.decrease();
		appendLine(sb, it, "</td>");

		it.decrease();
		appendLine(sb, it, "</tr>");

		it.decrease();
		appendLine(sb, it, "</table>");

		it.decrease();
		appendLine(sb, it, "</div>");

		// This bevelColor2 strip under the bevelColor1 border forms the header's lower edge. Its
		// 20px bottom margin separates the header from the description or navigation that follows.
		appendLine(sb, it, "<div style='width:100%;height:1px;background:" + bevelColor2 + ";margin-bottom:20px;'></div>");
	}

	/**
	 * Writes the page-wide CSS. Each Hidden class pairs with a normal class of the same size but
	 * grey #828282, used for ignored pages and problems.
	 */
	private static void addHeaderCss(StringBuilder sb, IndentToken it, Set<Integer> usedIconIDs) {
		String headingTextColor = getHexColor(PSHtmlExportBranding.headerFooterTextColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterTextColor());
		String headingTextShadowColor = getHexColor(PSHtmlExportBranding.headerFooterTextShadowColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterTextShadowColor());
		String descriptionTextColor = getHexColor(PSHtmlExportBranding.descriptionTextColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getDescriptionTextColor());

		appendLine(sb, it, "html {margin: 0px; padding: 0px; height:100%;}");

		appendLine(sb, it, "body {margin: 0px; padding: 0px; height:100%; background: " + getHexColor(PSHtmlExportBranding.bodyBackgroundColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getBodyBackgroundColor())
				+ "; font-family: Arial, Helvetica, sans-serif;}");
		appendLine(sb, it, "img, a img {border: 0px;}");
		appendLine(sb, it, "h1 {font-size:22px; color:" + headingTextColor + "; padding:0px; margin:0px; text-shadow: 0px 1px " + headingTextShadowColor + ";}");
		appendLine(sb, it, "h2 {font-size:14px; color:" + headingTextColor + "; padding:0px; margin:0px; text-shadow: 0px 1px " + headingTextShadowColor + ";}");
		appendLine(sb, it, ".description {width:800px;padding-left:30px;font-size:14px; color:" + descriptionTextColor + ";}");
		appendLine(sb, it, ".result {padding-bottom:20px;padding-left:30px}");
		appendLine(sb, it, ".resultTitle {font-size:15px; color:#0000ff; padding:0px; margin: 0px;}");
		appendLine(sb, it, ".resultTitleHidden {font-size:15px; color:#828282; padding:0px; margin: 0px;}");
		appendLine(sb, it, ".resultUrlHTML {font-size:12px; color:#008000; padding:0px; margin: 0px;}");
		appendLine(sb, it, ".resultUrlHTMLHidden {font-size:12px; color:#828282; padding:0px; margin: 0px;}");
		appendLine(sb, it, ".resultUrlCSS {font-size:12px; color:#805700; padding:0px; margin: 0px;}");
		appendLine(sb, it, ".resultUrlCSSHidden {font-size:12px; color:#828282; padding:0px; margin: 0px;}");
		appendLine(sb, it, ".resultText {font-size:12px; color:#1e1e1e; padding:0px; margin: 0px;}");
		appendLine(sb, it, ".resultTextHidden {font-size:12px; color:#828282; padding:0px; margin: 0px;}");

		appendLine(sb, it, ".navTop {");
		it.increase();
		appendLine(sb, it, "padding-left: 30px;padding-bottom:30px;");
		appendLine(sb, it, "font-size:14px;");
		it.decrease();
		appendLine(sb, it, "}");

		appendLine(sb, it, ".navBottom {");
		it.increase();
		appendLine(sb, it, "padding-left: 30px;padding-bottom:20px;padding-top:5px;");
		appendLine(sb, it, "font-size:14px;");
		it.decrease();
		appendLine(sb, it, "}");

		// #container is at least full height and relatively positioned, so the absolutely
		// positioned #footer sits at its bottom. The 30px padding on #body matches the footer
		// height, so the last rows are not covered.
		appendLine(sb, it, "#container {");
		it.increase();
		appendLine(sb, it, "min-height:100%;");
		appendLine(sb, it, "position:relative; border-color:red;");
		it.decrease();
		appendLine(sb, it, "}");

		appendLine(sb, it, "#body {");
		it.increase();
		appendLine(sb, it, "padding-bottom:30px;");
		it.decrease();
		appendLine(sb, it, "}");

		appendLine(sb, it, "#footer {");
		it.increase();
		appendLine(sb, it, "position:absolute;");
		appendLine(sb, it, "bottom:0;");
		appendLine(sb, it, "width:100%;");
		appendLine(sb, it, "height:30px;");
		appendLine(sb, it, "background:" + getHexColor(PSHtmlExportBranding.headerFooterBackgroundColor_Default, PSM.getIns().getPRoot().getHtmlExportBranding().getHeaderFooterBackgroundColor()) + ";");
		it.decrease();
		appendLine(sb, it, "}");

		// Emits an icon class only for IDs that rows recorded in usedIconIDs, so inline images for
		// checks not shown stay out of the page. Each key is first mapped through
		// getCheckIDWithUserSearchHack, and the image is then looked up under the mapped ID.
		for (Integer id : ChecksView.getCheckImagesEnabled().keySet()) {
			id = getCheckIDWithUserSearchHack(id);
			if (!usedIconIDs.contains(id))
				continue;
			appendLine(sb, it, "." + getCSSClassNameForCheckID(id) + " {");
			it.increase();
			appendLine(sb, it, "width:16px;");
			appendLine(sb, it, "height:16px;");
			appendLine(sb, it, "background-image:url(\"" + Base64ImageHandler.getPNGImageURL(ChecksView.getCheckImagesEnabled().get(id)) + "\")");
			it.decrease();
			appendLine(sb, it, "}");
		}
	}

	/**
	 * Maps any ID outside the hardwired check hash codes to the hash code of "UserSearch.java", so
	 * all such searches share one icon and CSS class. The two slow-check hash codes keep their own
	 * IDs even when they are not in that set. Row writers and the CSS loop both apply this
	 * mapping, which keeps class names in step.
	 */
	private static int getCheckIDWithUserSearchHack(int id) {
		boolean isSlowSpecialCase = id == "SlowLinks.java".hashCode() || id == "SlowImages.java".hashCode();
		if (!ChecksView.getAllHardwiredCheckHashCodes().contains(id) && !isSlowSpecialCase)
			id = "UserSearch.java".hashCode();
		return id;
	}

	/**
	 * Hash codes can be negative, so the minus sign becomes 'N': -42 gives "iconN42" and 42 gives
	 * "icon42".
	 */
	private static String getCSSClassNameForCheckID(int id) {
		return ("icon" + id).replace('-', 'N');
	}

	private static void addTitleHTML(StringBuilder sb, IndentToken it) {
		appendLine(sb, it, "<h1>" + getEncodedTitleText() + "</h1>");
	}

	/**
	 * Both values are HTML-escaped, so characters such as & or < in a URL render as text.
	 */
	private static void addLineUnderTitleHTML(StringBuilder sb, IndentToken it, String siteURL, String tabName) {
		appendLine(sb, it, "<h2>" + "Site: " + StringEscapeUtils.escapeHtml4(siteURL) + "<br />Tab: " + StringEscapeUtils.escapeHtml4(tabName) + "</h2>");
	}

	/**
	 * Escaping runs before newlines become <br /> tags; in the reverse order the tags themselves
	 * would be escaped and shown as text.
	 */
	private static void addDescriptionText(StringBuilder sb, IndentToken it, boolean isSeo) {
		String text = isSeo ? PSM.getIns().getPRoot().getHtmlExportBranding().getSeoDescriptionText() : PSM.getIns().getPRoot().getHtmlExportBranding().getErrorsDescriptionText();
		text = StringEscapeUtils.escapeHtml4(text);
		text = text.replace("\n", "<br />");
		appendLine(sb, it, "<p class = 'description'>" + text + "</p>");
	}

	/**
	 * The same escaped title serves both the <title> element and the <h1> heading.
	 */
	private static String getEncodedTitleText() {
		if (PSM.getIns().getPRoot().getHtmlExportBranding().isEnabled())
			return StringEscapeUtils.escapeHtml4(PSM.getIns().getPRoot().getHtmlExportBranding().getTitle());
		else
			return StringEscapeUtils.escapeHtml4("LanmeRen Report");
	}

	/**
	 * The custom logo is used only when branding is on and a logo is set; otherwise the default
	 * base64 PNG is used. The string goes straight into a data URI.
	 */
	private static void addLogoImageHTML(StringBuilder sb, IndentToken it) {
		String base64Image = PSM.getIns().getPRoot().getHtmlExportBranding().isEnabled() && PSM.getIns().getPRoot().getHtmlExportBranding().getLogoImageBase64() != null ? PSM.getIns().getPRoot().getHtmlExportBranding().getLogoImageBase64()
				: PSHtmlExportBranding.logoImageBase64_Default;
		appendLine(sb, it, "<img src='data:image/png;base64," + base64Image + "' alt = '' />");
	}

	/**
	 * userColor is read only when branding is enabled; otherwise the supplied default is used.
	 */
	private static String getHexColor(Color defaultColor, PSColorRGB userColor) {
		if (PSM.getIns().getPRoot().getHtmlExportBranding().isEnabled())
			return getColorAsHex(userColor.getColor());
		else
			return getColorAsHex(defaultColor);
	}

	/**
	 * getRGB returns an ARGB int. For an opaque color the hex string has eight digits beginning
	 * with "ff", and substring(2) drops the alpha: opaque red 0xFFFF0000 gives "ffff0000", then
	 * "#ff0000".
	 */
	private static String getColorAsHex(Color color) {
		return "#" + Integer.toHexString(color.getRGB()).substring(2);
	}

	/**
	 * Prefixes the current indent and ends the line; depth comes from the increase and decrease
	 * calls around each element.
	 */
	private static void appendLine(StringBuilder sb, IndentToken it, String text) {
		sb.append(it.getIndent() + text + "\n");
	}

	/**
	 * escapeHtml4 leaves apostrophes unchanged, and every href here is single-quoted, so ' becomes
	 * &#39; to keep a URL from ending the attribute early. A null value is returned as null.
	 */
	private static String escapeAttribute(String value) {
		String escaped = StringEscapeUtils.escapeHtml4(value);
		return escaped == null ? null : escaped.replace("'", "&#39;");
	}

	/**
	 * Writes one result block: a numbered title linking to the URL, the URL line, then a table of
	 * problem rows. The ignore lists are checked per page. An ignored page gets an unlinked grey
	 * title and the Hidden URL class, and its rows are greyed.
	 */
	public static void appendErrorPage(PageWrapper pw, StringBuilder sb, IndentToken it, Set<Integer> usedIconIDs, PSFilter psFilter) {
		IgnoreResultChecker ignoreResultChecker = new IgnoreResultChecker(AfterTrawlIgnoreLists.getInstance().getIgnorePageList(), AfterTrawlIgnoreLists.getInstance().getIgnoreProblemList());

		boolean ignorePage = ignoreResultChecker.isIgnorePage(pw);
		List<Integer> ignoreProblems = ignoreResultChecker.getIgnoreProblems(pw);

		appendLine(sb, it, "<div class = 'result'>");
		it.increase();

		if (!ignorePage)
			appendLine(sb, it, "<p class = 'resultTitle'><a href='" + escapeAttribute(pw.getURL()) + "' target = '_blank'>" + pw.getProblemResultNo() + ". " + StringEscapeUtils.escapeHtml4(pw.getDisplayableTitle()) + "</a></p>");
		else
			appendLine(sb, it, "<p class = 'resultTitleHidden'>" + pw.getProblemResultNo() + ". " + StringEscapeUtils.escapeHtml4(pw.getDisplayableTitle()) + "</p>");

		// The class name is built from two parts, e.g. "resultUrlHTML" plus "Hidden" gives
		// "resultUrlHTMLHidden", matching the CSS pairs in addHeaderCss.
		appendLine(sb, it, "<p class = '" + (pw.isHTML() ? "resultUrlHTML" : "resultUrlCSS") + (ignorePage ? "Hidden" : "") + "'>" + StringEscapeUtils.escapeHtml4(pw.getURL()) + "</p>");

		appendLine(sb, it, "<table style = 'padding-left:20px'>");
		it.increase();

		appendErrorRows(pw, sb, it, usedIconIDs, psFilter, ignorePage, ignoreProblems);

		it.decrease();
		appendLine(sb, it, "</table>");

		it.decrease();
		appendLine(sb, it, "</div>");
	}

	/**
	 * Writes one table row per shown problem. Callers must have opened a table at the current
	 * indent. Each row's icon ID is added to usedIconIDs for the header CSS.
	 */
	private static void appendErrorRows(PageWrapper pw, StringBuilder sb, IndentToken it, Set<Integer> usedIconIDs, PSFilter psFilter, boolean ignorePage, List<Integer> ignoreProblems) {

		// Starts at -1 and is incremented before the filter test, so it equals the problem's index
		// in getProblems() even when rows are skipped. That index is what ignoreProblems is
		// checked against.
		int problemNo = -1;

		for (Problem problem : pw.getProblems()) {
			problemNo++;

			// When the filter hides other errors, only problems whose searcher hash is in the
			// filter set get rows; a null filter shows all of them.
			if (psFilter != null && psFilter.isFilterOnErrorsEnabled() && psFilter.isHideOtherErrors() && !psFilter.getFilterOn().contains(problem.getSearcherHashCode()))
				continue;

			appendLine(sb, it, "<tr>");
			it.increase();

			// In a restricted trial, a hidden problem's row becomes a purchase prompt spanning
			// both columns, and no icon ID is recorded for it.
			if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problem.isHidden()) {
				appendLine(sb, it, "<td colspan = '2'>");
				it.increase();
				appendLine(sb, it, "<p class = 'resultTextHidden'><b>Please <a href='http://reportvendor.example/purchase.htm'>Buy Now</a> to see this error.</b></p>");
				it.decrease();
				appendLine(sb, it, "</td>");
			} else {
				// A problem is greyed when its page is ignored, when its index is in
				// ignoreProblems, or when its misspelled word, lowercased, is in the user
				// dictionary.
				boolean errorIgnored = ignorePage;

				if (!errorIgnored && ignoreProblems.contains(problemNo))
					errorIgnored = true;
				else if (problem.getWronglySpelledWord() != null && PSM.getIns().getPRoot().getCheckTypeSpelling().getUserDictionary().contains(problem.getWronglySpelledWord().toLowerCase()))
					errorIgnored = true;

				int errorHashID = problem.getSearcherHashCode();
				errorHashID = getCheckIDWithUserSearchHack(errorHashID);
				// Recording the mapped ID makes the header emit the CSS class this row's icon div
				// refers to.
				usedIconIDs.add(errorHashID);

				appendLine(sb, it, "<td>");
				it.increase();
				// Ignored rows show the icon at half opacity and the text in the same grey as the
				// Hidden classes.
				String ignoreCss = errorIgnored ? " style = 'opacity: 0.5;'" : "";
				appendLine(sb, it, "<div class = '" + getCSSClassNameForCheckID(errorHashID) + "'" + ignoreCss + "></div>");
				it.decrease();
				appendLine(sb, it, "</td>");

				appendLine(sb, it, "<td>");
				it.increase();
				// Non-ignored text takes a color chosen from the problem's searcher hash.
				String color = errorIgnored ? "#828282" : HTMLUtils.getColorForProblemHash(problem.getSearcherHashCode());
				appendLine(sb, it, "<p class = 'resultText' style = 'color:" + color + "'><b>" + problem.getResultsListName() + "</b><i>" + getLineNosText(problem) + "</i></p>");
				it.decrease();
				appendLine(sb, it, "</td>");
			}

			it.decrease();
			appendLine(sb, it, "</tr>");

		}
	}

	/**
	 * Writes a plain entry with a numbered linked title and the URL line. It numbers by
	 * getResultNo rather than getProblemResultNo, and has no problem rows or ignore handling.
	 */
	public static void appendAllPagesFile(PageWrapper pw, StringBuilder sb, IndentToken it) {

		appendLine(sb, it, "<div class = 'result'>");
		it.increase();

		appendLine(sb, it, "<p class = 'resultTitle'><a href='" + escapeAttribute(pw.getURL()) + "' target = '_blank'>" + pw.getResultNo() + ". " + StringEscapeUtils.escapeHtml4(pw.getDisplayableTitle()) + "</a></p>");

		appendLine(sb, it, "<p class = '" + (pw.isHTML() ? "resultUrlHTML" : "resultUrlCSS") + "'>" + StringEscapeUtils.escapeHtml4(pw.getURL()) + "</p>");

		it.decrease();
		appendLine(sb, it, "</div>");
	}

	/**
	 * Opens a seoKeywordDiv and leaves it open with the indent raised, including when the trial
	 * branch returns early. appendPhraseEnd must follow the page reports to close it.
	 */
	public static void appendPhraseStart(PSSeoKeyphrase phrase, StringBuilder sb, IndentToken it, boolean hiddenForTrial) {
		appendLine(sb, it, "<div class = 'seoKeywordDiv'>");
		it.increase();

		if (hiddenForTrial) {
			appendLine(sb, it, "<p class = 'seoKeywordTitleTrial'><b>" + StringEscapeUtils.escapeHtml4(phrase.getKeywordLowerCase()) + "</b></p>");
			appendLine(sb, it, "<p class = 'seoKeywordTitle2Trial'>"
					+ "This keyword is hidden because LanmeRen is in evaluation mode. Please <a href='http://www.reportvendor.example/purchase.htm'>Buy Now</a> to see the results."
					+ "</p>");

			return;
		}

		appendLine(sb, it, "<p class = 'seoKeywordTitle'><b>" + StringEscapeUtils.escapeHtml4(phrase.getKeywordLowerCase()) + "</b></p>");

		int fullyOptimizedCount = 0;
		int markedAsOptimizedCount = 0;
		// Counts pages fully optimized for this keyword and pages the user marked as optimized for
		// it; one page can add to both counts.
		for (PSSeoPageReport pageReport : phrase.getPageReports()) {
			if (pageReport.isFullyOptimized())
				fullyOptimizedCount++;
			if (SeoOptMarkManager.getInstance().isPageMarkedAsOptimizedForKeyword(pageReport.getPageURL(), phrase.getKeywordLowerCase()))
				markedAsOptimizedCount++;
		}

		// The optimized icon shows when at least one page is either: 0 fully optimized and 1
		// marked still gives the optimized icon.
		boolean useOptimizedIcon = fullyOptimizedCount != 0 || markedAsOptimizedCount != 0;
		String statusText = SeoViewUtils.getStatusText(phrase.getPageReports().size(), true, fullyOptimizedCount, markedAsOptimizedCount);

		appendLine(sb, it, "<table>");
		it.increase();

		appendLine(sb, it, "<tr>");
		it.increase();

		appendLine(sb, it, "<td><div class = '" + (useOptimizedIcon ? "seoIconKeywordOptimized" : "seoIconKeywordNotOptimized") + "'></div></td>");
		appendLine(sb, it, "<td><p class = 'seoKeywordTitle2'><b>" + statusText + "</b></p></td>");
		it.decrease();
		appendLine(sb, it, "</tr>");

		it.decrease();
		appendLine(sb, it, "</table>");

	}

	/**
	 * Writes one page's block inside the open keyword div. The first page uses seoPageReportFirst,
	 * which has less top padding than seoPageReport.
	 */
	public static void appendSeoPageReport(PSSeoKeyphrase phrase, PSSeoPageReport pageReport, boolean first, StringBuilder sb, IndentToken it, Set<Integer> usedIconIDs, boolean exportOtherErrorsWithSeo) {
		appendLine(sb, it, "<div class = 'seoPageReport" + (first ? "First" : "") + "'>");
		it.increase();

		boolean markedAsOptimized = SeoOptMarkManager.getInstance().isPageMarkedAsOptimizedForKeyword(pageReport.getPageURL(), phrase.getKeywordLowerCase());
		// Either a user mark or full optimization shows the optimized icon; the score text is also
		// told about the mark.
		boolean showOptimized = markedAsOptimized || pageReport.isFullyOptimized();

		if (showOptimized)
			appendLine(sb, it, "<div style = 'margin:0px;padding:0px;'><div class = 'seoIconPageOptimized' style = 'float:left;margin-right:5px;'></div><p class = 'resultTitle'><a href='" + escapeAttribute(pageReport.getPageURL()) + "' target = '_blank'>" + StringEscapeUtils.escapeHtml4(pageReport.getPageTitle())
					+ "</a></p></div>");
		else
			appendLine(sb, it, "<p class = 'resultTitle'><a href='" + escapeAttribute(pageReport.getPageURL()) + "' target = '_blank'>" + StringEscapeUtils.escapeHtml4(pageReport.getPageTitle()) + "</a></p>");

		appendLine(sb, it,
				"<span class = 'seoPageReportScore'><b>" + SeoViewUtils.getPageResultScoreText(pageReport, markedAsOptimized) + "</b></span><span class = 'seoPageReportURL'> :: " + StringEscapeUtils.escapeHtml4(pageReport.getPageURL()) + "</span>");

		// Each check in a new SEO check set adds its findings for this page to problems. These
		// rows all use the single seoIconCheckType icon, with no ignore or color handling, so they
		// add nothing to usedIconIDs.
		List<Problem> problems = new ArrayList<Problem>();
		// convert the seo check results into a problem list for rendering
		for (SeoCheck seoCheck : SeoEngine.getNewCheckInstanceSet())
			seoCheck.addProblemsToList(pageReport, problems);

		appendLine(sb, it, "<table style = 'padding-left:20px'>");
		it.increase();

		for (Problem problem : problems) {
			appendLine(sb, it, "<tr>");
			it.increase();

			appendLine(sb, it, "<td><div class = 'seoIconCheckType'></div></td>");

			appendLine(sb, it, "<td>");
			it.increase();

			appendLine(sb, it, "<p class = 'resultText'><b>" + problem.getResultsListName() + "</b><i>" + getLineNosText(problem) + "</i></p>");

			it.decrease();
			appendLine(sb, it, "</td>");

			it.decrease();
			appendLine(sb, it, "</tr>");
		}

		// if there are errors on this page and exporting them is requested, show them under the SEO
		// report
		if (exportOtherErrorsWithSeo && pageReport.getErrorsTabErrorCount() > 0 && pageReport.getErrorsTabResultNo() != -1) {
			// Errors-tab result numbers are 1-based, hence the -1 to get the wrapper index; the -1
			// test excludes pages with no errors-tab entry. These rows go into the same table with
			// no filter and the page not ignored, but per-problem ignores still apply.
			PageWrapper errorsPW = DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler().getPageWrapper(pageReport.getErrorsTabResultNo() - 1);
			IgnoreResultChecker ignoreResultChecker = new IgnoreResultChecker(AfterTrawlIgnoreLists.getInstance().getIgnorePageList(), AfterTrawlIgnoreLists.getInstance().getIgnoreProblemList());
			List<Integer> ignoreProblems = ignoreResultChecker.getIgnoreProblems(errorsPW);
			appendErrorRows(errorsPW, sb, it, usedIconIDs, null, false, ignoreProblems);
		}

		it.decrease();
		appendLine(sb, it, "</table>");

		it.decrease();
		appendLine(sb, it, "</div>");
	}

	/**
	 * Lowers the indent raised by appendPhraseStart and closes its keyword div.
	 */
	public static void appendPhraseEnd(StringBuilder sb, IndentToken it) {
		it.decrease();
		appendLine(sb, it, "</div>");
	}

	/**
	 * Adds the classes used by the SEO writers; the Trial variants are grey. Each icon is loaded
	 * from resources and inlined as a base64 PNG data URI every time a header is built.
	 */
	private static void addHeaderCssSeo(StringBuilder sb, IndentToken it) {
		appendLine(sb, it, ".seoKeywordDiv {padding-bottom:37px;padding-left:30px}");
		appendLine(sb, it, ".seoKeywordTitle {font-size:26px; color:#343434; text-shadow: 0px 1px #fff; padding-top:0px;padding-right:0px;padding-bottom:0px;padding-left:2px; margin:0px;}");
		appendLine(sb, it, ".seoKeywordTitle2 {font-size:14px; color:#343434; padding-top:0px;padding-right:0px;padding-bottom:0px;padding-left:2px; margin:0px;}");

		appendLine(sb, it, ".seoKeywordTitleTrial {font-size:26px; color:#b4b4b4; text-shadow: 0px 1px #fff; padding-top:0px;padding-right:0px;padding-bottom:0px;padding-left:2px; margin:0px;}");
		appendLine(sb, it, ".seoKeywordTitle2Trial {font-size:14px; color:#828282; padding-top:0px;padding-right:0px;padding-bottom:0px;padding-left:2px; margin:0px;}");

		appendLine(sb, it, ".seoPageReportScore {padding:0px;color:#93574f;font-size:12px;}");
		appendLine(sb, it, ".seoPageReportURL {padding:0px;color:#008000;font-size:12px;}");

		appendLine(sb, it, ".seoPageReportFirst {padding-bottom:0px;padding-left:30px;padding-top:10px;}");
		appendLine(sb, it, ".seoPageReport {padding-bottom:0px;padding-left:30px;padding-top:19px;}");

		appendLine(sb, it, ".seoIconCheckType {");
		it.increase();
		appendLine(sb, it, "width:16px;");
		appendLine(sb, it, "height:16px;");
		appendLine(sb, it, "background-image:url(\"" + Base64ImageHandler.getPNGImageURL(Utils.convertImageToBufferedImage(IO.getImageIcon("checks/seo16.png").getImage())) + "\")");
		it.decrease();
		appendLine(sb, it, "}");

		appendLine(sb, it, ".seoIconPageOptimized {");
		it.increase();
		appendLine(sb, it, "width:16px;");
		appendLine(sb, it, "height:16px;");
		appendLine(sb, it, "background-image:url(\"" + Base64ImageHandler.getPNGImageURL(Utils.convertImageToBufferedImage(IO.getImageIcon("seoOptimized16.png").getImage())) + "\")");
		it.decrease();
		appendLine(sb, it, "}");

		appendLine(sb, it, ".seoIconKeywordNotOptimized {");
		it.increase();
		appendLine(sb, it, "width:20px;");
		appendLine(sb, it, "height:20px;");
		appendLine(sb, it, "background-image:url(\"" + Base64ImageHandler.getPNGImageURL(Utils.convertImageToBufferedImage(IO.getImageIcon("seoKeywordNotOptimized20.png").getImage())) + "\")");
		it.decrease();
		appendLine(sb, it, "}");

		appendLine(sb, it, ".seoIconKeywordOptimized {");
		it.increase();
		appendLine(sb, it, "width:20px;");
		appendLine(sb, it, "height:20px;");
		appendLine(sb, it, "background-image:url(\"" + Base64ImageHandler.getPNGImageURL(Utils.convertImageToBufferedImage(IO.getImageIcon("seoKeywordOptimized20.png").getImage())) + "\")");
		it.decrease();
		appendLine(sb, it, "}");
	}

}
