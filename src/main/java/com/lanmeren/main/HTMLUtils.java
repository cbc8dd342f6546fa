package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSColorAndSymbol;

/**
 * HTML snippets and pages shared by the result views and the Form Action capture server. The
 * capture pages load their images from the local capture server, so they are built with its port.
 */
public class HTMLUtils
{
	/**
	 * Used for check types that have no entry in the profile's colors and symbols.
	 */
	private static final String DEFAULT_PROBLEM_COLOR = "#000000";

	private int port;

	public HTMLUtils(int port)
	{
		this.port = port;
	}

	/**
	 * The colour for a check type's results as "#rrggbb", taken from the profile's colors and
	 * symbols entry with the same searcher hash code; for example 197, 31, 4 gives "#c51f04".
	 */
	public static String getColorForProblemHash(int searcherHashCode)
	{
		for (PSColorAndSymbol colorAndSymbol : PSM.getIns().getPRoot().getColorsAndSymbols())
		{
			if (colorAndSymbol.getSearcherHashCode() == searcherHashCode)
			{
				return String.format("#%02x%02x%02x", colorAndSymbol.getRed(), colorAndSymbol.getGreen(), colorAndSymbol.getBlue());
			}
		}
		return DEFAULT_PROBLEM_COLOR;
	}

	/**
	 * The problem's results list name in bold, in its check's colour and the given FONT size. The
	 * check icon is only shown when showIcon is set, since its URL only resolves through the check
	 * image cache of a Swing HTML document.
	 */
	public static String getInfoDialogueHeader(Problem problem, int fontSize, boolean showIcon)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<table cellspacing=\"0\" cellpadding=\"0\"><tr>");
		if (showIcon)
		{
			String iconURL = ChecksView.getImageURLForCheckHash(problem.getSearcherHashCode(), false);
			sb.append("<td valign=\"middle\"><img width=16 height=16 src=\"" + iconURL + "\"></td>");
		}
		sb.append("<td valign=\"middle\">");
		sb.append("<FONT size=\"" + fontSize + "\" face=\"arial\" color=\"" + getColorForProblemHash(problem.getSearcherHashCode()) + "\"><B>");
		if (showIcon)
		{
			sb.append("&nbsp;&nbsp;");
		}
		sb.append(problem.getResultsListName());
		sb.append("</B></FONT>");
		sb.append("</td></tr></table>\n");
		return sb.toString();
	}

	/**
	 * A banner with the program logo and a bold title above a line of text, for the top of a page
	 * served by the capture server. Either text may be empty.
	 */
	public String getLogoHeader(String title, String text)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<div style=\"margin:0px;padding:8px;background:#ffffff;border-bottom:1px solid #c5c5c5;text-align:left;\">");
		sb.append("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\"><tr>");
		sb.append("<td valign=\"middle\"><img src=\"" + getImageURL("logoHeader60.png") + "\" width=\"60\" height=\"60\" alt=\"LanmeRen\"></td>");
		sb.append("<td valign=\"middle\" style=\"padding-left:12px;font-family:arial,sans-serif;\">");
		if (title.length() > 0)
		{
			sb.append("<div style=\"font-size:16px;font-weight:bold;color:#343434;\">" + title + "</div>");
		}
		if (text.length() > 0)
		{
			sb.append("<div style=\"font-size:12px;color:#1e1e1e;padding-top:4px;\">" + text + "</div>");
		}
		sb.append("</td></tr></table>");
		sb.append("</div>\n");
		return sb.toString();
	}

	public String getSuccessResultPage(String pageTitle, String headerTitle, String headerText, String heading, String[] lines)
	{
		return getResultPage(pageTitle, headerTitle, headerText, "success.png", "#008000", heading, null, lines);
	}

	public String getFailureResultPage(String pageTitle, String headerTitle, String headerText, String heading, String text, String[] lines)
	{
		return getResultPage(pageTitle, headerTitle, headerText, "failure.png", "#c51f04", heading, text, lines);
	}

	private String getResultPage(String pageTitle, String headerTitle, String headerText, String imageName, String headingColor, String heading, String text, String[] lines)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<html>\n<head>\n<title>" + pageTitle + "</title>\n</head>\n");
		sb.append("<body style=\"margin:0px;background:#ffffff;\">\n");
		sb.append(getLogoHeader(headerTitle, headerText));
		sb.append("<div style=\"padding:20px;font-family:arial,sans-serif;font-size:13px;color:#1e1e1e;\">\n");
		sb.append("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\"><tr>");
		sb.append("<td valign=\"middle\"><img src=\"" + getImageURL(imageName) + "\" width=\"16\" height=\"16\"></td>");
		sb.append("<td valign=\"middle\" style=\"padding-left:8px;font-size:16px;font-weight:bold;color:" + headingColor + ";\">" + heading + "</td>");
		sb.append("</tr></table>\n");
		if (text != null)
		{
			sb.append("<p>" + text + "</p>\n");
		}
		sb.append("<ul>\n");
		for (int i = 0; i < lines.length; i++)
		{
			sb.append("<li>" + lines[i] + "</li>\n");
		}
		sb.append("</ul>\n</div>\n</body>\n</html>");
		return sb.toString();
	}

	/**
	 * The capture server answers any request whose path contains an image's name with that image.
	 */
	private String getImageURL(String imageName)
	{
		return "http://localhost:" + port + "/" + imageName;
	}
}
