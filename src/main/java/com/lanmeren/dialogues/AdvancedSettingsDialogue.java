/*
 * Builds a modal, tabbed settings dialog whose nine tabs map Swing controls onto stored settings
 * reached through PSM.getIns(): project-level values under getPRoot() and application-wide values
 * under getGRoot(). Each tab has a builder that lays out its panel and loads the stored values
 * into the fields, and a matching save method that writes the fields back. The constructor runs
 * every builder before showing the dialog, so all fields hold loaded values before any save can
 * run. Nothing is written unless OK is pressed: its listener sets the ok flag, runs ok() to call
 * all nine save methods, then disposes. Cancel and window closing discard edits but still tell
 * Main to update its turbo controls, because the thread slider reports unsaved counts to Main
 * while the dialog is open. Callers choose the opening tab by index, using the public constants
 * for some tabs, and can read wasOK() afterwards.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.EncodingUtils;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.searchers.CopiedLinks;
import com.lanmeren.searchers.MissingDescriptionMetaTags;
import com.lanmeren.searchers.MissingImageAttribs;
import com.lanmeren.searchers.MissingKeywordsMetaTags;
import com.lanmeren.searchers.MissingNoScript;
import com.lanmeren.searchers.MissingTitles;
import com.lanmeren.searchers.Untidy;
import com.lanmeren.searchers.UnusualPageLinks;
import com.lanmeren.searchers.UnusualTags;
import com.lanmeren.searchers.XValidate;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The OK and Cancel buttons, help page, content panel and no-argument setVisible() used below all
 * come from StyledDialogue2; this class only fills the content panel and wires the button actions.
 */
public class AdvancedSettingsDialogue extends StyledDialogue2{
	
	/**
	 * Becomes true only in the OK listener, just before ok() saves everything. Cancel sets it back
	 * to false, and closing the window leaves it unchanged, so wasOK() reports whether the
	 * settings were actually written.
	 */
	private boolean ok = false; 
	/**
	 * Holds the nine tabs in the fixed order they are added in the constructor; the public index
	 * constants below depend on that order.
	 */
	private JTabbedPane tabbs;
	
	/**
	 * Index of the Scope tab, the first one added, for passing to the constructor so the dialog
	 * opens on that tab.
	 */
	public static int SCOPE = 0;
	/**
	 * Index 5 is the sixth tab added, "Skip URLs"; the value must be changed if tabs are added or
	 * reordered before it.
	 */
	public static int DND = 5;
	/**
	 * Index 6 is the seventh tab added, "Per Site Proxy"; like the other constants it only works
	 * while the addTab order stays the same.
	 */
	public static int PSP = 6;
	
	/**
	 * Built-in user agent strings shared by every dialog instance. They are listed first in the
	 * user agent combo, and saveConnection checks them so a built-in string is never copied into
	 * the stored history of past strings.
	 */
	private static List<String> systemUserAgentStrings = new ArrayList<String>();
	
