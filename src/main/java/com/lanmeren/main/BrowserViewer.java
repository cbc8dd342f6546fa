/*
 * Builds a local, framed HTML view of a checked page and opens it in the system browser, with each
 * reported problem wrapped in a highlightable span. The constructor drives everything in a fixed
 * order: getContentPage loads or downloads the page, inserts numbered spans and records which span
 * to preselect and which spans could not be placed. getControlPage then emits one row per problem,
 * with Highlight links that call back into the content frame. getFramesPage joins both pages with
 * a colour-picker frame, using the anchors those two steps recorded. Info pages, the colour page
 * and its icon images are written to the same folder before the browser is launched.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.HTMLDownloadDialogue;
import com.lanmeren.dialogues.IEScriptDialogue;
import com.lanmeren.persistence.PSM;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowserViewer
{
	/**
	 * Source of the URL, encoding, title, content hash and the problems being shown.
	 */
	private PageWrapper pw;
	/**
	 * Working copies of the wrapper's problems; offsetProblemIndexes rewrites their start and end
	 * positions as tags are inserted.
	 */
	private List<Problem> problems;
	/**
	 * Index into problems of the problem whose first viewable sub-problem is preselected in both
	 * frames.
	 */
	private int problemPointer;
	/**
	 * Used both in the inline span style written by Java and as the initial value of the page's
	 * JavaScript selectedColor variable.
	 */
	private final String selectedColor = "#FF0000";
	private final String deselectedColor = "transparent";
	private TextUtils tu = new TextUtils();
	/**
	 * Span numbers (problemCount values) whose start position lay at or beyond the end of the
	 * page, so no span was inserted; getControlPage leaves out their Highlight links.
	 */
	private List<Integer> strikeList = new ArrayList<Integer>();
	/**
	 * Span id of the preselected problem in the content page, set by getContentPage and used as
	 * the upper frame's URL fragment; stays null if no span was selected.
	 */
	private String preselectAnchor;
	/**
	 * Same as preselectAnchor for the control page, set by getControlPage; read by getFramesPage,
	 * so both builders must run before it.
	 */
	private String preselectControlAnchor;

	/**
	 * Constructor
	 * 
	 * @param pageWrapper
	 *            PageWrapper
	 * @param problemIndex
	 *            int
	 */
	public BrowserViewer(final PageWrapper pageWrapper, final int problemIndex)
	{
		// Takes the page and the problem to preselect, writes every page of the viewer and
		// launches the browser; if the page text cannot be obtained or the user declines a changed
		// page, nothing is written.
		pw = pageWrapper;
		problemPointer = problemIndex;
		
		problems = new ArrayList<Problem>();
		
		for (int i=0; i<pw.getProblems().size();i++)
		{
			// The copies are what offsetProblemIndexes later shifts, one entry per problem, in the
			// wrapper's order, so indexes into problems match indexes into the wrapper's list.
			problems.add(pw.getProblems().get(i).cloneMeNoLineNumbers());
		}
				
		// Must run first: it sets preselectAnchor and fills strikeList, which the control and
		// frames pages depend on.
		final String contentPage = getContentPage();
		if (contentPage == null) return;

		// Only the content page is saved with the wrapper's encoding, since it carries the checked
		// page's own text.
		IO.saveText(new File("app/BrowserView/contentPage.htm"), contentPage, pw.getEncoding());

		// Run after getContentPage so span numbers and strikeList agree, and before getFramesPage
		// because it sets preselectControlAnchor.
		final String controlPage = getControlPage();
		IO.saveText(new File("app/BrowserView/controlPage.htm"), controlPage);

		final String framesPage = getFramesPage();
		IO.saveText(new File("app/BrowserView/LanmeRen-Browser-Viewer.htm"), framesPage);

		writeInfoPages();
		
		final IEScriptDialogue ie = new IEScriptDialogue();

		final String coloursPage = getColoursPage();
		IO.saveText(new File("app/BrowserView/colors.htm"), coloursPage);
				
		// The colour page refers to these image files by relative name, so they are written into
		// the same folder.
		writeIcons();


		
		// Backslashes in the absolute path are turned into forward slashes so the result is a
		// usable file URL.
		Utils.launchBrowser(new TextUtils().replaceAll("file://" + IO.getAbsPath() + "app/"
												+ "BrowserView/LanmeRen-Browser-Viewer.htm",'\\',"/"));
	}
	
	
	/**
	 * Copies each of the nine bundled highlight button images (three colours, each plain, bordered
	 * and pressed) into the viewer folder under the name the colour page expects.
	 */
	private void writeIcons()
	{
		Image i; 
		
		i = IO.getImageIcon("highlightRed.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightRed.png");
		
		i = IO.getImageIcon("highlightRedBorder.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightRedBorder.png");
		
		i = IO.getImageIcon("highlightRedPressed.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightRedPressed.png");
		
		i = IO.getImageIcon("highlightGreen.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightGreen.png");
		
		i = IO.getImageIcon("highlightGreenBorder.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightGreenBorder.png");
		
		i = IO.getImageIcon("highlightGreenPressed.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightGreenPressed.png");
		
		i = IO.getImageIcon("highlightBlue.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightBlue.png");
		
		i = IO.getImageIcon("highlightBlueBorder.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightBlueBorder.png");
		
		i = IO.getImageIcon("highlightBluePressed.png").getImage();
		writeImageToFile(i,"app/BrowserView/highlightBluePressed.png");
	}
	
	
	/**
	 * Re-encodes an image as a PNG file; TYPE_INT_RGB has no alpha channel, so the canvas is
	 * filled white first and any transparent pixels come out white rather than black.
	 */
	private void writeImageToFile(Image image, String fileName)
	{
	    BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

	    Graphics2D g2d = bi.createGraphics();
	    g2d.setColor(Color.white);
	    g2d.fillRect(0,0,image.getWidth(null),image.getHeight(null));     
	    g2d.drawImage(image, 0, 0, null);
	    g2d.dispose();

	    try 
	    {
			javax.imageio.ImageIO.write(bi, "PNG", new File(fileName));
		}
	    catch (IOException e) {/*do nothing*/}
	}
	
	
	private void writeInfoPages()
	{
		// Skipped entirely when the info option is off; getControlPage checks the same setting
		// before emitting Info links, so links and files appear together.
		if (!PSM.getIns().getGRoot().getAdvancedSettingsOther().isShowInfoInBrowserViewer()) return;
		
		for (int i=0; i<problems.size(); i++)
		{
			final Problem problem = problems.get(i);
			final StringBuffer text = new StringBuffer();

			text.append("<html>");
			text.append(HTMLUtils.getInfoDialogueHeader(problem, 2, false));
			text.append("<br>\n<font size=\"2\" face=\"arial\" color=\"#000000\">" + problem.getInfo());
			text.append("</font>\n</html>");

			// File name uses the problem's list index i, matching the Info link index in
			// getControlPage, not the span number.
			IO.saveText(new File("app/BrowserView/info_" + i + ".htm"), text.toString());
		}
	}


	/**
	 * Builds the frameset page: content on top taking the rest of the height, and a bottom 30%
	 * split into the control list and a 40-pixel colour column.
	 */
	private String getFramesPage()
	{
		final StringBuffer sb = new StringBuffer();

		sb.append("<HTML>\n");
		sb.append("\t<HEAD>\n");
		
		sb.append("\t\t<TITLE>");
		// Falls back to the bare heading when the title is null or only whitespace.
		if (pw.getHTMLTitle() != null && pw.getHTMLTitle().trim().length() > 0)
			sb.append("LanmeRen Browser Viewer: " + escapeTitleText(pw.getHTMLTitle()));
		else
			sb.append("LanmeRen Browser Viewer");
			
		sb.append("</TITLE>\n");
		sb.append("\t</HEAD>\n");
		
		sb.append("\n\n\n");

		
		sb.append("\t<FRAMESET rows=\"*, 30%\">\n");

		// With an anchor the upper frame opens already scrolled to the preselected span.
		if (preselectAnchor == null)
			sb.append("\t\t<FRAME src=\"contentPage.htm\" name = \"upper\">\n");
		else
			sb.append("\t\t<FRAME src=\"contentPage.htm#"
					+ preselectAnchor+"\" name = \"upper\">\n");

		sb.append("\t\t<FRAMESET cols=\"*, 40\">\n");

		if (preselectControlAnchor == null)
			sb.append("\t\t\t<FRAME src=\"controlPage.htm\" name = \"lower\">\n");
		else
			sb.append("\t\t\t<FRAME src=\"controlPage.htm#"
					+ preselectControlAnchor + "\" name = \"lower\">\n");

		sb.append("\t\t\t<FRAME src=\"colors.htm\" name = \"colors\">\n");
		sb.append("\t\t</FRAMESET>\n");
		sb.append("\t</FRAMESET>\n");
		sb.append("</HTML>");

		return sb.toString();
	}

	/**
	 * Builds the lower frame: a table row per problem with its name, one Highlight link per
	 * viewable sub-problem and an optional Info link, followed by the script that links a
	 * selection to the content frame.
	 */
	private String getControlPage()
	{
		final StringBuffer html = new StringBuffer();

		html.append("<html>\n\n<body>\n\n<table width=\"100%\" cellspacing=\"0\" cellpadding=\"2\">\n");

		boolean bg = false;
		// Span number, counted exactly as in getContentPage so that select(n) here reaches the
		// span with id LanmeRen-Span-n in the upper frame; hidden trial-mode problems are skipped
		// before counting in both places.
		int problemCount = 0;
		// Stays -1 when the preselected problem has no viewable sub-problem, which tells the page
		// script there is no previous bold link to reset.
		int selectedNo = -1;

		for (int i = 0; i < problems.size(); i++)
		{
			if (bg)
				html.append("\t<tr bgcolor=\"DDDDDD\"><td>\n\t\t");
			else
				html.append("\t<tr bgcolor=\"EEEEEE\"><td>\n\t\t");

			// Alternates the row shading between the two greys.
			bg = !bg;

			final Problem problem = problems.get(i);

			// Same condition that getContentPage uses to skip a problem, so neither page gives it
			// a span number.
			if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problem.isHidden())
			{
				html.append("<FONT size=\"2\" face=\"arial\" color=\"#828282\">Error hidden because LanmeRen is in evaluation mode. Please <a href='http://shop.example/purchase.htm' target='main'>Buy Now</a> &amp; reopen the browser viewer to see this error.</FONT>");
				continue;
			}

			boolean isWordInDictionary = false;
			if (problem.getWronglySpelledWord() != null)
				isWordInDictionary = PSM.getIns().getPRoot().getCheckTypeSpelling().getUserDictionary().contains(problem.getWronglySpelledWord().toLowerCase()); 

			if (isWordInDictionary)
			{
				html.append("<FONT size=\"2\" face=\"arial\" color=\"#C5C5C5\">");
			}
			else if (problem.allEdited() == false)
			{
				// Rows not yet fully edited take a colour derived from the problem's searcher
				// hash; fully edited rows are green.
				html.append("<FONT size=\"2\" face=\"arial\" color=\""+ HTMLUtils.getColorForProblemHash(problem.getSearcherHashCode())+"\">");
			}
			else
				html.append("<FONT size=\"2\" face=\"arial\" color=\"#008000\">");


			final String desc = problem.getResultsListName();
			final String selectText = "Highlight";

			html.append("<B>");			
			
			html.append(replaceWhiteSpace(desc));
			html.append("</B>");
			html.append(whiteSpace() + whiteSpace());

			boolean subProblemSelected = false;

			// The loop only runs when the problem reports sub-problems; each viewable one gets a
			// number even if its link is left out.
			for (int j = 0; j < problem.getStartPositions().size() && problem.hasSubProblems(); j++)
			{
				if (problem.isSubproblemUserViewable(j))
				{
					// A struck span has no target in the content page, so its link is left out but
					// problemCount still advances to keep later numbers aligned.
					if (!strikeList.contains(problemCount))
					{
						html.append(whiteSpace());
						html.append(Main.programLinkFont);

						// Only the first viewable link of the preselected problem is bold and
						// recorded as the initial selection.
						if ((i == problemPointer) && (subProblemSelected == false))
						{
							subProblemSelected = true;
							selectedNo = problemCount;
							html.append("<a name=\"LanmeRen-Anchor-" + problemCount + "\"></a>"
									+ "<span id=\"LanmeRen-Span-" + problemCount
									+ "\" style=\"font-weight:bold; display:inline\">");
							preselectControlAnchor = "LanmeRen-Span-"
									+ problemCount;
						}
						else
							html.append("<a name=\"LanmeRen-Anchor-" + problemCount + "\"></a>"
									+ "<span id=\"LanmeRen-Span-" + problemCount
									+ "\" style=\"font-weight:normal; display:inline\">");

						html.append("<a href=\"javascript:select('"
								+ problemCount + "');\">" + selectText
								+ "</a>");

						html.append("</span>");
					}
					// Incremented for every viewable sub-problem, struck or not, mirroring
					// getContentPage.
					problemCount++;
				}
			}

			if (PSM.getIns().getGRoot().getAdvancedSettingsOther().isShowInfoInBrowserViewer())
			{
				html.append(Main.programLinkFont);
				html.append("&nbsp;&nbsp;");
				// The named anchor plus the fragment link keeps the frame where it is while the
				// onclick opens info_i.htm in a small resizable window.
				html.append("<a name=\"LanmeRen-InfoAnchor-" + i + "\"></a><a href=\"#LanmeRen-InfoAnchor-"
					+ i	+ "\" onclick='"
					+ "window.open(\"info_" + i + ".htm\",\"\",\"width=600,height=185,resizable=1,scrollbars=1\")'" + ">Info</a>\n");
			}

			html.append("\t</td></tr>\n\n");
		}

		html.append("</table>\n\n</body>\n\n\n");
		html.append("<script language=\"JavaScript\">\n\n");

		// The script's currentSelection starts at the bold span so the first select() call can
		// reset it to normal weight.
		html.append("\tvar currentSelection = " + selectedNo + ";\n\n");
		html.append("\tfunction select(newSelection)\n\t{\n");
		// Moves the highlight in the content frame, resets the previous link's weight, then bolds
		// the new one.
		html.append("\t\tparent.upper.highlightDT(newSelection);\n");
		html.append("\t\tunhighlight(newSelection);\n");
		html.append("\t\tdocument.getElementById('LanmeRen-Span-'+newSelection).style.fontWeight='bold';\n" );
		html.append("\t}\n\n");

		html.append("\tfunction unhighlight(newSelection)\n\t{\n");
		html.append("\t\tif (currentSelection!=-1)\n");
		html.append("\t\t\tdocument.getElementById('LanmeRen-Span-'+currentSelection).style.fontWeight='normal';\n");
		html.append("\t\tcurrentSelection=newSelection;\n");	
		html.append("\t}\n\n");
				
		html.append("</script>\n");
		html.append("</html>");

		return html.toString();
	}
	
	

	/**
	 * replaceWhiteSpace
	 * 
	 * @param string
	 *            String
	 * @return String
	 */
	private String replaceWhiteSpace(final String string)
	{
		// Turns ordinary spaces into non-breaking spaces so a problem name never wraps inside a
		// row.
		return tu.replaceAll(string,' ', "&nbsp;");
	}

	/**
	 * escapeTitleText
	 * 
	 * @param title
	 *            String
	 * @return String
	 */
	private String escapeTitleText(final String title)
	{
		// Only angle brackets are escaped, enough to stop the page title being read as tags inside
		// TITLE.
		return tu.replaceAll(tu.replaceAll(title, '<', "&lt;"), '>', "&gt;");
	}

	/**
	 * whiteSpace
	 * 
	 * @return String
	 */
	private String whiteSpace()
	{
		// A white non-breaking space, used as visible padding between the name and the links.
		return "<FONT size=\"3\" face=\"arial\" color=\"#FFFFFF\">&nbsp</FONT>";
	}

	/**
	 * Builds the content page with highlight spans around each problem.
	 * 
	 * @return String, or null if the page could not be loaded or has changed
	 */
	private String getContentPage()
	{
		/*
		 * Grab the html page to display
		 */

		String pageText = null;
		// A file URL is read from disk; any other URL is fetched again through the download
		// dialogue.
		final String url = pw.getURL();
		
		if (url.toLowerCase().startsWith("file://") == false)
		{
			HTMLDownloadDialogue htmlDD = null;
			// A form-sourced page is re-fetched from its action URL, with its post data only when
			// the form used POST; both branches reuse the original cookie string.
			if (pw.isSourceFormAction() && pw.getFormAction().isPost())
				htmlDD = new HTMLDownloadDialogue(Main.focusedFrame, pw.getFormAction().getActionURL(), 
												  pw.getFormAction().getPostData(),pw.getOriginalCookieString());
			else if (pw.isSourceFormAction() )
				htmlDD = new HTMLDownloadDialogue(Main.focusedFrame, pw.getFormAction().getActionURL(), 
												  null,pw.getOriginalCookieString());
			else
				htmlDD = new HTMLDownloadDialogue(Main.focusedFrame, pw.getURL(),
												  null,pw.getOriginalCookieString());
			
			final PageWrapper downloadPW = htmlDD.getContent();
			// A null result means the download produced no page, so the viewer is not built.
			if (downloadPW == null)
				return null;
			
			pageText = downloadPW.getContent();
		}
		else
		{
			final File file = new File(url.substring(7,url.length()));
			pageText = EncodingAwareLocalDocumentFileHandler.loadWithErrorHandling(file);
		}

		if (pageText == null)
			return null;
		
		// Newlines are normalised before contentHasChanged hashes the text and compares it with
		// the wrapper's stored hash.
		pageText = new TextUtils().convertToUnixNewlines(pageText);
		
		/*
		 * Abort if downloaded page not equal to original source page.
		 */

		if (contentHasChanged(pageText))
		{
			// Restores the normal cursor before abandoning the viewer.
			Main.setWaitCursor(false);
			return null;
		}

		/*
		 * Insert the problem descriptions into the html page
		 */

		StringBuffer sb = new StringBuffer(pageText);

		// Span number of the preselected span; stays 0 if none was selected, so the onload call
		// and the script default to span 0.
		int preselectProblemCount = 0;
		int problemCount = 0;

		for (int problemNo = 0; problemNo < problems.size(); problemNo++)
		{
			final Problem problem = problems.get(problemNo);

			if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problem.isHidden()) continue;

			final List<Integer> startPostions = problem.getStartPositions();
			final List<Integer> endPostions = problem.getEndPositions();
			boolean subProblemSelected = false;

			String openTags = null;

			for (int subProblemNo = 0; subProblemNo < startPostions.size(); subProblemNo++)
			{
				if (problem.isSubproblemUserViewable(subProblemNo))
				{
					final int startPos = startPostions.get(subProblemNo).intValue();

					// Only the first viewable sub-problem of the preselected problem gets the
					// selected colour; the rest start transparent.
					if ((problemNo == problemPointer) && (subProblemSelected == false))
					{
						subProblemSelected = true;

						openTags = "<span id=\"LanmeRen-Span-"
								+ problemCount + "\" style=\"background-color: "
								+ selectedColor + "; display:inline\">";

						preselectAnchor = "LanmeRen-Span-" + problemCount;
						preselectProblemCount = problemCount;
					}
					else
						openTags = "<span id=\"LanmeRen-Span-"
								+ problemCount + "\" style=\"background-color: "
								+ deselectedColor + "; display:inline\">";

					// Inserting shifts all later text, so every stored position after the insert
					// point is moved by the tag length. Example: a span at 10 to 15 with a
					// 60-character opening tag inserted at 10 leaves its start at 10 and moves its
					// end to 75, where the closing tag then goes.
					if (startPos < sb.length())
					{
						sb.insert(startPos, openTags);
						offsetProblemIndexes(startPos, openTags.length());
					}
					else
						strikeList.add(problemCount);

					final int endPos = endPostions.get(subProblemNo).intValue();

					// The closing tag is checked on its own, so a span whose start fits but whose
					// end does not is left unclosed.
					if (endPos < sb.length())
					{
						final String closeSpanTag = "</span id=\"LanmeRen-Span-" + problemCount + "\">";
						sb.insert(endPos,closeSpanTag);
						offsetProblemIndexes(endPos, closeSpanTag.length());
					}

					problemCount++;
				}
			}
		}

		// The page is searched for its body tag so highlightDT runs on load and scrolls to and
		// flashes the preselected span.
		ParserPrep pp = new ParserPrep(sb.toString());
		int i = pp.findNextString(0,"<body");

		if (i != -1)
		{
			i = pp.findNextString(i, ">");

			// The attribute is inserted at the index returned for the tag's closing ">".
			if (i != -1)
				sb.insert(i, " onload=\"highlightDT("
						+ preselectProblemCount + ");\"");
		}

		StringBuffer methodSB = new StringBuffer("<script language=\"JavaScript\">\n\n");

		// Page-level script state: the current highlight colour and the span number currently
		// highlighted.
		methodSB.append("\tvar selectedColor = '" + selectedColor + "';\n");
		methodSB.append("\tvar selectedSpan = '" + preselectProblemCount + "';\n\n");

		methodSB.append(getSetColorMethod());
		methodSB.append(getSelectionMethod());

		methodSB.append("</script>\n\n");

		// The script is appended after the page's own markup, at the end of the text.
		sb.append(methodSB);

		// Hands the finished text and the page's original URL to Qualifier, which returns the text
		// that is saved.
		sb = new StringBuffer( new Qualifier().fullyQualifyLinkedFiles(pw.getURL(), sb.toString()) );

		// Names the window "upper" at the end of the page.
		sb.append("<script language=\"JavaScript\">window.name=\"upper\";</script>");

		pageText = sb.toString();

		return pageText;
	}

	/**
	 * getSelectionMethod
	 * 
	 * @return String
	 */
	private String getSelectionMethod()
	{
		// Emits highlightDT, which clears the previous span's background, colours the new span,
		// scrolls to it by setting the location hash and starts a flash. The flash chain hides and
		// shows the span twice at 150 ms steps, so it ends about 600 ms after the click.
		final StringBuffer sb = new StringBuffer();

		sb.append("\tfunction highlightDT(problemNo)\n\t{\n");
		// The selected span is always set before highlightDT runs, so the -1 check does not skip
		// the reset in the generated pages.
		sb.append("\t\tif (selectedSpan!=-1)\n\t\t{\n");
		sb.append("\t\t\tdocument.getElementById(\"LanmeRen-Span-\"+selectedSpan).style.backgroundColor = '"+deselectedColor+"';\n");
		sb.append("\t\t}\n");
		sb.append("\t\tdocument.getElementById(\"LanmeRen-Span-\"+problemNo).style.backgroundColor = selectedColor;\n");
		sb.append("\t\tdocument.location.hash = \"LanmeRen-Span-\"+problemNo;\n");
		sb.append("\t\tselectedSpan = problemNo;\n");
		sb.append("\t\tflash (problemNo);\n");
		sb.append("\t}\n\n");
		
		sb.append("\tfunction flash(problemNo)\n\t{\n");
		sb.append("\t\tsetTimeout(\"flash1(\" + problemNo + \")\", 150);\n");
		sb.append("\t}\n\n");

		sb.append("\tfunction flash1(problemNo)\n\t{\n");
		sb.append("\t\tdocument.getElementById(\"LanmeRen-Span-\"+problemNo).style.visibility = 'hidden';\n");
		sb.append("\t\tsetTimeout(\"flash2(\" + problemNo + \")\", 150);\n");
		sb.append("\t}\n\n");

		sb.append("\tfunction flash2(problemNo)\n\t{\n");
		sb.append("\t\tdocument.getElementById(\"LanmeRen-Span-\"+problemNo).style.visibility = 'visible';\n");
		sb.append("\t\tsetTimeout(\"flash3(\" + problemNo + \")\", 150);\n");
		sb.append("\t}\n\n");
		
		sb.append("\tfunction flash3(problemNo)\n\t{\n");
		sb.append("\t\tdocument.getElementById(\"LanmeRen-Span-\"+problemNo).style.visibility = 'hidden';\n");
		sb.append("\t\tsetTimeout(\"flash4(\" + problemNo + \")\", 150);\n");
		sb.append("\t}\n\n");
		
		sb.append("\tfunction flash4(problemNo)\n\t{\n");
		sb.append("\t\tdocument.getElementById(\"LanmeRen-Span-\"+problemNo).style.visibility = 'visible';\n");
		sb.append("\t}\n\n");

		return sb.toString();
	}

	/**
	 * getSetColorMethod
	 * 
	 * @return String
	 */
	private String getSetColorMethod()
	{
		// Emits setColorDT, called from the colour frame; it changes the highlight colour and
		// re-runs highlightDT on the current span so the change shows at once.
		final StringBuffer sb = new StringBuffer();

		sb.append("\tfunction setColorDT(color)\n\t{\n");
		sb.append("\t\tselectedColor = color;\n");
		sb.append("\t\thighlightDT(selectedSpan);\n");
		sb.append("\t}\n\n");

		return sb.toString();
	}

	/**
	 * offsetProblemIndexes
	 * 
	 * @param changePos
	 *            int
	 * @param offset
	 *            int
	 */
	private void offsetProblemIndexes(final int changePos, final int offset)
	{

		// Shifts every start and end position strictly greater than changePos by offset, across
		// all problems. A position equal to changePos stays put, so a span starting exactly at an
		// insert point keeps pointing at the text just inserted there.
		for (int problemNo = 0; problemNo < problems.size(); problemNo++)
		{
			final Problem problem = problems.get(problemNo);

			final List<Integer> startPostions = problem.getStartPositions();
			final List<Integer> endPostions = problem.getEndPositions();

			for (int subProblemNo = 0; subProblemNo < startPostions.size(); subProblemNo++)
			{
				// Offset if after change position
				if (startPostions.get(subProblemNo) > changePos)
					startPostions.set(subProblemNo, startPostions.get(subProblemNo) + offset);

				if (endPostions.get(subProblemNo) > changePos)
					endPostions.set(subProblemNo, endPostions.get(subProblemNo) + offset);
			}
		}
	}

	
	/**
	 * Returns true when the new text's String hash differs from the stored hash and the user does
	 * not accept the changed-content dialogue; matching hashes return false without asking.
	 */
	public boolean contentHasChanged(final String newContent)
	{
		if (newContent.hashCode() != pw.getContentHash())
		{
			final ContentChangedDialogue ccd = new ContentChangedDialogue(true);
			return ccd.wasOK() == false;
		}
		
		return false;
	}
	
	
	/**
	 * Builds the narrow colour frame: three image buttons that call setColorDT in the upper frame
	 * with red, green or light blue. Each button swaps its image among the preloaded plain,
	 * bordered and pressed versions as the mouse moves over, presses, releases and leaves it.
	 */
	private String getColoursPage()
	{
		final StringBuffer html = new StringBuffer();
		
		html.append("<HTML>\n");
		html.append("\n");
		html.append("<HEAD>\n");
		
		html.append("\t<STYLE type=\"text/css\" >");
		html.append("\t\tBODY {margin:5}");
		html.append("\t\tIMG {border:0}");
		html.append("\t</STYLE>");
		
		html.append("\n");
		html.append("\t<SCRIPT language=\"JavaScript\">\n");
		html.append("\n");
		// The preloading and every image swap only run when the browser exposes document.images.
		html.append("\t\tif (document.images)\n");
		html.append("\t\t{\n");
		html.append("\t\t\t<!-- RED -->\n");
		html.append("\t\t\timg_red_mouseOver = new Image();\n");
		html.append("\t\t\timg_red_mouseOver.src = 'highlightRedBorder.png';\n");
		html.append("\t\t\timg_red_mouseDown = new Image();\n");
		html.append("\t\t\timg_red_mouseDown.src = 'highlightRedPressed.png';\n");
		html.append("\t\t\timg_red_mouseUp = new Image();\n");
		html.append("\t\t\timg_red_mouseUp.src = 'highlightRedBorder.png';\n");
		html.append("\t\t\timg_red_mouseOut = new Image();\n");
		html.append("\t\t\timg_red_mouseOut.src = 'highlightRed.png';\n");
		html.append("\n");
		html.append("\t\t\t<!-- GREEN -->\n");
		html.append("\t\t\timg_green_mouseOver = new Image();\n");
		html.append("\t\t\timg_green_mouseOver.src = 'highlightGreenBorder.png';\n");
		html.append("\t\t\timg_green_mouseDown = new Image();\n");
		html.append("\t\t\timg_green_mouseDown.src = 'highlightGreenPressed.png';\n");
		html.append("\t\t\timg_green_mouseUp = new Image();\n");
		html.append("\t\t\timg_green_mouseUp.src = 'highlightGreenBorder.png';\n");
		html.append("\t\t\timg_green_mouseOut = new Image();\n");
		html.append("\t\t\timg_green_mouseOut.src = 'highlightGreen.png';\n");
		html.append("\n");
		html.append("\t\t\t<!-- BLUE -->\n");
		html.append("\t\t\timg_blue_mouseOver = new Image();\n");
		html.append("\t\t\timg_blue_mouseOver.src = 'highlightBlueBorder.png';\n");
		html.append("\t\t\timg_blue_mouseDown = new Image();\n");
		html.append("\t\t\timg_blue_mouseDown.src = 'highlightBluePressed.png';\n");
		html.append("\t\t\timg_blue_mouseUp = new Image();\n");
		html.append("\t\t\timg_blue_mouseUp.src = 'highlightBlueBorder.png';\n");
		html.append("\t\t\timg_blue_mouseOut = new Image();\n");
		html.append("\t\t\timg_blue_mouseOut.src = 'highlightBlue.png';\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\t<!-- RED -->\t\t\n");
		html.append("\t\tfunction handleRedMouseOver ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.redImage.src = img_red_mouseOver.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\t\n");
		html.append("\t\tfunction handleRedMouseDown ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.redImage.src = img_red_mouseDown.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\tfunction handleRedMouseUp ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.redImage.src = img_red_mouseUp.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\tfunction handleRedMouseOut ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.redImage.src = img_red_mouseOut.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\t<!-- GREEN -->\t\t\n");
		html.append("\t\tfunction handleGreenMouseOver ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.greenImage.src = img_green_mouseOver.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\t\n");
		html.append("\t\tfunction handleGreenMouseDown ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.greenImage.src = img_green_mouseDown.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\tfunction handleGreenMouseUp ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.greenImage.src = img_green_mouseUp.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\tfunction handleGreenMouseOut ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.greenImage.src = img_green_mouseOut.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\t<!-- BLUE -->\t\t\n");
		html.append("\t\tfunction handleBlueMouseOver ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.blueImage.src = img_blue_mouseOver.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\t\n");
		html.append("\t\tfunction handleBlueMouseDown ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.blueImage.src = img_blue_mouseDown.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\tfunction handleBlueMouseUp ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.blueImage.src = img_blue_mouseUp.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t\tfunction handleBlueMouseOut ()\n");
		html.append("\t\t{\n");
		html.append("\t\t\tif (document.images)\n");
		html.append("\t\t\t{\n");
		html.append("\t\t\t\tdocument.blueImage.src = img_blue_mouseOut.src;\n");
		html.append("\t\t\t}\n");
		html.append("\t\t}\n");
		html.append("\n");
		html.append("\t</SCRIPT>\n");
		html.append("</HEAD>\n");
		html.append("\n");
		html.append("<BODY>\n");
		html.append("\t<table>\n");
		html.append("\t\t\t<tr>\n");
		html.append("\t\t\t\t<td>\n");
 		// Each button's name (redImage, greenImage, blueImage) is what its handlers use to find it
 		// through document.
 		html.append("\t\t\t\t\t<A href='#' onclick=\"parent.upper.setColorDT('#FF0000');\" onMouseOver=\"handleRedMouseOver();\" onMouseDown=\"handleRedMouseDown();\" onMouseUp=\"handleRedMouseUp();\" onMouseOut=\"handleRedMouseOut();\"><IMG name='redImage' src='highlightRed.png' width='26' height='26' border=\"0\" alt='Highlight in red'></IMG></A>\n");
		html.append("\t\t\t\t</td>\n");
		html.append("\t\t\t</tr>\n");
		html.append("\t\t\t<tr>\n");
		html.append("\t\t\t\t<td>\n");
 		html.append("\t\t\t\t\t<A href='#' onclick=\"parent.upper.setColorDT('#00FF00');\" onMouseOver=\"handleGreenMouseOver();\" onMouseDown=\"handleGreenMouseDown();\" onMouseUp=\"handleGreenMouseUp();\" onMouseOut=\"handleGreenMouseOut();\"><IMG name='greenImage' src='highlightGreen.png' width='26' height='26' border=\"0\" alt='Highlight in green'></IMG></A>\n");
		html.append("\t\t\t\t</td>\n");
		html.append("\t\t\t</tr>\n");
		html.append("\t\t\t<tr>\n");
		html.append("\t\t\t\t<td>\n");
 		html.append("\t\t\t\t\t<A href='#' onclick=\"parent.upper.setColorDT('#9D9DFF');\" onMouseOver=\"handleBlueMouseOver();\" onMouseDown=\"handleBlueMouseDown();\" onMouseUp=\"handleBlueMouseUp();\" onMouseOut=\"handleBlueMouseOut();\"><IMG name='blueImage' src='highlightBlue.png' width='26' height='26' border=\"0\" alt='Highlight in blue'></IMG></A>\n");
		html.append("\t\t\t\t</td>\n");
		html.append("\t\t\t</tr>\n");		
		html.append("\t<table>\n");
		html.append("</BODY>\n");
		html.append("</HTML>\n");

		return html.toString();
	}

}
