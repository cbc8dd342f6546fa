/*
 * Validates CSS, either the styles found in an HTML page or a standalone style sheet, with the CSS
 * validator library, and turns what it reports into Problems on the PageWrapper. checkHTMLDocument
 * and checkCSSDocument both configure Velocity once, build an ApplContext from the persisted
 * settings reached through PSM, parse a StyleSheet and look for conflicts. They then hand the
 * sheet to addProblemsForStylesheet. That method prints a SOAP 1.2 report as XML, reads its
 * m:error and m:warning elements back through parseSOAPTag and highlights the reported line of
 * each issue. The tally is static, so every instance, including the copies made by cloneMe, adds
 * to one shared count.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.CSSValidateSettingsDialogue;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.TagSoupStyleSheetHandler;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.velocity.app.Velocity;
import org.w3c.css.css.CssParser;
import org.w3c.css.css.StyleReport;
import org.w3c.css.css.StyleReportFactory;
import org.w3c.css.css.StyleSheet;
import org.w3c.css.css.StyleSheetGenerator;
import org.w3c.css.css.StyleSheetParser;
import org.w3c.css.util.ApplContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CSSValidator extends Searcher
{
	/**
	 * Stays null until getFakedURL first builds it. It also stays null if building the URL fails.
	 */
	public static URL FAKED_URL = null;
	/**
	 * Both check paths pair this string with setFakeText, so the validator is given the page
	 * content directly under this URL. checkCSSDocumentImpl also parses it into the URL passed to
	 * parseStyleElement.
	 */
	public final static String FAKED_URL_STRING = "file://localhost/TextArea";
	/**
	 * Mirrors the persisted on/off flag for this check. The constructor wires it both ways.
	 */
	public StyledCheckBox button = new StyledCheckBox();
	
	// **************************************************************************************************
	// **************************************** METHODS FOR ALL CHECKS **************************************
	// **************************************************************************************************

	public CSSValidator()
	{
		// A click writes the new state straight into the persisted settings, which isOn reads
		// back.
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					PSM.getIns().getPRoot().getCheckTypeCssValidate().setOn(button.isSelected());
				}
			}
		);
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeCssValidate().isOn());
		setOptionsListName("Validate css");
		setShortDescription("Validates inline & embedded styles & css files to w3c standards.");
		setLongDescription("");
		setResultsListName("Invalid css");
	}

    public int getMaxPagesInTrial()
    {
		return 1;
    }

	public String getHelpURL()
	{
		return "validatecss1";
	}
	
	/**
	 * Counts documents that got at least one CSS problem or an unexpected failure, not individual
	 * issues. Being static, it is shared by every instance.
	 */
	private static int tally;
	public void resetTally()
	{
		tally = 0;
	}
	
	/**
	 * Synchronized on the class, so increments made from several instances are serialized.
	 */
	protected static synchronized void incrementTally()
	{
		tally++;
	}

	public int getTally()
	{
		return tally;
	}

	public StyledCheckBox getButton()
	{
		return button;
	}

    /**
     * The constant value is passed to every Problem this class creates as its check type.
     * cssHashcode exposes the same number without needing an instance.
     */
    public int hashCode()
    {
    	return cssHashcode();
    }
    public static int cssHashcode()
    {
    	return "CSSValidator.java".hashCode();
    }

	public boolean isOn()
	{
		return PSM.getIns().getPRoot().getCheckTypeCssValidate().isOn();
	}

	public boolean hasSettings()
	{
		return true;
	}

	public void showSettings()
	{
		new CSSValidateSettingsDialogue();
	}

	/**
	 * Created only in getInlineControls. updateInlineControls dereferences it, so that method must
	 * not run before the controls are built.
	 */
	private JComboBox cmbLevel;
	public JComponent getInlineControls()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		JLabel lbl = new JLabel(" Css type:");
		Utils.styleForInlineChecksView(lbl);
		panel.add(lbl);
		panel.add(Box.createHorizontalStrut(3));
		cmbLevel = new JComboBox();
		cmbLevel.setOpaque(false);
		cmbLevel.addItem("css 3");
		cmbLevel.addItem("css 2.1");
		cmbLevel.addItem("css 2");
		cmbLevel.addItem("css 1");
		Utils.styleForInlineChecksView(cmbLevel);
		panel.add(cmbLevel);
		// This call runs before the listener is attached, so selecting the stored level here does
		// not write it back into the settings.
		updateInlineControls();
		cmbLevel.addItemListener
		(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// A selection change fires one event for the deselected item and one for the
					// selected item. Acting only on SELECTED stores each change once.
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						PSM.getIns().getPRoot().getCheckTypeCssValidate().setLevel((String)cmbLevel.getSelectedItem());
					}
				}
			}
		);
		return panel;
	}

	public void updateInlineControls()
	{
		// Selects the item that equals the stored level. If none matches, the combo keeps its
		// default, which is the first added item, "css 3".
		for (int i = 0; i < cmbLevel.getItemCount(); i++)
		{
			if (cmbLevel.getItemAt(i).equals
				(PSM.getIns().getPRoot().getCheckTypeCssValidate().getLevelSafe()))
			{
				cmbLevel.setSelectedIndex(i);
				break;
			}
		}
		// The level cannot be changed while the application reports it is busy.
		cmbLevel.setEnabled(!Main.isBusy());
	}

	/**
	 * Any exception from the implementation becomes a single Problem with -1 positions, meaning no
	 * location in the page, and it still counts toward the tally. The same PageWrapper that was
	 * passed in comes back with its problems added.
	 */
	public PageWrapper checkHTMLDocument(PageWrapper pw)
    {
		velocityInit();
		try
		{
			pw = checkHTMLDocumentImpl(pw);
		}
		catch (Exception e)
		{
			Main.println("Unexpected css validaton error: " + e);
			e.printStackTrace();
			StringBuffer desc = new StringBuffer();
			desc.append("LanmeRen ran into an unexpected error while trying to ");
			desc.append("css validate this page and couldn't continue. ");
			desc.append("The exact cause of the error is unknown. <BR><BR>");
			desc.append("We'd like to try and figure out why this happened. ");
			desc.append("Please send us the url of the document ");
			desc.append("(you can contact us through www.vendor-site.example) and we'll check it out.");
			Problem p = new Problem(-1, -1, -1,
									"Css validation failure; css didn't validate successfully for an unknown reason (click info for details)",
									desc.toString(),
									hashCode(), "Unknown css validation failure");	
			pw.addProblem(p);
			incrementTally();
		}
		return pw;
    }
	
	/**
	 * Collects the page's styles through TagSoupStyleSheetHandler, using the page's base URL and
	 * its own URL. Following links is switched off, so the styles are checked without the
	 * validator following links. Conflicts are found before the report is built.
	 */
	private PageWrapper checkHTMLDocumentImpl(PageWrapper pw) throws Exception
	{
		ApplContext ac = new ApplContext("en");
		ac.setContentEncoding(null);
		ac.setCssVersionAndProfile(PSM.getIns().getPRoot().getCheckTypeCssValidate().getLevelSafeAsStringForValidator());
		ac.setWarningLevel(PSM.getIns().getPRoot().getCheckTypeCssValidate().getWarningsSafeAsIntForValidator());
		ac.setFollowlinks(false);
		ac.setFakeText(pw.getContent());
		ac.setFakeURL(FAKED_URL_STRING);
		TagSoupStyleSheetHandler handler =
			new TagSoupStyleSheetHandler(pw.getContent(),
										 pw.getParserPrep().getBaseURL(),
										 pw.getURL(),
										 ac,
										 true);
		StyleSheet styleSheet = handler.getStyleSheet();
		styleSheet.findConflicts(ac);
		addProblemsForStylesheet(ac, styleSheet, pw);
		return pw;
	}

    public boolean isCssDocumentChecker()
    {
		return true;
    }
    
	/**
	 * Same pattern as checkHTMLDocument, but it returns nothing because the results are added to
	 * pw directly.
	 */
	public void checkCSSDocument(PageWrapper pw)
    {
		velocityInit();
		try
		{
			checkCSSDocumentImpl(pw);
		}
		catch (Exception e)
		{
			Main.println("Unexpected css validaton error: " + e);
			e.printStackTrace();
			StringBuffer desc = new StringBuffer();
			desc.append("LanmeRen ran into an unexpected error while trying to ");
			desc.append("css validate this document and couldn't continue. ");
			desc.append("The exact cause of the error is unknown. <BR><BR>");
			desc.append("We'd like to try and figure out why this happened. ");
			desc.append("Please send us the url of the document ");
			desc.append("(you can contact us through www.vendor-site.example) and we'll check it out.");
			Problem p = new Problem(-1, -1, -1,
									"Css validation failure; css didn't validate successfully for an unknown reason (click info for details)",
									desc.toString(),
									hashCode(), "Unknown css validation failure");	
			pw.addProblem(p);
			incrementTally();
		}
    }
    
    /**
     * Parses the document text as a single style element rather than as HTML.
     */
    private void checkCSSDocumentImpl(PageWrapper pw) throws Exception
    {
		ApplContext ac = new ApplContext("en");
		ac.setContentEncoding(null);
		ac.setCssVersionAndProfile(
			PSM.getIns().getPRoot().getCheckTypeCssValidate().getLevelSafeAsStringForValidator());
		// The media value "noneCss1" marks a document without a medium. In that case no medium is
		// set here, and null is passed to the parser below.
		if (!pw.getMedia().equals("noneCss1"))
		{
			ac.setMedium(pw.getMedia());
		}
		ac.setWarningLevel(PSM.getIns().getPRoot().getCheckTypeCssValidate().getWarningsSafeAsIntForValidator());
		
		ac.setFakeText(pw.getContent());
		ac.setFollowlinks(false);
		ac.setFakeURL(FAKED_URL_STRING);
		// The Java platform always supports UTF-8, so the catch below cannot leave this stream
		// null.
		InputStream is = null;
		try
		{
			is = new ByteArrayInputStream(pw.getContent().getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException ex)
		{
		}
		StyleSheetParser parser = new StyleSheetParser();
		URL url = null;
		try
		{
			url = new URL(FAKED_URL_STRING);
		}
		catch (Exception e)
		{
		}
	    ((CssParser)parser).parseStyleElement(ac,
				  						is,
				  						null,
				  						pw.getMedia().equals("noneCss1") ? null : pw.getMedia(),
				  						url,
				  						0);
		StyleSheet styleSheet = ((CssParser)parser).getStyleSheet();
		styleSheet.findConflicts(ac);
		addProblemsForStylesheet(ac, styleSheet, pw);
    }

	/**
	 * The flag is set at the start of the synchronized method, so later calls return at once
	 * whether or not this call finishes configuring Velocity.
	 */
	private static boolean velocityInitialized = false;
	private static synchronized void velocityInit()
	{
		if (velocityInitialized)
		{
			return;
		}
		velocityInitialized = true;

		// Templates are looked up through the file loader first and then through the jar loader.
		Velocity.setProperty("resource.loader", "file");
		Velocity.addProperty("resource.loader", "jar");

		Velocity.setProperty
		(
			"jar.resource.loader.class",
			"org.apache.velocity.runtime.resource.loader.JarResourceLoader"
		);

		// Resolves the classpath root that StyleSheetGenerator was loaded from. This can be null.
		URL path = StyleSheetGenerator.class.getResource("/");
		
		// When running from the application's own directory, load the
		// validator templates from the bundled cssVal directory.
		boolean isMacExecutionDir = path != null && path.toString().endsWith("/app/");
		// Both sides are lowercased and changed to backslashes, with spaces encoded, so a file URL
		// and a Windows path can be compared. For example, file:/C:/My App/ becomes
		// file:\c:\my%20app\, and C:\My App\ becomes c:\my%20app\, which it ends with.
		String urlPathForCompare = String.valueOf(path).toLowerCase().replace("/", "\\").replace(" ", "%20");
		String executionPathForCompare = IO.getAbsPath().toLowerCase().replace("/", "\\").replace(" ", "%20");
		boolean isWinExecutionDir = path != null && urlPathForCompare.endsWith(executionPathForCompare);
		if (isMacExecutionDir || isWinExecutionDir)
		{
			try
			{
				path = new URL(path.toString() + "app/bin/cssVal/");
			}
			catch (MalformedURLException e)
			{
				Main.println("Malformed URL exception in velocityHack: " + e);
				return;
			}
		}
		if (path != null)
    {
			// The file loader uses only the path part of the URL. The jar loader points at
			// css-validator.jar inside the same location. When the path is null, neither loader
			// path is added.
			Velocity.addProperty("file.resource.loader.path", path.getFile());
			Velocity.setProperty("jar.resource.loader.path", "jar:" + path + "css-validator.jar");
		}

		// Sends Velocity's logging to its null log system.
		Velocity.addProperty("runtime.log.logsystem.class",
								"org.apache.velocity.runtime.log.NullLogSystem");

		Velocity.init();
	}
	
	/**
	 * Builds the report with the configured warning level and prints it as SOAP 1.2 XML into
	 * memory. It then parses that XML back into a DOM and adds one Problem for each error element
	 * and, if warnings are enabled, for each warning element.
	 */
	private void addProblemsForStylesheet(ApplContext ac, StyleSheet styleSheet, PageWrapper pw) throws Exception
	{
		boolean errorAdded = false;
		StyleReport style = StyleReportFactory.getStyleReport(
			ac,
			"",
			styleSheet,
			"soap12",
			PSM.getIns().getPRoot().getCheckTypeCssValidate().getWarningsSafeAsIntForValidator());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		style.print(new PrintWriter(new OutputStreamWriter(bos, "UTF-8")));
		String xml = bos.toString("UTF-8");
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// The report embeds page content, so external entities are not resolved.
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		doc.getDocumentElement().normalize();
		// The "none" warning setting skips all warnings. The error label includes "(error)" only
		// when warnings are also listed, so the two kinds can be told apart.
		boolean outputWarnings = !PSM.getIns().getPRoot().getCheckTypeCssValidate().getWarningsSafe().equals("none");
		String errorResultsListStart = (outputWarnings ? "Invalid css (error): " : "Invalid css: ");
		List<CSSIssue> errors = parseSOAPTag(doc.getElementsByTagName("m:error"));
		for (CSSIssue error : errors)
		{
			// Issues carry only a line number, so each Problem highlights the whole reported line.
			int[] startAndEndPos = TextUtils.getHighlightLineIndexes(pw.getContent(), error.getLine());
			Problem p = new Problem(startAndEndPos[0], startAndEndPos[1], Problem.getLineNoForStartPos(startAndEndPos[0], pw),
									TextUtils.getTruncatedEncodedErrorMessage(errorResultsListStart + error.getDescription()),
									error.getDescription(),
									hashCode(), error.getDescription());
			p.setPlainTextName(TextUtils.getPlainTextMessage(errorResultsListStart + error.getDescription()));
			pw.addProblem(p);
			errorAdded = true;
		}
		// The tally goes up once per document, however many issues were added.
		if (!outputWarnings)
		{
			if (errorAdded)
			{
				incrementTally();
			}
			return;
		}
		List<CSSIssue> warnings = parseSOAPTag(doc.getElementsByTagName("m:warning"));
		for (CSSIssue warning : warnings)
		{
			int[] startAndEndPos = TextUtils.getHighlightLineIndexes(pw.getContent(), warning.getLine());
			Problem p = new Problem(startAndEndPos[0], startAndEndPos[1], Problem.getLineNoForStartPos(startAndEndPos[0], pw),
									TextUtils.getTruncatedEncodedErrorMessage("Invalid css (warning): " + warning.getDescription()),
									warning.getDescription(),
									hashCode(), warning.getDescription());
			p.setPlainTextName(TextUtils.getPlainTextMessage("Invalid css (warning): " + warning.getDescription()));
			pw.addProblem(p);
			errorAdded = true;
		}
		if (errorAdded)
		{
			incrementTally();
		}
	}
	
	/**
	 * For each issue element, reads the first text child of its m:line, m:message and
	 * m:skippedstring children. The line stays -1 when no m:line child is present. A skipped
	 * string is appended to the message with no separator.
	 */
	private List<CSSIssue> parseSOAPTag(NodeList nodeList)
	{
		List<CSSIssue> issues = new ArrayList<CSSIssue>();
		// Iterate through list of issues
		for (int issueNo = 0; issueNo < nodeList.getLength(); issueNo++)
		{
			NodeList issueChildNodes = nodeList.item(issueNo).getChildNodes();
			int lineNo = -1;
			String message = null;
			String skippedString = null;
			for (int childNodeNo = 0; childNodeNo < issueChildNodes.getLength(); childNodeNo++)
			{
				Node childNode = issueChildNodes.item(childNodeNo);
				if (childNode.getNodeName().equals("m:line"))
				{
					lineNo = new Integer(childNode.getChildNodes().item(0).getNodeValue());
				}
				else if (childNode.getNodeName().equals("m:message"))
				{
					message = childNode.getChildNodes().item(0).getNodeValue();
				}
				else if (childNode.getNodeName().equals("m:skippedstring"))
				{
					skippedString = childNode.getChildNodes().item(0).getNodeValue();
				}
			}
			if (skippedString != null)
			{
				message += skippedString;
			}
			// Tidy the msg text up a little
			message = message.replace("\n", " ");
			message = message.replace("\r", " ");
			message = message.replace("\t", " ");
			// Remove obtrusive documentation references inside brackets.
			message = removeDocumentationReferences(message);
			// Splitting on spaces and rejoining with single spaces collapses the runs left by the
			// replaced newlines and tabs and trims both ends. For example, "a \n\t b " becomes "a
			// b".
			StringTokenizer st = new StringTokenizer(message, " ");
			StringBuffer sb = new StringBuffer();
			while (st.hasMoreTokens())
			{
				if (sb.length() != 0)
				{
					sb.append(" ");
				}
				sb.append(st.nextToken());
			}
			issues.add(new CSSIssue(sb.toString(), lineNo));
		}	
		return issues;
	}
	
    /**
     * Remove references to documentation, otherwise we get a million of them,
     * making the text far less readable, and when users view the message in the
     * UI obj selected view dialogue we don't want them being inundated with
     * HREFs either.
     * 
     * @param message Message text.
     * @return Message text with documentation references removed.
     */
    private String removeDocumentationReferences(String message)
    {
    	// Finds the first ".html", scans back to the nearest "(" and forward to the next ")",
    	// deletes that span including both brackets, and searches again. It stops when no ".html"
    	// is left, or when the first one found has no enclosing bracket pair. For example, "Bad
    	// value (see x.html#p) here" becomes "Bad value  here".
    	StringBuffer messageSB = new StringBuffer(message);
    	while (true)
    	{
    		int htmlPos = messageSB.indexOf(".html");
    		if (htmlPos != -1)
    		{
    			// Scans from the character just before ".html" down to index 0.
    			int openingBracketPos = htmlPos;
    	    	boolean openingBracketFound = false;
    	    	while (openingBracketPos > 0)
    	    	{
    	    		--openingBracketPos;
    	    		if (messageSB.charAt(openingBracketPos) == '(')
    	    		{
    	    			openingBracketFound = true;
    	    			break;
    	    		}
    	    	}
    	    	if (openingBracketFound)
    	    	{
    	        	int closingBracketPos = htmlPos;
    	        	boolean closingBracketFound = false;
    	        	while (closingBracketPos + 1 < messageSB.length())
    	        	{
    	        		++closingBracketPos;
    	        		if (messageSB.charAt(closingBracketPos) == ')')
    	        		{
    	        			closingBracketFound = true;
    	        			break;
    	        		}
    	        	}
    	        	if (closingBracketFound)
    	        	{
    	        		// Remove the bracketed substring.
    	        		messageSB.replace(openingBracketPos, closingBracketPos + 1, "");
    	        		continue;
    	        	}
    	        }
    		}
    		return messageSB.toString();
    	}
    }
    
    /**
     * Returns a fresh instance that reads its state from the persisted settings. It still shares
     * the static tally.
     */
    public synchronized Searcher cloneMe()
    {
		return new CSSValidator();
    }
    
    /**
     * Builds the URL lazily on first use and caches it in the static field.
     */
    public static URL getFakedURL()
    {
    	if (FAKED_URL == null)
    	{
    		try
    		{
    			FAKED_URL = new URL(FAKED_URL_STRING);
    		}
    		catch (Exception e)
    		{
    		}
    	}
    	return FAKED_URL;
    }

	/**
	 * The icons are loaded once, when the class is loaded, and are shared by all instances.
	 */
	private static ImageIcon icon48 = IO.getImageIcon("checks/validateCss48.png");
	private static ImageIcon icon48Disabled = IO.getImageIcon("checks/validateCss48Disabled.png");
	private static ImageIcon icon16 = IO.getImageIcon("checks/validateCss16.png");
	public ImageIcon getIcon48()	{return icon48;}
	public ImageIcon getIcon48Disabled()	{return icon48Disabled;}
	public ImageIcon getIcon16()		{return icon16;}
	public String getCampaignCheckID()
	{
		return "cssValidator";
	}
	public String getCampaignCheckName()
	{
		return "css validation";
	}
}