	static{
		systemUserAgentStrings.add("Mozilla/4.0 (compatible;MSIE 6.0; Windows NT 5.0; H010818)");
		systemUserAgentStrings.add("Mozilla/5.0 (Windows; U; Windows NT 5.1; en-GB; rv:1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
		systemUserAgentStrings.add("Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30)");
		systemUserAgentStrings.add("Mozilla/5.0 (Macintosh; U; Intel Mac OS X; en) AppleWebKit/522.11 (KHTML, like Gecko) Safari/3.0.2");
		systemUserAgentStrings.add("Opera/9.00 (Windows NT 5.1; U; en)");	
		systemUserAgentStrings.add("LanmeRen (http://www.sitecheck.example)");
	}
	
	/**
	 * One shared Utils instance, used to read the current user agent string when building the
	 * Connection tab and to set the new one when saving.
	 */
	private static Utils utils = new Utils();

	/**
	 * Not created at declaration like the other controls: getScopeLayout() constructs it, so
	 * saveScope() depends on the Scope tab having been built first, which the constructor always
	 * does.
	 */
	private JCheckBox scopeIgnoreCase; 
	/**
	 * These two radio buttons are not in a ButtonGroup; getScopeLayout() keeps them mutually
	 * exclusive with its own listener.
	 */
	private final JRadioButton scopeLinkURL = new JRadioButton("Judge scope by original link URL");
	private final JRadioButton scopeRedirectedURL = new JRadioButton("Judge scope by redirected URL (if any)");
	/**
	 * Field initializers like this one run before the constructor body and read the stored value
	 * straight away. SpinnerNumberModel throws IllegalArgumentException if the initial value lies
	 * outside its minimum and maximum, here 100 to 10000 in steps of 20, so the stored value must
	 * already be within range or the dialog cannot be created.
	 */
	private final JSpinner scopeLength = new JSpinner(new SpinnerNumberModel(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().getMaxURLLengthConstrained(), 100, 10000, 20));
	private final JCheckBox scopeLimitLength = new JCheckBox("Limit URL length to: ");
	private final JCheckBox scopeCheckFilesOnDiskAreHTML = new JCheckBox("Check files found on disk appear to be html");
	
	/**
	 * Thread count slider from 1 to 30, starting at the stored count; values above 3 count as
	 * turbo mode and trigger the licence check and warning in getSpiderLayout().
	 */
	private final JSlider spiderSlider = new JSlider(JSlider.HORIZONTAL, 1, 30, PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCountConstrained());
	/**
	 * Holds the delay in seconds as a Double with 0.1 steps up to 1000; it starts at 0 and gets
	 * its real value in getSpiderLayout(), which converts the stored milliseconds.
	 */
	private JSpinner delayBetweenRequests = new JSpinner(new SpinnerNumberModel(0d, 0d, 1000d, 0.1));
	
	/**
	 * Image cache size from 0 to 20000, starting at the stored size; getSpiderLayout() sets ticks
	 * every 5000 and turns on snapping.
	 */
	private final JSlider imageCacheSlider = new JSlider(JSlider.HORIZONTAL, 0, 20000, PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderImageCacheSizeConstrained());
	private JCheckBox replaceOldCacheItemsImages = new JCheckBox("Replace least used items");
	private JCheckBox clearImageCacheBeforeRechecking = new JCheckBox("Clear before re-checking");

	/**
	 * Same range and tick setup as the image cache slider, but saved as the page cache size.
	 */
	private final JSlider pageCacheSlider = new JSlider(JSlider.HORIZONTAL, 0, 20000, PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderPageCacheSizeConstrained());
	private JCheckBox replaceOldCacheItemsPages = new JCheckBox("Replace least used items");
	private JCheckBox clearPageCacheBeforeRechecking = new JCheckBox("Clear before re-checking");

	/**
	 * Empty until getConnectionLayout() fills it with the built-in strings and then the stored
	 * history; it is made editable so a custom string can be typed.
	 */
	private final JComboBox userAgent = new JComboBox();
	/**
	 * Timeout in whole seconds, 0 to 80; the retry count and retry delay spinners below allow 0 to
	 * 20, and all three start from stored values that must lie within those ranges.
	 */
	private final JSpinner timeout = new JSpinner(new SpinnerNumberModel(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained(), 0, 80, 1));
	private final JSpinner retryTimes = new JSpinner(new SpinnerNumberModel(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getRetryTimesConstrained(), 0, 20, 1));
	private final JSpinner retryDelay = new JSpinner(new SpinnerNumberModel(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getRetryDelaySecsConstrained(), 0, 20, 1));
	/**
	 * Starts at 1 only to satisfy the model's 1 to 20 range; getConnectionLayout() replaces it
	 * with the stored maximum number of redirections.
	 */
	private final JSpinner maxRedirects = new JSpinner(new SpinnerNumberModel(1, 1, 20, 1));
	private final JCheckBox allowCookies = new JCheckBox("Use Cookies");
	/**
	 * Paired with useLatestCookieInfo in a ButtonGroup in getConnectionLayout(); only this
	 * button's state is saved, and the latest-cookies choice is stored as its negation.
	 */
	private final JRadioButton useOriginalCookieInfo = new JRadioButton("Original cookies");
	private final JRadioButton useLatestCookieInfo = new JRadioButton("Latest cookies");
	private final JCheckBox sendReferer = new JCheckBox("Send Referer");
	private final JCheckBox sendPostDataForRedirectedURLs = new JCheckBox("Send post data for redirected URLs");	
	private final JCheckBox convertDomainToLowerCase = new JCheckBox("Send domains as lower case");

	private final JCheckBox trustAllSSL = new JCheckBox("Trust all SSL certs. (Requires restart)");
	/**
	 * Each parser checkbox is loaded from and saved to exactly one boolean of the stored parser
	 * settings, in the same order in getParserLayout() and saveParser().
	 */
	private final JCheckBox ignoreInQuotes = new JCheckBox("Ignore tags which appear within \"\" quotes");
	private final JCheckBox ignoreComments = new JCheckBox("Ignore all text which appears within <!-- --> (comment) tags");
	private final JCheckBox ignoreScript = new JCheckBox("Ignore all text within <script></script> tags");
	private final JCheckBox ignoreStyle = new JCheckBox("Ignore all text within <style></style> tags");
	private final JCheckBox ignorePre = new JCheckBox("Ignore all text within <pre></pre> tags");
	private final JCheckBox ignoreNoscript = new JCheckBox("Ignore all text within <noscript></noscript> tags");
	private final JCheckBox ignoreCode = new JCheckBox("Ignore all text within <code></code> tags");
	private final JCheckBox ignoreSamp = new JCheckBox("Ignore all text within <samp></samp> tags");
	private final JCheckBox ignoreXmp = new JCheckBox("Ignore all text within <xmp></xmp> tags");	
	private final JCheckBox ignoreTextArea = new JCheckBox("Ignore all text within <textarea></textarea> tags");

	/**
	 * The Interface tab controls are stored in the application-wide settings under getGRoot(), not
	 * the project settings used by the Scope, Spider and Connection tabs.
	 */
	private final JCheckBox switchBetweenTabs = new JCheckBox("Automatically switch between tabs");
	private final JCheckBox beep = new JCheckBox("Beep when attention is needed");
	/**
	 * Filled with the strings "10", "20", "50" and "100"; the chosen entry is converted back to a
	 * number by its index in saveInterface(), not by parsing the text.
	 */
	private final JComboBox resultsPerPage = new JComboBox();
	private final JCheckBox hideResults = new JCheckBox("Hide similar errors if there are more than ");
	/**
	 * Hide-results threshold from 5 to 100, starting from the stored constrained value; it is
	 * enabled only while the hideResults checkbox is ticked.
	 */
	private final JSpinner hideResultsLimit = new JSpinner(new SpinnerNumberModel(PSM.getIns().getGRoot().getAdvancedSettingsUI().getHideResultsLimitConstrained(), 5, 100, 1));
	private final JCheckBox hideProblemOptions = new JCheckBox("Selectively hide error options");
	private final JCheckBox showBoldLoginFormWarning = new JCheckBox("Show bold 'Add Form Action' link when login form detected");
	private final JCheckBox showLineNumbers = new JCheckBox("Show line numbers in error results tabs");
	private final JCheckBox useCrossPlatformFileDialogs = new JCheckBox("Use cross platform file dialogs");
	
    /**
     * The deprecation checkboxes are created without text; getDeprecatedLayout() builds each label
     * from the matching searcher's options list name.
     */
    private JCheckBox chkForceShowCheckHTMLValidator = new JCheckBox();
    private JCheckBox chkForceShowCheckNonStandardHTMLTags = new JCheckBox();
    private JCheckBox chkForceShowCheckMissingImageAttributes = new JCheckBox();
    private JCheckBox chkForceShowCheckPagesWithoutTitles = new JCheckBox();
    private JCheckBox chkForceShowCheckPagesWithoutDescriptionTags = new JCheckBox();
    private JCheckBox chkForceShowCheckPagesWithoutKeywordsTags = new JCheckBox();
	private JCheckBox chkForceShowCheckUntidyHTML = new JCheckBox();
    private JCheckBox chkForceShowCheckMissingNoscriptTags = new JCheckBox();
    private JCheckBox chkForceShowCheckLinkSpamming = new JCheckBox();
    private JCheckBox chkForceShowCheckLinksToUnusualFileTypes = new JCheckBox();
    /**
     * Unlike the other deprecation boxes, ticking this one means the feature is shown; it is
     * stored inverted as the deprecate-view-in-browser flag.
     */
    private JCheckBox chkForceShowViewInBrowser = new JCheckBox();
    private JCheckBox chkForceShowKeywordSEO = new JCheckBox();
		
	/**
	 * Item 0 is a system default label and the rest are known encoding names; getOtherLayout() and
	 * saveOther() translate item 0 to and from the stored marker "encoding_system".
	 */
	private final JComboBox encoding = new JComboBox();
	private final JCheckBox encodingFileOverride = new JCheckBox("Override local file encoding from <meta> / xml declaration");
	/**
	 * HTML export limit in pages per file, 10 to 1000 in steps of 10, starting from the stored
	 * constrained value.
	 */
	private final JSpinner maxHTMLExport = new JSpinner(new SpinnerNumberModel(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getExportMaxPagesPerFileHTMLConstrained(), 10, 1000, 10));
	/**
	 * Chooses between the pages-per-file and the megabytes-per-file CSV limit; getOtherLayout()
	 * groups the two radio buttons and enables only the spinner of the selected one.
	 */
	private final JRadioButton maxCSVExportPagesEnabled = new JRadioButton("Pages per file");
	private final JSpinner maxCSVExportPages = new JSpinner(new SpinnerNumberModel(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getExportMaxPagesPerFileCSVConstrained(), 10, 1000, 10));
	private final JRadioButton maxCSVExportMBEnabled = new JRadioButton("Max file size");
	/**
	 * CSV size limit in megabytes, 1 to 3999, starting from the stored constrained value.
	 */
	private final JSpinner maxCSVExportMB = new JSpinner(new SpinnerNumberModel(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getExportMaxMBPerFileCSVConstrained(), 1, 3999, 1));
	private final JCheckBox dontWarnOnTimerAfterArchive = new JCheckBox("Don't warn before starting a timed trawl when archived to CSV / HTML");
	private final JCheckBox deleteBrowserViewerFiles = new JCheckBox("Delete browser viewer files upon exit");
	private final JCheckBox showInfoInBrowserViewer = new JCheckBox("Generate & show Info links in browser viewer");
	/**
	 * Placeholder 0 within the 0 to 65535 port range; getOtherLayout() sets the stored Form Action
	 * Capture port.
	 */
	private final JSpinner formActionCapturePort = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
	private final JCheckBox showDTHeaderOnFormPages = new JCheckBox("Show LanmeRen header on Form Action Capture page");
	private final JCheckBox  ignoreCaseAndWWWForFormActionTriggers = new JCheckBox("Ignore case, \"www.\" & trailing \"/\" when comparing Form Action trigger URLs");
	private final JCheckBox randomizeLinkDownloadOrder = new JCheckBox("Randomize Hyperlink / Image download order for each page");
	private final JCheckBox replaceSpaceForLocalFiles = new JCheckBox("Look for space instead of %20 for local files");
    /**
     * Skip URLs text, one full or partial URL per line; getDontDownloadLayout() joins the stored
     * list into it and saveDontDownloadList() splits it back.
     */
    private final StyledTextArea dontDownloadList = new StyledTextArea();
	private final JCheckBox perSiteProxyEnabled = new JCheckBox("Enabled");
	private final JRadioButton perSiteProxyDont = new JRadioButton("Don't use proxy setting for URLs listed here");
	private final JRadioButton perSiteProxyOnly = new JRadioButton("Only use proxy settings for URLs listed here");
    /**
     * Per-site proxy URLs, one per line, loaded and saved the same way as the skip list.
     */
    private final StyledTextArea perSiteProxyFullPartURLs = new StyledTextArea();

	/**
	 * The tab argument is the index of the tab shown first, using the same order in which the tabs
	 * are added below.
	 */
	public AdvancedSettingsDialogue(int tab) {
		super(Main.focusedFrame, true, true, "Advanced settings");
		
		// Setting modality again here makes sure the dialog blocks input to other windows while it
		// is open.
		this.setModal(true);
		this.setHelpPage("advancedsettingswindow");
	
		// The flag is set before ok() runs so that it is already true when the save methods run,
		// and dispose() comes last so every field is read while the dialog still exists.
		this.getOK().addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
				ok = true;
	    		ok();
	    		dispose();
	    	}
	    });
	    // Nothing is saved here. Main.updateTurboControlsState() is still called because the
	    // thread slider's listeners have been passing unsaved thread counts to Main while the
	    // dialog was open.
	    this.getCancel().addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		ok = false;
	    		Main.updateTurboControlsState();
	    		dispose();
	    	}
	    });
	    // Closing the window does not save either; it makes the same turbo controls update as
	    // Cancel for the same reason.
	    this.addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e) {
	    		Main.updateTurboControlsState();
	    	}
	    });

	    // The tab area and the optional spacer are stacked vertically in the content panel.
	    JPanel panel = getContentPanel();
	    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	    
	    tabbs = new JTabbedPane();
		// Tabs sit down the left edge except when Utils.isMacUITest() is true; in that case they
		// stay at the default top placement and a spacer is added instead.
		if (!Utils.isMacUITest()) {
			tabbs.setTabPlacement(JTabbedPane.LEFT);
		}else{
			//Spacer sets a minimum width for the tab area
			panel.add(Box.createHorizontalStrut(1000));
		}
		// The order of these nine addTab calls fixes the tab indices: Scope 0, Spider 1,
		// Connection 2, Parser 3, Interface 4, Skip URLs 5, Per Site Proxy 6, Deprecation 7, Other
		// 8. Each builder also loads the stored values into its fields.
		tabbs.addTab("Scope", 
			IO.getImageIconForPlatform("advancesSettingsScope.png"), 
			getScopeLayout());
		tabbs.addTab("Spider", 
			IO.getImageIconForPlatform("advancesSettingsSpider.png"), 
			getSpiderLayout());
	    tabbs.addTab("Connection", 
    		IO.getImageIconForPlatform("advancesSettingsConnection.png"), 
    		getConnectionLayout());
	    tabbs.addTab("Parser", 
	    	IO.getImageIconForPlatform("advancesSettingsParser.png"),
	    	getParserLayout());
	    tabbs.addTab("Interface", 
	    	IO.getImageIconForPlatform("advancesSettingsInterface.png"), 
	    	getInterfaceLayout());
		tabbs.addTab("Skip URLs", 
		    IO.getImageIconForPlatform("advancesSettingsDontDownload.png"), 
		    getDontDownloadLayout());
		tabbs.addTab("Per Site Proxy", 
			    IO.getImageIconForPlatform("advancedSettingsPerSiteProxy.png"), 
			    getPerSiteProxyLayout());		
		tabbs.addTab("Deprecation", 
		    IO.getImageIconForPlatform("advancedSettingsDeprecated.png"), 
		    getDeprecatedLayout());
	    tabbs.addTab("Other", 
	    	IO.getImageIconForPlatform("advancesSettingsOther.png"), 
    		getOtherLayout());
		// JTabbedPane throws IndexOutOfBoundsException for an index below -1 or at least 9 here,
		// so callers must pass 0 to 8, or -1 to leave no tab selected.
		tabbs.setSelectedIndex(tab);
		
		//Pad the tabs on all sides
		JPanel padder = new JPanel(new BorderLayout());
		// Transparent so the padding takes the content panel's background instead of painting its
		// own.
		padder.setOpaque(false);
		padder.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
		padder.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
		padder.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		padder.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
		padder.add(tabbs, BorderLayout.CENTER);
		
		panel.add(padder);
	    
	    // Called only after every tab has been built, so every field holds its stored value before
	    // the user can press OK.
	    this.setVisible();
	}
	
	
	//---------------------------------------------------------------
	//SCOPE
		

	private JPanel getScopeLayout(){
		// Every tab builder uses this pattern: an opaque white panel, except on Mac where the
		// panel keeps its default look.
		JPanel panel = new JPanel(new GridBagLayout());
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}
		
		//Ignore case in URL comparisons
		scopeIgnoreCase = new JCheckBox("Ignore case of URLs when comparing");
		scopeIgnoreCase.setOpaque(false);
		// Loaded from the stored scope settings; saveScope() writes the same flag back.
		scopeIgnoreCase.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().isIgnoreCase());
		panel.add(scopeIgnoreCase, getFirstLeftColGBC());
		
		//Link URL / Redirected URL
		JPanel pnlRedirect = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlRedirect.setOpaque(false);
		panel.add(pnlRedirect, getLeftColGBC(1));
		scopeLinkURL.setOpaque(false);
		pnlRedirect.add(scopeLinkURL);
		scopeRedirectedURL.setOpaque(false);
		pnlRedirect.add(scopeRedirectedURL);
		// Clears both buttons and then reselects the one that fired. Clicking the already-selected
		// button therefore leaves it selected, and clicking the other moves the selection, just as
		// a ButtonGroup would.
		ActionListener al = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				scopeRedirectedURL.setSelected(false);
				scopeLinkURL.setSelected(false);
				((JRadioButton)e.getSource()).setSelected(true);
			}
		};
		scopeLinkURL.addActionListener(al);
		scopeRedirectedURL.addActionListener(al);
		
		//Set initial values
		if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().isCompareRedirected()) {
			scopeRedirectedURL.setSelected(true);
			scopeLinkURL.setSelected(false);
		}else {
			scopeRedirectedURL.setSelected(false);
			scopeLinkURL.setSelected(true);
		}
		
		//Limit URL length
		JPanel pnlLimitURLLength = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlLimitURLLength.setOpaque(false);
		panel.add(pnlLimitURLLength, getLeftColGBC(2));
		
		scopeLimitLength.setOpaque(false);
		pnlLimitURLLength.add(scopeLimitLength);
		scopeLength.setOpaque(false);
		pnlLimitURLLength.add(scopeLength);		
		pnlLimitURLLength.add(getLabel("  characters"));
		
		// The spinner starts enabled only if the stored max-length flag is on, matching the
		// checkbox state.
		if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().isMaxLengthOn()){
			scopeLength.setEnabled(true);
			scopeLimitLength.setSelected(true);
		}else{
			scopeLength.setEnabled(false);
			scopeLimitLength.setSelected(false);
		}
		// Keeps the spinner enabled only while the checkbox is ticked. saveScope() stores the
		// spinner value even when it is disabled, so the length is kept for the next time the
		// limit is turned on.
		scopeLimitLength.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				scopeLength.setEnabled(scopeLimitLength.isSelected());
			}
		});
		
		//Check file on disk are actually html
		scopeCheckFilesOnDiskAreHTML.setOpaque(false);
		scopeCheckFilesOnDiskAreHTML.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().isCheckLocalPagesAreHTML());
		panel.add(scopeCheckFilesOnDiskAreHTML, getLeftColGBC(3));
		
		// Row 4 is one past the last control row (3), and column 1 is one past the only control
		// column.
		GBH.addVerticalGlue(panel, 0, 4);
		GBH.addHorizontalGlue(panel, 1, 0);
		
		return panel;
	}
	
	/**
	 * Writes the five scope settings straight from the controls. The spinner's value is an Integer
	 * because its model was built from an int.
	 */
	private void saveScope(){
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().setIgnoreCase(scopeIgnoreCase.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().setCompareRedirected(scopeRedirectedURL.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().setMaxLengthOn(scopeLimitLength.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().setMaxURLLength((Integer)scopeLength.getValue());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().setCheckLocalPagesAreHTML(scopeCheckFilesOnDiskAreHTML.isSelected());
	}
	
	//---------------------------------------------------------------
	//SPIDER
	
	private JPanel getSpiderLayout(){
		
		JPanel panel = new JPanel(new GridBagLayout());
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}

		//----------------------------------------------------
		//Threads
		JPanel sliderPanel = new JPanel();
		// The strut is added before the BoxLayout is set; the layout is applied to the components
		// already in the panel, so the strut stays at the top.
		sliderPanel.add(Box.createVerticalStrut(5));
		sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.Y_AXIS));
		sliderPanel.setOpaque(false);
		
		spiderSlider.setOpaque(false);
		spiderSlider.setPaintLabels(true);
		// With a major tick spacing of 1 and no minor ticks, snapping lands on every whole thread
		// count from 1 to 30.
		spiderSlider.setSnapToTicks(true);
	    spiderSlider.setMajorTickSpacing(1);
		// Checks run when the mouse is released, not during the drag, so the user sees at most one
		// dialog per drag.
		spiderSlider.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				// Without turbo permission any value above 3 is pulled back to 3 after a warning.
				// For example dragging to 8 shows the warning and leaves the slider at 3, so the
				// turbo warning below is not shown.
				if (!Main.isTurboModeAllowed() && spiderSlider.getValue() > 3) {
					new InfoDialogue("Cannot increase thread count beyond 3 because you don't have a Turbo license.", StyledDialogue2.WARNING, true);
					spiderSlider.setValue(3);
				}
				// The turbo warning is shown only if the new value is above 3, above the stored
				// (not the previous on-screen) thread count, and the stored preference to show it
				// is on. For example with 4 stored, dragging to 6 warns, but dragging down to 4
				// does not.
				if (spiderSlider.getValue() > 3 && 
					spiderSlider.getValue() > PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCount() &&
					PSM.getIns().getGRoot().isShowTurboWarning()) {
					TurboWarningDialogue twd = new TurboWarningDialogue("By default LanmeRen is set to go easy on bandwidth. Increasing the thread count will increase\n" +
					"the use of your site’s bandwidth and other resources (e.g. your database). We recommend\n" +
					"increasing the thread count only if you’re sure your site can handle many\n" +
					"simultaneous requests." ,
					"Change Thread Count");
					if (!twd.isOKPressed()) {
						// When the warning is not accepted the slider goes back to the stored
						// count, not to the value it had before this drag.
						spiderSlider.setValue(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCount());//Set back to previous value
					}
				}
				// Passes the final value to Main after any correction above, so the turbo controls
				// show the count that will be saved if OK is pressed.
				Main.updateTurboControlsState(spiderSlider.getValue());
			}
		});
		// Fires on every change while dragging and also for the setValue calls in the mouse
		// listener, so Main follows each intermediate and corrected value.
		spiderSlider.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				Main.updateTurboControlsState(spiderSlider.getValue()); 
			}
		});
		// The long run of spaces pushes the two words to opposite ends of the centered label,
		// above the ends of the slider.
		sliderPanel.add(getCenteredLabel("Least resources                                                                                                                         Fastest", Color.gray));
		sliderPanel.add(spiderSlider);
		
		//Delay
		JPanel delayPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		delayPanel.setOpaque(false);
		delayPanel.add(new JLabel("Threads wait "));
		// Stored as whole milliseconds and shown as seconds: for example 2500 ms becomes 2.5 in
		// the spinner.
		delayBetweenRequests.setValue(((double)PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getDelayBetweenRequestsMS()) / 1000d);
		delayPanel.add(delayBetweenRequests);
		delayPanel.add(new JLabel(" secs after each request"));
		sliderPanel.add(Box.createVerticalStrut(5));
		sliderPanel.add(delayPanel);
		
		// The section title states the same limit of 3 threads that the mouse listener enforces.
		panel.add(Utils.makeTitlePanel(sliderPanel, "Threads (More than 3 is turbo mode)"), 
			GBH.gbcFillHorizontalWithWeightX(0, 0));
		
		//----------------------------------------------------
		//Image Cache
		
		//Main panel
		JPanel imagePanel = new JPanel();
		imagePanel.add(Box.createVerticalStrut(5));
		imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));
		imagePanel.setOpaque(false);
		
		imageCacheSlider.setPaintLabels(true);
		imageCacheSlider.setOpaque(false);
		imageCacheSlider.setSnapToTicks(true);
	    // With no minor ticks, snapping uses the 5000 spacing, so a dragged value settles on 0,
	    // 5000, 10000, 15000 or 20000. A stored value between ticks, such as 3000, stays as it is
	    // until the slider is moved.
	    imageCacheSlider.setMajorTickSpacing(5000);
		imagePanel.add(imageCacheSlider);
		
		//Options panel
		JPanel imageOptPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		imageOptPanel.setOpaque(false);
		
		replaceOldCacheItemsImages.setOpaque(false);
		imageOptPanel.add(replaceOldCacheItemsImages);
	    // The checkbox is filled after being added to the panel; the order does not matter because
	    // the value is read only when saving.
	    replaceOldCacheItemsImages.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsImages());
	    clearImageCacheBeforeRechecking.setOpaque(false);
	    imageOptPanel.add(clearImageCacheBeforeRechecking);
	    clearImageCacheBeforeRechecking.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isClearImageCacheBeforeRechecking());

	    imagePanel.add(Box.createVerticalStrut(10));
	    imagePanel.add(imageOptPanel);
	    
		panel.add(Utils.makeTitlePanel(imagePanel, "Cache size for image download information"), 
				GBH.gbcFillHorizontalWithWeightX(0, 1));

		//----------------------------------------------------
		//Page Cache
		
		//Main panel
		JPanel pagePanel = new JPanel();
		pagePanel.add(Box.createVerticalStrut(5));
		pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
		pagePanel.setOpaque(false);
		
		pageCacheSlider.setPaintLabels(true);
		pageCacheSlider.setOpaque(false);
		pageCacheSlider.setSnapToTicks(true);
	    // Same 5000 spacing and snapping as the image cache slider, giving page cache sizes of 0
	    // to 20000 in steps of 5000.
	    pageCacheSlider.setMajorTickSpacing(5000);
		pagePanel.add(pageCacheSlider);
		
		//Options panel
		JPanel pageOptPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		pageOptPanel.setOpaque(false);
		
		replaceOldCacheItemsPages.setOpaque(false);
		pageOptPanel.add(replaceOldCacheItemsPages);
	    replaceOldCacheItemsPages.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsPages());
		clearPageCacheBeforeRechecking.setOpaque(false);
	    pageOptPanel.add(clearPageCacheBeforeRechecking);
	    clearPageCacheBeforeRechecking.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isClearPageCacheBeforeRechecking());

	    pagePanel.add(Box.createVerticalStrut(10));
	    pagePanel.add(pageOptPanel);
	    
		panel.add(Utils.makeTitlePanel(pagePanel, "Cache size for page download information"), 
				GBH.gbcFillHorizontalWithWeightX(0, 2));
		
		
		
				
		GBH.addVerticalGlue(panel, 0, 3);
		
		return panel;
	}
	
	/**
	 * The saved thread count becomes the base that the turbo warning compares against the next
	 * time the slider is moved.
	 */
	private void saveSpider(){
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setThreadCount(spiderSlider.getValue());
		
		// Both cache sizes are saved exactly as the sliders show them, including an unsnapped
		// stored value that was never moved.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setSpiderImageCacheSize(imageCacheSlider.getValue());
	    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setSpiderPageCacheSize(pageCacheSlider.getValue());
	    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setReplaceOldCacheItemsImages(replaceOldCacheItemsImages.isSelected());
	    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setReplaceOldCacheItemsPages(replaceOldCacheItemsPages.isSelected());
	    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setClearImageCacheBeforeRechecking(clearImageCacheBeforeRechecking.isSelected());
	    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setClearPageCacheBeforeRechecking(clearPageCacheBeforeRechecking.isSelected());
	    // The spinner holds seconds as Doubles, but the stored value is whole milliseconds,
	    // rounded to the nearest one. E.g. 1.5 s becomes 1500 ms, and the maximum of 1000 s becomes
	    // 1,000,000 ms, well within int.
	    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setDelayBetweenRequestsMS((int)Math.round((((Double)delayBetweenRequests.getValue()).doubleValue()) * 1000d));
	}

	//---------------------------------------------------------------
	//CONNECTION SETTINGS
	
	private JPanel getConnectionLayout(){
		JPanel panel = new JPanel();
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}
		panel.setLayout(new GridBagLayout());
		
		//----------------------------------------------------
		//User agent
		JPanel userAgentPanel = new JPanel();
		userAgentPanel.setLayout(new BorderLayout());
		userAgentPanel.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		userAgentPanel.setOpaque(false);
		
		//inner
		JPanel userAgentInnerPanel = new JPanel();
		// The combo is placed in a left-aligned flow panel so its fixed preferred width is
		// respected instead of being stretched by the BorderLayout.
		userAgentInnerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		userAgentInnerPanel.setOpaque(false);
		userAgentPanel.add(userAgentInnerPanel, BorderLayout.CENTER);
			
		//populate
		for (int i = 0; i < systemUserAgentStrings.size(); i++){
			userAgent.addItem(systemUserAgentStrings.get(i));
		}
		for (String string : PSM.getIns().getGRoot().getPastUserAgentStrings()){
			userAgent.addItem(string);	
		}
		
		// The combo is editable, so if the current string is in neither list the combo still shows
		// it as the selected text.
		userAgent.setSelectedItem(utils.getUserAgentString());
		userAgent.setEditable(true);
		// A fixed 546 by 24 size keeps long user agent strings from widening the dialog.
		userAgent.setMaximumSize(new Dimension(546, 24));
		userAgent.setPreferredSize(new Dimension(546, 24));
		// A smaller 11-point sans-serif font lets more of a long string fit in the fixed width.
		userAgent.setFont(new Font("sansserif", Font.PLAIN, 11));
		userAgentInnerPanel.add(userAgent);
		
		//south
		userAgentPanel.add(Box.createVerticalStrut(2), BorderLayout.SOUTH);
			
		//add to main panel
		panel.add(Utils.makeTitlePanel(userAgentPanel, "User-Agent string (identifies LanmeRen in web server logs)"), 
				GBH.gbcFillHorizontalWithWeightX(0, 0));
		
		//----------------------------------------------------
		//Timeout
		JPanel timeoutAndRetryPanel = new JPanel();
		timeoutAndRetryPanel.setLayout(new BorderLayout());
		timeoutAndRetryPanel.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
		timeoutAndRetryPanel.setOpaque(false);
		
		//inner
		JPanel timeoutAndRetryInnerPanel = new JPanel();
		timeoutAndRetryInnerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		timeoutAndRetryInnerPanel.setOpaque(false);
		timeoutAndRetryPanel.add(timeoutAndRetryInnerPanel, BorderLayout.CENTER);
	
		//controls
		timeoutAndRetryInnerPanel.add(getCenteredLabel("Timeout after ", Color.black));
		timeoutAndRetryInnerPanel.add(timeout);
		timeoutAndRetryInnerPanel.add(getCenteredLabel(" seconds.", Color.black));
		timeoutAndRetryInnerPanel.add(getCenteredLabel("Retry ", Color.black));
		timeoutAndRetryInnerPanel.add(retryTimes);
		timeoutAndRetryInnerPanel.add(getCenteredLabel("times, with a ", Color.black));
		timeoutAndRetryInnerPanel.add(retryDelay);
		timeoutAndRetryInnerPanel.add(getCenteredLabel("second delay.", Color.black));
		
		//south
		timeoutAndRetryPanel.add(Box.createVerticalStrut(2), BorderLayout.SOUTH);
		
		panel.add(Utils.makeTitlePanel(timeoutAndRetryPanel, "Socket timeout & Retry for non-contactable servers / timeouts"), 
				GBH.gbcFillHorizontalWithWeightX(0, 1));
		
		//----------------------------------------------------
		//Cookies & Referer
		JPanel cookiesOuterPanel = new JPanel();
		cookiesOuterPanel.setOpaque(false);
		cookiesOuterPanel.setLayout(new BoxLayout(cookiesOuterPanel, BoxLayout.Y_AXIS));
		
		JPanel cookiePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		cookiePanel.add(Box.createHorizontalStrut(1));
		cookiePanel.setOpaque(false);
		cookiePanel.add(allowCookies);
		allowCookies.setOpaque(false);
		allowCookies.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isAllowCookies());
		cookiesOuterPanel.add(cookiePanel);
		
		JLabel firstLabel = new JLabel("Use:");
		firstLabel.setOpaque(false);
		cookiePanel.add(Box.createHorizontalStrut(10));
		cookiePanel.add(firstLabel);
		cookiePanel.add(useOriginalCookieInfo);
		useOriginalCookieInfo.setOpaque(false);
		cookiePanel.add(useLatestCookieInfo);
		useLatestCookieInfo.setOpaque(false);
		// The two radio buttons are set as opposites from one stored flag, so exactly one starts
		// selected.
		useOriginalCookieInfo.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSubsequentPageRequestsUseOriginalCookieInfo());
		useLatestCookieInfo.setSelected(!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSubsequentPageRequestsUseOriginalCookieInfo());
		// Grouped so selecting one deselects the other; the group exists only in this method and
		// needs no field.
		ButtonGroup bg = new ButtonGroup();
		bg.add(useOriginalCookieInfo); 
		bg.add(useLatestCookieInfo);
		
		//Enable dependent components
		firstLabel.setEnabled(allowCookies.isSelected());
		useOriginalCookieInfo.setEnabled(allowCookies.isSelected());
		useLatestCookieInfo.setEnabled(allowCookies.isSelected());
		allowCookies.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				firstLabel.setEnabled(allowCookies.isSelected());
				useOriginalCookieInfo.setEnabled(allowCookies.isSelected());
				useLatestCookieInfo.setEnabled(allowCookies.isSelected());
			}
		});
		
		//Send referer
		cookiePanel.add( Box.createHorizontalStrut(20));
		sendReferer.setOpaque(false);
		cookiePanel.add(sendReferer);
		sendReferer.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSendReferrer());
		
		panel.add(Utils.makeTitlePanel(cookiesOuterPanel, "Cookies / Referer"), 
				GBH.gbcFillHorizontalWithWeightX(0, 2));
		
		//----------------------------------------------------
		//Redirects
		JPanel redirOuterPanel = new JPanel();
		redirOuterPanel.setOpaque(false);
		redirOuterPanel.setLayout(new BoxLayout(redirOuterPanel, BoxLayout.Y_AXIS));
		
		JPanel redirectsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
		redirectsPanel.add(Box.createHorizontalStrut(4));
		redirectsPanel.setOpaque(false);
		redirectsPanel.add(getLabel("Maximum chained redirections:"));
		redirectsPanel.add(Box.createHorizontalStrut(5));
		// Replaces the placeholder 1 with the stored constrained value, which must lie in the
		// model's 1 to 20 range.
		maxRedirects.setValue(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getMaxRedirectionsConstrained());
		redirectsPanel.add(maxRedirects);
		redirOuterPanel.add(redirectsPanel);
	
		//Send post data
		redirectsPanel.add(Box.createHorizontalStrut(5));
		sendPostDataForRedirectedURLs.setOpaque(false);
		sendPostDataForRedirectedURLs.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSendPostDataForRedirectedURLs());
		redirectsPanel.add(sendPostDataForRedirectedURLs);
		
		panel.add(Utils.makeTitlePanel(redirOuterPanel, "Redirection"), 
				GBH.gbcFillHorizontalWithWeightX(0, 3));

		//----------------------------------------------------
		//Other
		JPanel urlOuterPanel = new JPanel();
		urlOuterPanel.setOpaque(false);
		urlOuterPanel.setLayout(new BoxLayout(urlOuterPanel, BoxLayout.Y_AXIS));
		
		JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		urlPanel.add(Box.createHorizontalStrut(1));
		urlPanel.setOpaque(false);
		urlOuterPanel.add(urlPanel);
		
		//Convert domain part of URL to lower case
		convertDomainToLowerCase.setOpaque(false);
		convertDomainToLowerCase.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isConvertDomainToLowerCase());
		urlPanel.add(convertDomainToLowerCase);
		
		//Trust all SSL certs
		urlPanel.add(Box.createHorizontalStrut(5));
		// Loaded and saved like the other connection flags; its label tells the user a restart is
		// needed before it takes effect.
		trustAllSSL.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isTrustAllSSLCerts());
		urlPanel.add(trustAllSSL);
		trustAllSSL.setOpaque(false);
		
		panel.add(Utils.makeTitlePanel(urlOuterPanel, "Other"), 
				GBH.gbcFillHorizontalWithWeightX(0, 4));
		
		// Row 5 is one past the last section, which sits in row 4.
		GBH.addVerticalGlue(panel, 0, 5);

		
		return panel;
	}
	
	/**
	 * Adds the chosen string to the stored history only if it is in neither the history nor the
	 * built-in list. For example a newly typed string is added once, choosing it again later adds
	 * nothing, and picking a built-in string never changes the history.
	 */
	private void saveConnection(){
		//Update user agent strings
		if (!(PSM.getIns().getGRoot().getPastUserAgentStrings().contains(userAgent.getSelectedItem()))) { 
			if (!(systemUserAgentStrings.contains(userAgent.getSelectedItem()))) { 
				PSM.getIns().getGRoot().addPastUserAgentStrings((String)userAgent.getSelectedItem());
			}
		}
		// The chosen string becomes the current user agent even when it was not added to the
		// history.
		utils.setUserAgentString((String)userAgent.getSelectedItem());
			
		// The three connection spinners were built with int values, so their values are Integers
		// and can be cast directly.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setTimeoutSecs((Integer)timeout.getValue());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setRetryTimes((Integer)retryTimes.getValue());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setRetryDelaySecs((Integer)retryDelay.getValue());
		
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setAllowCookies(allowCookies.isSelected());
		// Only the original-cookies button is read; because the two are grouped, false here means
		// the latest-cookies choice.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setSubsequentPageRequestsUseOriginalCookieInfo(useOriginalCookieInfo.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setMaxRedirections((Integer)maxRedirects.getValue());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setSendPostDataForRedirectedURLs(sendPostDataForRedirectedURLs.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setConvertDomainToLowerCase(convertDomainToLowerCase.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setSendReferrer(sendReferer.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().setTrustAllSSLCerts(trustAllSSL.isSelected());
	}

	//---------------------------------------------------------------
	//PARSER SETTINGS
	
	private JPanel getParserLayout(){
		JPanel panel = new JPanel();
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}
		panel.setLayout(new GridBagLayout());
		
		// Each parser checkbox is loaded from its stored flag and placed on its own row from 0 to
		// 9 in the left column.
		ignoreInQuotes.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreQuotedAreas());
		ignoreInQuotes.setOpaque(false);
		panel.add(ignoreInQuotes, getFirstLeftColGBC());

		ignoreComments.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreCommented());
		ignoreComments.setOpaque(false);
		panel.add(ignoreComments, getLeftColGBC(1));

		ignoreScript.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreScript());
		ignoreScript.setOpaque(false);
		panel.add(ignoreScript, getLeftColGBC(2));
		
		ignoreStyle.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreStyle());
		ignoreStyle.setOpaque(false);
		panel.add(ignoreStyle, getLeftColGBC(3));
		
		ignorePre.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnorePre());
		ignorePre.setOpaque(false);
		panel.add(ignorePre, getLeftColGBC(4));
		
		ignoreNoscript.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreNoscript());
		ignoreNoscript.setOpaque(false);
		panel.add(ignoreNoscript, getLeftColGBC(5));
	
		ignoreCode.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreCode());
		ignoreCode.setOpaque(false);
		panel.add(ignoreCode, getLeftColGBC(6));
		
		ignoreSamp.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreSamp());
		ignoreSamp.setOpaque(false);
		panel.add(ignoreSamp, getLeftColGBC(7));
	
		ignoreXmp.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreXMP());
		ignoreXmp.setOpaque(false);
		panel.add(ignoreXmp, getLeftColGBC(8));

		ignoreTextArea.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().isIgnoreTextArea());
		ignoreTextArea.setOpaque(false);
		panel.add(ignoreTextArea, getLeftColGBC(9));
	
		// Row 10 is one past the last checkbox row (9).
		GBH.addVerticalGlue(panel, 0, 10);
		GBH.addHorizontalGlue(panel, 1, 0);
		
		return panel;
	}
	
	private void saveParser(){
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreQuotedAreas(ignoreInQuotes.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreCommented(ignoreComments.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreScript(ignoreScript.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreStyle(ignoreStyle.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnorePre(ignorePre.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreNoscript(ignoreNoscript.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreCode(ignoreCode.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreSamp(ignoreSamp.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreXMP(ignoreXmp.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsParser().setIgnoreTextArea(ignoreTextArea.isSelected());
	}
	
	//---------------------------------------------------------------
	//INTERFACE

	private JPanel getInterfaceLayout(){
		JPanel panel = new JPanel();
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}
		panel.setLayout(new GridBagLayout());

		// Interface values come from the application-wide settings under getGRoot().
		switchBetweenTabs.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsUI().isSwitchBetweenPanes());
		switchBetweenTabs.setOpaque(false);
		panel.add(switchBetweenTabs, getFirstLeftColGBC());

		beep.setOpaque(false);
		beep.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsUI().isBeepWhenNeeded());
		panel.add(beep, getLeftColGBC(1));
		
		JPanel resultsPerPagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		resultsPerPagePanel.setOpaque(false);
		JLabel label1 = new JLabel("Results per page: ");
		label1.setOpaque(false);
		resultsPerPagePanel.add(label1);
		resultsPerPagePanel.add(resultsPerPage);	
		// The four entries are added in ascending order; their indices 0 to 3 are what the loading
		// and saving code maps to numbers.
		resultsPerPage.addItem("10");
		resultsPerPage.addItem("20");
		resultsPerPage.addItem("50");
		resultsPerPage.addItem("100");
		// Any stored value is mapped down to a listed entry: below 20 gives 10, 20 to 49 gives 20,
		// 50 to 99 gives 50, and 100 or more gives 100. For example a stored 30 shows 20, and
		// saving then stores 20.
		if (PSM.getIns().getGRoot().getAdvancedSettingsUI().getResultsPerPage() < 20){
			resultsPerPage.setSelectedIndex(0);
		}else if (PSM.getIns().getGRoot().getAdvancedSettingsUI().getResultsPerPage() < 50){
			resultsPerPage.setSelectedIndex(1);
		}else if (PSM.getIns().getGRoot().getAdvancedSettingsUI().getResultsPerPage() < 100){
			resultsPerPage.setSelectedIndex(2);
		}else{
			resultsPerPage.setSelectedIndex(3);
		}
		JLabel label2 = new JLabel(" (Requires restart)");
		label2.setOpaque(false);
		resultsPerPagePanel.add(label2);
		panel.add(resultsPerPagePanel, getLeftColGBC(2));

		JPanel hideResultsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		hideResultsPanel.setOpaque(false);
		
		hideResultsPanel.add(hideResults);
		hideResults.setOpaque(false);
		hideResults.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsUI().isHideResults());
		
		hideResultsPanel.add(hideResultsLimit);
		hideResultsLimit.setOpaque(false);
		// The limit spinner starts enabled only if hiding is on, and the listener keeps it in
		// step; its value is saved either way.
		hideResultsLimit.setEnabled(hideResults.isSelected());
		hideResults.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				hideResultsLimit.setEnabled(hideResults.isSelected());
			}
		});
		panel.add(hideResultsPanel, getLeftColGBC(3));

		hideProblemOptions.setOpaque(false);
		hideProblemOptions.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsUI().isHideProblemOptions());
		panel.add(hideProblemOptions, getLeftColGBC(4));

		showBoldLoginFormWarning.setOpaque(false);
		showBoldLoginFormWarning.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsUI().isShowBoldLoginFormWarning());
		panel.add(showBoldLoginFormWarning, getLeftColGBC(5));
		
		showLineNumbers.setOpaque(false);
		showLineNumbers.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsUI().isShowLineNumbers());
		panel.add(showLineNumbers, getLeftColGBC(6));
		
		useCrossPlatformFileDialogs.setOpaque(false);
		useCrossPlatformFileDialogs.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsUI().isUseCrossPlatformFileDialogs());
		panel.add(useCrossPlatformFileDialogs, getLeftColGBC(7));
		
		GBH.addHorizontalGlue(panel, 1, 0);
		GBH.addVerticalGlue(panel, 0, 7);
		
		return panel;
	}
	
	
	/**
	 * The four simple interface flags are written unconditionally; the hide and line-number
	 * settings are handled separately below.
	 */
	private void saveInterface(){
		PSM.getIns().getGRoot().getAdvancedSettingsUI().setSwitchBetweenPanes(switchBetweenTabs.isSelected());
		PSM.getIns().getGRoot().getAdvancedSettingsUI().setBeepWhenNeeded(beep.isSelected());
		PSM.getIns().getGRoot().getAdvancedSettingsUI().setShowBoldLoginFormWarning(showBoldLoginFormWarning.isSelected());
		PSM.getIns().getGRoot().getAdvancedSettingsUI().setUseCrossPlatformFileDialogs(useCrossPlatformFileDialogs.isSelected());
		
		// Converts the selected index back to the number it shows, the reverse of the mapping in
		// getInterfaceLayout().
		if (resultsPerPage.getSelectedIndex() == 0){
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setResultsPerPage(10);
		}else if (resultsPerPage.getSelectedIndex() == 1){
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setResultsPerPage(20);
		}else if (resultsPerPage.getSelectedIndex() == 2){
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setResultsPerPage(50);
		}else if (resultsPerPage.getSelectedIndex() == 3){
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setResultsPerPage(100);
		}

		//Test if the errors tabs need updating
		int newHideResultsLimit = ((Integer)hideResultsLimit.getValue()).intValue();
		// Compares the controls with the stored values before anything below overwrites them. If
		// any of the four settings differ, they are all written and the error views are refreshed;
		// if none differ, nothing is written because the stored values already match.
		if ((PSM.getIns().getGRoot().getAdvancedSettingsUI().isHideResults() != hideResults.isSelected()) 
			|| newHideResultsLimit != PSM.getIns().getGRoot().getAdvancedSettingsUI().getHideResultsLimitConstrained()
			|| PSM.getIns().getGRoot().getAdvancedSettingsUI().isHideProblemOptions() != hideProblemOptions.isSelected()
			|| showLineNumbers.isSelected() != PSM.getIns().getGRoot().getAdvancedSettingsUI().isShowLineNumbers()){
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setHideResultsLimit(newHideResultsLimit);
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setHideResults(hideResults.isSelected());
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setHideProblemOptions(hideProblemOptions.isSelected());
			PSM.getIns().getGRoot().getAdvancedSettingsUI().setShowLineNumbers(showLineNumbers.isSelected());
			//Update the UI to reflect the new changes
			DtChromeTabs.getInstance().refreshAllErrorsViews();
		}
	}
	
	//---------------------------------------------------------------DEPRECATED
	
	private JPanel getDeprecatedLayout(){
		
		//Setup array of check boxes
		JCheckBox[] checks = new JCheckBox[12];
		// Every searcher checkbox label is built as this prefix, the searcher's options list name,
		// and a closing quote.
		String checkBeforeText = "Show check '";
		String checkAfterText = "'";
		
        //Html Validator
        chkForceShowCheckHTMLValidator.setText(checkBeforeText + new XValidate().getOptionsListName() + checkAfterText);
        // Each of these checkboxes shows whether its check type is set to override deprecation in
        // the project settings.
        chkForceShowCheckHTMLValidator.setSelected(PSM.getIns().getPRoot().getCheckTypeXValidate().isForceOverrideDeprecation());
        chkForceShowCheckHTMLValidator.setOpaque(false);
        // The position in this array decides the display order in the list panel.
        checks[0] = chkForceShowCheckHTMLValidator;
    
        //Non standard HTML Tags
        chkForceShowCheckNonStandardHTMLTags.setText(checkBeforeText + new UnusualTags().getOptionsListName() + checkAfterText);
        chkForceShowCheckNonStandardHTMLTags.setSelected(PSM.getIns().getPRoot().getCheckTypeUnusualTags().isForceOverrideDeprecation());
        chkForceShowCheckNonStandardHTMLTags.setOpaque(false);
        checks[1] = chkForceShowCheckNonStandardHTMLTags;
    
        //Missing Image Attributes
        chkForceShowCheckMissingImageAttributes.setText(checkBeforeText + new MissingImageAttribs().getOptionsListName() + checkAfterText);
        chkForceShowCheckMissingImageAttributes.setSelected(PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isForceOverrideDeprecation());
        chkForceShowCheckMissingImageAttributes.setOpaque(false);
        checks[2] = chkForceShowCheckMissingImageAttributes;
    
        //Pages Without Titles
        chkForceShowCheckPagesWithoutTitles.setText(checkBeforeText + new MissingTitles().getOptionsListName() + checkAfterText);
        chkForceShowCheckPagesWithoutTitles.setSelected(PSM.getIns().getPRoot().getCheckTypeMissingTitles().isForceOverrideDeprecation());
        chkForceShowCheckPagesWithoutTitles.setOpaque(false);
        checks[3] = chkForceShowCheckPagesWithoutTitles;
    
        //Pages Without Description Tags
        chkForceShowCheckPagesWithoutDescriptionTags.setText(checkBeforeText + new MissingDescriptionMetaTags().getOptionsListName() + checkAfterText);
        chkForceShowCheckPagesWithoutDescriptionTags.setSelected(PSM.getIns().getPRoot().getCheckTypeMissingDescriptionMetaTags().isForceOverrideDeprecation());
        chkForceShowCheckPagesWithoutDescriptionTags.setOpaque(false);
        checks[4] = chkForceShowCheckPagesWithoutDescriptionTags;
    
        //Pages Without Keywords Tags
        chkForceShowCheckPagesWithoutKeywordsTags.setText(checkBeforeText + new MissingKeywordsMetaTags().getOptionsListName() + checkAfterText);
        chkForceShowCheckPagesWithoutKeywordsTags.setSelected(PSM.getIns().getPRoot().getCheckTypeMisssingKeywordsMetaTags().isForceOverrideDeprecation());
        chkForceShowCheckPagesWithoutKeywordsTags.setOpaque(false);
        checks[5] = chkForceShowCheckPagesWithoutKeywordsTags;
    
        //Untidy HTML
        chkForceShowCheckUntidyHTML.setText(checkBeforeText + new Untidy().getOptionsListName() + checkAfterText);
        chkForceShowCheckUntidyHTML.setSelected(PSM.getIns().getPRoot().getCheckTypeUntidy().isForceOverrideDeprecation());
        chkForceShowCheckUntidyHTML.setOpaque(false);
        checks[6] = chkForceShowCheckUntidyHTML;
        
        //Missing Noscript tags
        chkForceShowCheckMissingNoscriptTags.setText(checkBeforeText + new MissingNoScript().getOptionsListName() + checkAfterText);
        chkForceShowCheckMissingNoscriptTags.setSelected(PSM.getIns().getPRoot().getCheckTypeMissingNoScript().isForceOverrideDeprecation());
        chkForceShowCheckMissingNoscriptTags.setOpaque(false);
        checks[7] = chkForceShowCheckMissingNoscriptTags;
        
        //Link Spamming
        chkForceShowCheckLinkSpamming.setText(checkBeforeText + new CopiedLinks().getOptionsListName() + checkAfterText);
        chkForceShowCheckLinkSpamming.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isForceOverrideDeprecation());
        chkForceShowCheckLinkSpamming.setOpaque(false);
        checks[8] = chkForceShowCheckLinkSpamming;
            
        //Links To Unusual File Types
        chkForceShowCheckLinksToUnusualFileTypes.setText(checkBeforeText + new UnusualPageLinks().getOptionsListName() + checkAfterText);
        chkForceShowCheckLinksToUnusualFileTypes.setSelected(PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().isForceOverrideDeprecation());
        chkForceShowCheckLinksToUnusualFileTypes.setOpaque(false);
        checks[9] = chkForceShowCheckLinksToUnusualFileTypes;

        //View in browser
        chkForceShowViewInBrowser.setText("Show 'view in browser' feature");
        // Inverted: the box is ticked when view in browser is not deprecated.
        chkForceShowViewInBrowser.setSelected(!PSM.getIns().getGRoot().getAdvancedSettingsDeprecation().isDeprecateViewInBrowser());
        chkForceShowViewInBrowser.setOpaque(false);
        checks[10] = chkForceShowViewInBrowser;

        //Keyword SEO
        chkForceShowKeywordSEO.setText(checkBeforeText + "Keyword SEO" + checkAfterText);
        // The keyword SEO entry has a fixed name rather than a searcher, and its flag is read from
        // getSeo().
        chkForceShowKeywordSEO.setSelected(PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation());
        chkForceShowKeywordSEO.setOpaque(false);
        checks[11] = chkForceShowKeywordSEO;

        //Create panel to use
		JPanel panel = new JPanel(new BorderLayout());
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}
		
		// All twelve checkboxes are shown together in one list.
		StyledCheckboxList styledCheckboxList = new StyledCheckboxList(checks);
		// Adds a 10 pixel margin on every side of the list.
		panel.add(Utils.getSpacerPanel(styledCheckboxList, 10, 10, 10, 10));
		
		return panel;
	}

	/**
	 * checksChanged must be computed before the setters below run, since it compares each checkbox
	 * with the stored value. The view-in-browser box is not part of it, so changing only that box
	 * does not refresh the checks view or menu.
	 */
	private void saveDeprecated(){
		//Check if any of the changed checks need to update the check list
		boolean checksChanged = (chkForceShowCheckHTMLValidator.isSelected() != PSM.getIns().getPRoot().getCheckTypeXValidate().isForceOverrideDeprecation())
		|| (chkForceShowCheckNonStandardHTMLTags.isSelected() != PSM.getIns().getPRoot().getCheckTypeUnusualTags().isForceOverrideDeprecation())
		|| (chkForceShowCheckMissingImageAttributes.isSelected() != PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().isForceOverrideDeprecation())
		|| (chkForceShowCheckPagesWithoutTitles.isSelected() != PSM.getIns().getPRoot().getCheckTypeMissingTitles().isForceOverrideDeprecation())
		|| (chkForceShowCheckPagesWithoutDescriptionTags.isSelected() != PSM.getIns().getPRoot().getCheckTypeMissingDescriptionMetaTags().isForceOverrideDeprecation())
		|| (chkForceShowCheckPagesWithoutKeywordsTags.isSelected() != PSM.getIns().getPRoot().getCheckTypeMisssingKeywordsMetaTags().isForceOverrideDeprecation())
		|| (chkForceShowCheckUntidyHTML.isSelected() != PSM.getIns().getPRoot().getCheckTypeUntidy().isForceOverrideDeprecation())
		|| (chkForceShowCheckMissingNoscriptTags.isSelected() != PSM.getIns().getPRoot().getCheckTypeMissingNoScript().isForceOverrideDeprecation())
		|| (chkForceShowCheckLinkSpamming.isSelected() != PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isForceOverrideDeprecation())
		|| (chkForceShowCheckLinksToUnusualFileTypes.isSelected() != PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().isForceOverrideDeprecation())
		|| (chkForceShowKeywordSEO.isSelected() != PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation())
		;

		//Save the values
        PSM.getIns().getPRoot().getCheckTypeXValidate().setForceOverrideDeprecation(chkForceShowCheckHTMLValidator.isSelected());
        // Each override flag is written back whether or not it changed.
        PSM.getIns().getPRoot().getCheckTypeUnusualTags().setForceOverrideDeprecation(chkForceShowCheckNonStandardHTMLTags.isSelected());
        PSM.getIns().getPRoot().getCheckTypeMisssingImageAttributes().setForceOverrideDeprecation(chkForceShowCheckMissingImageAttributes.isSelected());
        PSM.getIns().getPRoot().getCheckTypeMissingTitles().setForceOverrideDeprecation(chkForceShowCheckPagesWithoutTitles.isSelected());
        PSM.getIns().getPRoot().getCheckTypeMissingDescriptionMetaTags().setForceOverrideDeprecation(chkForceShowCheckPagesWithoutDescriptionTags.isSelected());
        PSM.getIns().getPRoot().getCheckTypeMisssingKeywordsMetaTags().setForceOverrideDeprecation(chkForceShowCheckPagesWithoutKeywordsTags.isSelected());
        PSM.getIns().getPRoot().getCheckTypeUntidy().setForceOverrideDeprecation(chkForceShowCheckUntidyHTML.isSelected());
        PSM.getIns().getPRoot().getCheckTypeMissingNoScript().setForceOverrideDeprecation(chkForceShowCheckMissingNoscriptTags.isSelected());
        PSM.getIns().getPRoot().getCheckTypeLinkSpamming().setForceOverrideDeprecation(chkForceShowCheckLinkSpamming.isSelected());
        PSM.getIns().getPRoot().getCheckTypeUnusualFileTypes().setForceOverrideDeprecation(chkForceShowCheckLinksToUnusualFileTypes.isSelected());
        PSM.getIns().getPRoot().getSeo().setForceOverrideDeprecation(chkForceShowKeywordSEO.isSelected());
        // The checks view and the check type settings menu are rebuilt only when at least one
        // override flag differed from its stored value.
        if (checksChanged) {
	        DtChromeTabs.getInstance().resetChecksView();
        	Main.populateCheckTypeSettingsMenu();
        }
        
        //View In Browser
		PSM.getIns().getGRoot().getAdvancedSettingsDeprecation().setDeprecateViewInBrowser(!chkForceShowViewInBrowser.isSelected());
	}
	
	
	//---------------------------------------------------------------
	//OTHER
	
	private JPanel getOtherLayout(){
		JPanel panel = new JPanel(new GridBagLayout());
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}
		
		//Encoding
		JPanel localEncodingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		localEncodingPanel.setOpaque(false);
		JLabel localEncodingLabel = new JLabel("Local file encoding (read & write): ");
		localEncodingLabel.setOpaque(false);
		localEncodingPanel.add(localEncodingLabel);
		// The first item includes the platform's default encoding name; it is never matched by
		// name, only handled as index 0.
		encoding.addItem("System Default ("+IO.getDefaultEncodingForPlatform()+")");
		// Known encodings are listed in lower case, and the stored name is compared exactly, so it
		// only matches if it was stored with the same spelling and case.
		for (String encodingName : EncodingUtils.getKnownCompatibleEncodingsLowerCase()) {
			encoding.addItem(encodingName);
		}
		// A stored value of "encoding_system" means the platform default; anything else is taken
		// as a specific encoding name.
		if (!(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getEncoding().equals("encoding_system"))) {//Specific encoding
			String encodingToSelect = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().getEncoding();
			// Searches the items for the stored name. If nothing matches, the selection stays on
			// the first item, which a JComboBox selects when its first item is added, so a later
			// save would store "encoding_system".
			for (int i = 0; i < encoding.getItemCount(); i++) {
				if (((String)encoding.getItemAt(i)).equals(encodingToSelect)) {
					encoding.setSelectedIndex(i);
					break;
				}
			}
		}else {
			encoding.setSelectedIndex(0);//System default
		}
		localEncodingPanel.add(encoding);
		panel.add(localEncodingPanel, getFirstLeftColGBC());
		encodingFileOverride.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isEncodingFileOverride());
		encodingFileOverride.setOpaque(false);
		panel.add(encodingFileOverride, getLeftColGBC(1));

		//HTML export limit
		JPanel maxHTMLExportPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		maxHTMLExportPanel.setOpaque(false);
		JLabel label1 = new JLabel("HTML export limit (pages per file): ");
		label1.setOpaque(false);
		maxHTMLExportPanel.add(label1);
		maxHTMLExportPanel.add(maxHTMLExport);
		panel.add(maxHTMLExportPanel, getLeftColGBC(2));
		
		//CSV export limit
		JPanel maxCSVExportPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 5));
		maxCSVExportPanel.setOpaque(false);
		maxCSVExportPanel.add(Box.createHorizontalStrut(1));
		JLabel label2 = new JLabel("CSV export limit:");
		label2.setOpaque(false);
		maxCSVExportPanel.add(label2);
		maxCSVExportPagesEnabled.setOpaque(false);
		// The pages radio button is set to the opposite of the stored megabytes flag, so exactly
		// one of the two starts selected.
		maxCSVExportPagesEnabled.setSelected(!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isExportMaxMBPerFileCSVEnabled());
		maxCSVExportPanel.add(maxCSVExportPagesEnabled);
		maxCSVExportPanel.add(maxCSVExportPages);
		// Each spinner starts enabled only if its radio button is selected; the listener below
		// keeps it that way.
		maxCSVExportPages.setEnabled(maxCSVExportPagesEnabled.isSelected());
		maxCSVExportPanel.add(Box.createHorizontalStrut(3));
		maxCSVExportMBEnabled.setOpaque(false);
		maxCSVExportMBEnabled.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isExportMaxMBPerFileCSVEnabled());
		maxCSVExportPanel.add(maxCSVExportMBEnabled);
		maxCSVExportMB.setEnabled(maxCSVExportMBEnabled.isSelected());
		maxCSVExportPanel.add(maxCSVExportMB);
		JLabel label3 = new JLabel(" MB");
		label3.setOpaque(false);
		maxCSVExportPanel.add(label3);
		panel.add(maxCSVExportPanel, getLeftColGBC(3));
		// Grouped so only one CSV limit mode can be selected at a time.
		ButtonGroup bg = new ButtonGroup();
		bg.add(maxCSVExportPagesEnabled);bg.add(maxCSVExportMBEnabled);
		// Runs for both radio buttons and enables only the spinner that belongs to the selected
		// mode.
		ActionListener al = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				maxCSVExportPages.setEnabled(maxCSVExportPagesEnabled.isSelected());
				maxCSVExportMB.setEnabled(maxCSVExportMBEnabled.isSelected());
			}
		};
		maxCSVExportPagesEnabled.addActionListener(al);
		maxCSVExportMBEnabled.addActionListener(al);
		
		//Don't warn on timed trawl start after archiving to csv / html
		dontWarnOnTimerAfterArchive.setOpaque(false);
		dontWarnOnTimerAfterArchive.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsOther().isDontWarnOnTimerStartAfterExportArchive());
		panel.add(dontWarnOnTimerAfterArchive, getLeftColGBC(4));

		//Delete browser viewer files upon exit
		deleteBrowserViewerFiles.setOpaque(false);
		deleteBrowserViewerFiles.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsOther().isDeleteBrowserViewerFiles());
		panel.add(deleteBrowserViewerFiles, getLeftColGBC(5));

		//Show information in browser viewer
		showInfoInBrowserViewer.setOpaque(false);
		showInfoInBrowserViewer.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsOther().isShowInfoInBrowserViewer());
		panel.add(showInfoInBrowserViewer, getLeftColGBC(6));

		//Port for Form Action Capture
		JPanel facpLayout = new JPanel(new FlowLayout());
		facpLayout.setOpaque(false);
		facpLayout.add(getLabel("Form Action Capture port:"));
		// Replaces the placeholder 0 with the stored constrained port, which must lie within 0 to
		// 65535.
		formActionCapturePort.setValue(new Integer(PSM.getIns().getGRoot().getAdvancedSettingsOther().getFormActionCapturePortConstrained()));
		facpLayout.add(formActionCapturePort);
		panel.add(facpLayout, getLeftColGBC(7));

		//Show LanmeRen header on Form Action Capture page
		showDTHeaderOnFormPages.setOpaque(false);
		showDTHeaderOnFormPages.setSelected(PSM.getIns().getGRoot().getAdvancedSettingsOther().isShowDTHeaderOnFormPages());
		panel.add(showDTHeaderOnFormPages, getLeftColGBC(8));
		
		//Ignore case, trailing slash & www. in form action compare
		ignoreCaseAndWWWForFormActionTriggers.setOpaque(false);
		ignoreCaseAndWWWForFormActionTriggers.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isIgnoreCaseAndWWWForFormActionTriggers());
		panel.add(ignoreCaseAndWWWForFormActionTriggers, getLeftColGBC(9));
		
		//Randomize link download order
		randomizeLinkDownloadOrder.setOpaque(false);
		randomizeLinkDownloadOrder.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isRandomizeLinkDownloadOrder());
		panel.add(randomizeLinkDownloadOrder, getLeftColGBC(10));
		
		//Whether to replace %20 with a space for local files
		replaceSpaceForLocalFiles.setOpaque(false);
		replaceSpaceForLocalFiles.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isDecodeSpacesForLocalTrawl());
		GridBagConstraints replaceSpaceForLocalFilesGBC = getLeftColGBC(11);
		// The last row gets an extra 10 pixel bottom gap to separate it from the end of the panel.
		replaceSpaceForLocalFilesGBC.insets.bottom = 10;
		panel.add(replaceSpaceForLocalFiles, replaceSpaceForLocalFilesGBC);

		// Row 12 is one past the last control row (11).
		GBH.addVerticalGlue(panel, 0, 12);
		GBH.addHorizontalGlue(panel, 1, 0);

		return panel;
	}

	private void saveOther(){
		//Local file encoding
		if (encoding.getSelectedIndex() == 0) {
			PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setEncoding("encoding_system");
		}else {
			// Any other item is stored by its lower case encoding name.
			PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setEncoding((String)encoding.getSelectedItem());
		}
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setEncodingFileOverride(encodingFileOverride.isSelected());
		
		//Exported files
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setExportMaxPagesPerFileHTML(((Integer)maxHTMLExport.getValue()).intValue());
		// Both CSV limits are saved whatever mode is selected, so switching modes later keeps the
		// other value.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setExportMaxPagesPerFileCSV(((Integer)maxCSVExportPages.getValue()).intValue());
		// Only the megabytes flag is stored; the pages-per-file mode is simply this flag being
		// false.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setExportMaxMBPerFileCSVEnabled(maxCSVExportMBEnabled.isSelected());
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setExportMaxMBPerFileCSV(((Integer)maxCSVExportMB.getValue()).intValue());
		
		//Don't warn on timer start after CSV / HTML archive
		PSM.getIns().getGRoot().getAdvancedSettingsOther().setDontWarnOnTimerStartAfterExportArchive(dontWarnOnTimerAfterArchive.isSelected());
		
		//Delete browser viewer files upon application exit
		PSM.getIns().getGRoot().getAdvancedSettingsOther().setDeleteBrowserViewerFiles(deleteBrowserViewerFiles.isSelected());

		//Show generated info in the browser viewer
		PSM.getIns().getGRoot().getAdvancedSettingsOther().setShowInfoInBrowserViewer(showInfoInBrowserViewer.isSelected());

		//Form Action Capture port and DT Header on FACP pages
		PSM.getIns().getGRoot().getAdvancedSettingsOther().setFormActionCapturePort(((Integer)formActionCapturePort.getValue()).intValue());
		PSM.getIns().getGRoot().getAdvancedSettingsOther().setShowDTHeaderOnFormPages(showDTHeaderOnFormPages.isSelected());
		
		//Randomize link download order
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setRandomizeLinkDownloadOrder(randomizeLinkDownloadOrder.isSelected());
		
		//Ignore case, www. and trailing slash for form action URLs
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setIgnoreCaseAndWWWForFormActionTriggers(ignoreCaseAndWWWForFormActionTriggers.isSelected());
	
		//Setting for whether to replace %20 with a space for local files
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().setDecodeSpacesForLocalTrawl(replaceSpaceForLocalFiles.isSelected());
	}

	//---------------------------------------------------------------
	//SKIP URLS
	private JPanel getDontDownloadLayout(){
		JPanel panel = new JPanel();
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}
		panel.setLayout(new BorderLayout());

		String descText =
		"This tab allows to to enter full or part link / image URLs which LanmeRen shouldn't try to download." +
		"<br />Enter full / part URLs one per line into the text area below.";
		// The description sits above the text area with 5 pixels of space above and 10 below.
		panel.add(Utils.getSpacerPanel(getInfoHTMLLabel(descText), 5, 0, 10, 0), BorderLayout.NORTH);

		JScrollPane scroller = new JScrollPane(dontDownloadList, 
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// A preferred size of 560 by 313 gives the text area a fixed starting size; the scroll
		// bars appear only when the text goes beyond it.
		scroller.setPreferredSize(new Dimension(560, 313));
		
		panel.add(scroller, BorderLayout.CENTER);
		
		// Joins the stored URLs with newlines and no trailing newline; an empty list gives empty
		// text.
		StringBuffer sb = new StringBuffer();
		for (String skipString : PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSkipURLs().getSkipURLs() ) { 
			if (sb.length() != 0) { 
				sb.append("\n");
			}
			sb.append(skipString);
		}
		dontDownloadList.setText(sb.toString());
		
		// The tab is wrapped in a 10 pixel margin on every side, unlike most other tabs, which
		// return their panel directly.
		return Utils.getSpacerPanel(panel, 10, 10, 10, 10);
	}
	
	/**
	 * Splits the text on both newline and carriage return, which handles Windows and Unix line
	 * endings. StringTokenizer skips empty tokens, so blank lines are dropped: for example
	 * "a\r\n\r\nb" gives the entries "a" and "b".
	 */
	private void saveDontDownloadList(){
		StringTokenizer st = new StringTokenizer(dontDownloadList.getText(), "\n\r");
		// The stored list is cleared first, so the saved list exactly replaces the old one, in the
		// order the lines appear.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSkipURLs().clearSkipURLs();
		while (st.hasMoreTokens()) {
			// Each line is trimmed, so leading and trailing spaces are not stored.
			PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSkipURLs().addSkipURLs(st.nextToken().trim());
		}		
	}
	//---------------------------------------------------------------
	//PER SITE PROXY
	
	private JPanel getPerSiteProxyLayout(){
		JPanel panel = new JPanel();
		if (!Utils.isMac()){
			panel.setOpaque(true);
			panel.setBackground(Color.white);
		}
		panel.setLayout(new GridBagLayout());
		
		//Enabled
		perSiteProxyEnabled.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().isEnabled());
		perSiteProxyEnabled.setOpaque(false);
		panel.add(perSiteProxyEnabled, GBH.gbcWithInsets(0, 0, 10, 6, 3, 10));
		
		//Options
		perSiteProxyDont.setSelected(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().isDontUseForMatches());
		perSiteProxyDont.setOpaque(false);
		panel.add(perSiteProxyDont, GBH.gbcWithInsets(0, 1, 3, 6, 3, 10));
		
		// Set as the opposite of the Don't button from the same stored flag, so exactly one of the
		// two starts selected.
		perSiteProxyOnly.setSelected(!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().isDontUseForMatches());
		perSiteProxyOnly.setOpaque(false);
		panel.add(perSiteProxyOnly, GBH.gbcWithInsets(0, 2, 3, 6, 3, 10));

		// Grouped so only one of the two proxy modes can be selected.
		ButtonGroup bg = new ButtonGroup();		
		bg.add(perSiteProxyDont); 
		bg.add(perSiteProxyOnly);
		
		//Text area
		JLabel label = new JLabel("Full / part URLs (one per line):");
		panel.add(label, GBH.gbcWithInsets(0, 3, 4, 10, 3, 10));
		
		JScrollPane scroller = new JScrollPane(perSiteProxyFullPartURLs, 
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		GridBagConstraints scrollerGBC = GBH.gbcWithInsets(0, 4, 4, 10, 10, 10);
		// Filling both directions with both weights at 1 makes the scroll pane take all spare
		// space in the tab.
		scrollerGBC.fill = GridBagConstraints.BOTH;
		scrollerGBC.weightx = 1;
		scrollerGBC.weighty = 1;
		panel.add(scroller, scrollerGBC);
		
		// Joins the stored URLs with newlines, the same way as the skip list; an empty list gives
		// empty text.
		StringBuffer sb = new StringBuffer();
		for (String skipString : PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().getFullPartURLs() ) { 
			if (sb.length() != 0) { 
				sb.append("\n");
			}
			sb.append(skipString);
		}
		perSiteProxyFullPartURLs.setText(sb.toString());
		
		//Enable dependent components
		perSiteProxyDont.setEnabled(perSiteProxyEnabled.isSelected());
		perSiteProxyOnly.setEnabled(perSiteProxyEnabled.isSelected());
		label.setEnabled(perSiteProxyEnabled.isSelected());
		perSiteProxyFullPartURLs.setEnabled(perSiteProxyEnabled.isSelected());
		perSiteProxyEnabled.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				perSiteProxyDont.setEnabled(perSiteProxyEnabled.isSelected());
				perSiteProxyOnly.setEnabled(perSiteProxyEnabled.isSelected());
				label.setEnabled(perSiteProxyEnabled.isSelected());
				perSiteProxyFullPartURLs.setEnabled(perSiteProxyEnabled.isSelected());
			}
		});

		return panel;
	}
	
	/**
	 * The URL list is replaced line by line like the skip list: blank lines are dropped, each line
	 * is trimmed, and the order is kept.
	 */
	private void savePerSiteProxy(){
		StringTokenizer st = new StringTokenizer(perSiteProxyFullPartURLs.getText(), "\n\r");
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().clearFullPartURLs();
		while (st.hasMoreTokens()) {
			PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().addFullPartURLs(st.nextToken().trim());
		}
		
		// Saved regardless of the URL list, so the list is kept while per-site proxying is turned
		// off.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().setEnabled(perSiteProxyEnabled.isSelected());
		// True when the Don't option is selected; false means the Only option, because the two are
		// grouped.
		PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsPerSiteProxy().setDontUseForMatches(perSiteProxyDont.isSelected());
	}	

	//---------------------------------------------------------------
	//UTILS

	private GridBagConstraints getLeftColGBC(int y){
		// Gives a control in column 0 at row y, with a 25 pixel left inset and anchored to the
		// top-left.
		GridBagConstraints gbc = GBH.gbcWidthLeftInsets(0, y, 25);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		return gbc;
	}

	private GridBagConstraints getFirstLeftColGBC(){
		// Same as getLeftColGBC(0) but with a 10 pixel top inset, so the first row of a tab does
		// not touch the tab's edge.
		GridBagConstraints gbc = GBH.gbcWidthLeftInsets(0, 0, 25);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets.top = 10;
		return gbc;
	}
	
	/**
	 * Called only from the OK listener. Each save method reads fields that the constructor's
	 * builders filled. saveInterface() and saveDeprecated() compare the controls with the stored
	 * values before writing them, so nothing else may write those settings earlier in this
	 * sequence.
	 */
	private void ok(){
		saveScope();
		saveSpider();
		saveConnection();
		saveParser();
		saveInterface();
		saveOther();
		saveDontDownloadList();
		savePerSiteProxy();
		saveDeprecated();
	}

	/**
	 * False after Cancel or a plain window close, true only after OK has run ok().
	 */
	public boolean wasOK() {
		return ok;
	}
	
}
