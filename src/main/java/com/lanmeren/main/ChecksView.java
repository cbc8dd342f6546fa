/*
 * Builds and manages the Checks tab. It creates one instance of each built-in searcher and lays
 * each out as a clickable card with a checkbox, icon, description and action links. The cards are
 * grouped into containers on one scrolling panel. Most state is static, so the check lists, panels
 * and icon cache are shared by all callers; initializeView rebuilds them, and reset empties the
 * lists first. User-defined checks come from persisted settings and are appended to allCheckTypes
 * after the built-ins; their card links add, edit and delete them while keeping the settings
 * store, the card panel and the list in step. Check icons are cached as 16-pixel enabled and
 * greyed images keyed by file URLs made from each check's hash code, and the panel methods rely on
 * initializeView having filled the static fields first.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.SearchEditor;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSUserSearch;
import com.lanmeren.searchers.CSSValidator;
import com.lanmeren.searchers.CheckAnalytics;
import com.lanmeren.searchers.CheckCopyrights;
import com.lanmeren.searchers.CopiedLinks;
import com.lanmeren.searchers.CreditCards;
import com.lanmeren.searchers.DeprecatedCheck;
import com.lanmeren.searchers.Email;
import com.lanmeren.searchers.FileLinks;
import com.lanmeren.searchers.FormActionSearcher;
import com.lanmeren.searchers.ImageValidator;
import com.lanmeren.searchers.LastModified;
import com.lanmeren.searchers.LinkValidator;
import com.lanmeren.searchers.MissingDescriptionMetaTags;
import com.lanmeren.searchers.MissingImageAttribs;
import com.lanmeren.searchers.MissingKeywordsMetaTags;
import com.lanmeren.searchers.MissingNoScript;
import com.lanmeren.searchers.MissingTitles;
import com.lanmeren.searchers.NuHTMLValidator;
import com.lanmeren.searchers.OtherLinkValidator;
import com.lanmeren.searchers.Profanity;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.searchers.Sexual;
import com.lanmeren.searchers.SocialSecurityNumbers;
import com.lanmeren.searchers.SpecificLinks;
import com.lanmeren.searchers.Spelling;
import com.lanmeren.searchers.Untidy;
import com.lanmeren.searchers.UnusualPageLinks;
import com.lanmeren.searchers.UnusualTags;
import com.lanmeren.searchers.UserSearch;
import com.lanmeren.searchers.XValidate;
import com.lanmeren.seo.SeoCheckView;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.widgets.ChecksTexturePanel;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledCheckBox;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ChecksView implements TabView
{
	public static final int QUICK_START_MODE_LINKS_ONLY = 0;
	public static final int QUICK_START_MODE_ALL = 1;
	
	/**
	 * Built-in searchers in a fixed order, used for first-run enabling and icon caching. User
	 * checks never enter this list, which is how getUserSearchers tells the two kinds apart.
	 */
	private static List<Searcher> hardcodedCheckTypes = new ArrayList<Searcher>();
	/**
	 * Built-in searchers in the same order, followed by user searches as they are loaded or added.
	 * Lookups by hash code walk this list.
	 */
	private static List<Searcher> allCheckTypes = new ArrayList<Searcher>();
	private static JPanel mainLayoutPanel;
	private static CheckOptionsContainerPanel userCheckPanel;	
	private static JPanel userCheckLabelPanel;
	private static JScrollPane scroller;
	private static Component addNewUserCheck;
	/**
	 * Memo from check hash code to trial page limit. getSearcherMaxPagesInTrial fills it lazily
	 * and reset empties it.
	 */
	private static HashMap<Integer, Integer> checkTypesAndMaxPages = new HashMap<Integer, Integer>();
	/**
	 * Rebuilt on each initializeView. This list holds the link, other-link, image and file-link
	 * checks, and the next one holds lastModified and specificLinks.
	 */
	private static List<Searcher> brokenLinkQuickStartCheckTypes = new ArrayList<Searcher>();
	private static List<Searcher> quickStartExcluded = new ArrayList<Searcher>();
	
    /**
     * Created once and reused: initializeView empties and refills it, so getView keeps returning
     * the same panel across rebuilds.
     */
    private static JPanel masterPanel = new JPanel();	
	/**
	 * These three stay null until createCheckImageCache runs. The first maps icon URLs to images,
	 * the second maps hash codes to enabled images only, and the set holds the built-in and SEO
	 * hashes that get their own icon key.
	 */
	private static Dictionary<URL, Image> checkImageCache;
	private static HashMap<Integer, BufferedImage> checkImagesEnabled;
	private static Set<Integer> allHardwiredSearcherHashCodes;
	
	/**
	 * Always created by initializeView, even when its card is not added to the panel, because
	 * grabFocusForKeywords and updateAllInlineControls dereference it.
	 */
	private SeoCheckView seoCheckView;
	private JComponent seoComponent;
	
	public ChecksView()
	{
		initializeView();
	}
	
	/**
	 * Empties the two check lists and the trial-page memo and drops the panel references, so the
	 * next initializeView starts from empty lists. masterPanel, the icon cache and the quick-start
	 * lists are left as they are, and the static panel methods need initializeView to run again
	 * before use.
	 */
	public void reset()
	{
		hardcodedCheckTypes.clear();
		allCheckTypes.clear();
		mainLayoutPanel = null;
		userCheckPanel = null;
		userCheckLabelPanel = null;
		scroller = null;
		addNewUserCheck = null;
		checkTypesAndMaxPages.clear();		
	}
	
	public void initializeView()
	{
		// MTrawl mode uses a GridBagLayout with explicit constraints; the desktop layout stacks
		// the containers vertically in the order they are added.
		JPanel panel = new ChecksTexturePanel();
		
		if (Main.isMTrawl())
		{
			panel.setLayout(new GridBagLayout());
		}
		else
		{
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		}
		
		// Stored before addAddNewUserSearch runs below, because that method appends to
		// mainLayoutPanel.
		mainLayoutPanel = panel;
		
		// New searcher instances are made on every call, so their buttons and the listeners
		// attached to them belong to this build only.
		FormActionSearcher formActionSearcher = new FormActionSearcher();
		LinkValidator linkValidator = new LinkValidator();
		OtherLinkValidator otherLinkValidator = new OtherLinkValidator();
		ImageValidator imageValidator = new ImageValidator();
		XValidate xValidate = new XValidate();
		NuHTMLValidator nuValidate = new NuHTMLValidator();
		CSSValidator cssValidate = new CSSValidator();
		LastModified lastModified = new LastModified();
		Spelling spelling = new Spelling();
		Profanity profanity = new Profanity();
		Sexual sexual = new Sexual();
		CopiedLinks copiedLinks = new CopiedLinks();
		CreditCards creditCards = new CreditCards();
		SocialSecurityNumbers socialSecurityNumbers = new SocialSecurityNumbers();
		Email email = new Email();
		SpecificLinks specificLinks = new SpecificLinks();
		UnusualPageLinks unusualPageLinks = new UnusualPageLinks();
		FileLinks fileLinks = new FileLinks();
		Untidy untidy = new Untidy();	
		UnusualTags unusualTags = new UnusualTags();
		MissingTitles missingTitles = new MissingTitles();
		MissingDescriptionMetaTags missingDescriptionMetaTags = new MissingDescriptionMetaTags();
		MissingKeywordsMetaTags missingKeywordsMetaTags = new MissingKeywordsMetaTags();
		MissingImageAttribs missingImageAttribs = new MissingImageAttribs();
		MissingNoScript missingNoScript = new MissingNoScript();
		CheckAnalytics checkAnalytics = new CheckAnalytics();
		CheckCopyrights checkCopyrights = new CheckCopyrights();
		
		// These two lists are cleared before filling. The two lists below are only appended to,
		// and reset() is what empties them before a rebuild.
		brokenLinkQuickStartCheckTypes.clear();
		brokenLinkQuickStartCheckTypes.add(linkValidator);
		brokenLinkQuickStartCheckTypes.add(otherLinkValidator);
		brokenLinkQuickStartCheckTypes.add(imageValidator);
		brokenLinkQuickStartCheckTypes.add(fileLinks);
		
		quickStartExcluded.clear();
		quickStartExcluded.add(lastModified);
		quickStartExcluded.add(specificLinks);		
		
		// This order also sets the order of first-run enabling and of the icon cache loop.
		hardcodedCheckTypes.add(formActionSearcher);
		hardcodedCheckTypes.add(linkValidator);
		hardcodedCheckTypes.add(otherLinkValidator);
		hardcodedCheckTypes.add(imageValidator);
		hardcodedCheckTypes.add(lastModified);
		hardcodedCheckTypes.add(fileLinks);
		hardcodedCheckTypes.add(spelling);
		hardcodedCheckTypes.add(copiedLinks);
		hardcodedCheckTypes.add(profanity);
		hardcodedCheckTypes.add(sexual);
		hardcodedCheckTypes.add(creditCards);
		hardcodedCheckTypes.add(socialSecurityNumbers);
		hardcodedCheckTypes.add(email);
		hardcodedCheckTypes.add(specificLinks);
		hardcodedCheckTypes.add(unusualPageLinks);
		hardcodedCheckTypes.add(nuValidate);
		hardcodedCheckTypes.add(cssValidate);
		hardcodedCheckTypes.add(xValidate);
		hardcodedCheckTypes.add(unusualTags);
		hardcodedCheckTypes.add(missingImageAttribs);
		hardcodedCheckTypes.add(missingTitles);
		hardcodedCheckTypes.add(missingDescriptionMetaTags);
		hardcodedCheckTypes.add(missingKeywordsMetaTags);
		hardcodedCheckTypes.add(untidy);
		hardcodedCheckTypes.add(missingNoScript);
		hardcodedCheckTypes.add(checkAnalytics);
		hardcodedCheckTypes.add(checkCopyrights);
		
		// Starts with the same built-ins; loadUserSearches appends user checks after them.
		allCheckTypes.add(formActionSearcher);
		allCheckTypes.add(linkValidator);
		allCheckTypes.add(otherLinkValidator);
		allCheckTypes.add(imageValidator);
		allCheckTypes.add(lastModified);
		allCheckTypes.add(fileLinks);
		allCheckTypes.add(spelling);
		allCheckTypes.add(copiedLinks);
		allCheckTypes.add(profanity);
		allCheckTypes.add(sexual);
		allCheckTypes.add(creditCards);
		allCheckTypes.add(socialSecurityNumbers);
		allCheckTypes.add(email);		
		allCheckTypes.add(specificLinks);
		allCheckTypes.add(unusualPageLinks);
		allCheckTypes.add(nuValidate);
		allCheckTypes.add(cssValidate);
		allCheckTypes.add(xValidate);
		allCheckTypes.add(unusualTags);
		allCheckTypes.add(missingImageAttribs);
		allCheckTypes.add(missingTitles);
		allCheckTypes.add(missingDescriptionMetaTags);
		allCheckTypes.add(missingKeywordsMetaTags);
		allCheckTypes.add(untidy);
		allCheckTypes.add(missingNoScript);
		allCheckTypes.add(checkAnalytics);
		allCheckTypes.add(checkCopyrights);

		// no custom checks in mtrawl
		if (!Main.isMTrawl())
		{
			// Custom checks will be added to all types later
			addAddNewUserSearch();
		}		

		// MTrawl shows only the link, image and markup-validator cards, in one container; the
		// desktop-only cards for those same checks are skipped further down.
		if (Main.isMTrawl())
		{
			JPanel mContainer1 = new CheckOptionsContainerPanel(3);
			panel.add(mContainer1, GBH.gbcFillWithInsets(0, 0, 20, 0, 0, 0));

			mContainer1.add(getOptionLayout(
					linkValidator.getButton(), 
					linkValidator.getOptionsListName(), 
					linkValidator.getShortDescription(), 
					linkValidator.getLongDescription(), null, linkValidator, mContainer1));
	
			mContainer1.add(getOptionLayout(
					imageValidator.getButton(), 
					imageValidator.getOptionsListName(), 
					imageValidator.getShortDescription(), 
					imageValidator.getLongDescription(), null, imageValidator, mContainer1));
			
			panel.add(Box.createVerticalStrut(10), GBH.gbcFillWithInsets(0, 1, 0, 0, 0, 0));
						
			mContainer1.add(getOptionLayout(
					nuValidate.getButton(), 
					nuValidate.getOptionsListName(), 
					nuValidate.getShortDescription(), 
					nuValidate.getLongDescription(), null, nuValidate, mContainer1));

		}	

		// Containers 1 to 5 are always built and filled, but they are added to panel only outside
		// MTrawl. In MTrawl their cards exist, with listeners attached to the searchers' buttons,
		// yet are never shown.
		JPanel container1 = new CheckOptionsContainerPanel(3);
		
		if (!Main.isMTrawl())
		{
			panel.add(container1);
		}
		
		if (!Main.isMTrawl())
		{
			container1.add(getOptionLayout(
		
				linkValidator.getButton(), 
				linkValidator.getOptionsListName(), 
				linkValidator.getShortDescription(), 
				linkValidator.getLongDescription(), null, linkValidator, container1));
		}

		container1.add(getOptionLayout(
		
			otherLinkValidator.getButton(), 
			otherLinkValidator.getOptionsListName(), 
			otherLinkValidator.getShortDescription(), 
			otherLinkValidator.getLongDescription(), null, otherLinkValidator, container1));
	
		// The SEO group appears when SEO is enabled in the persisted settings or its deprecation
		// is forcibly overridden. The same condition guards the strut, so no gap is left when the
		// group is hidden.
		if (!Main.isMTrawl() && (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()))
		{
			panel.add(Box.createVerticalStrut(25));
		}
		
		JPanel containerSeo = new CheckOptionsContainerPanel(3);
		if (!Main.isMTrawl() && (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled()))
		{
			panel.add(containerSeo);
		}
		
		// The SEO card passes no long text and no user search, so its links behave like a built-in
		// check's and come from seoCheckView.
		seoCheckView = new SeoCheckView();
		seoComponent = getOptionLayout(
				
				
			seoCheckView.getButton(), 
			"Keyword SEO",
			"Checks a page is perfectly optimized for each keyword, gives optimization tips if needed.",
			null,
			null, 
			seoCheckView,
			containerSeo);
		
		containerSeo.add(seoComponent);

		
		if (!Main.isMTrawl())
		{
			panel.add(Box.createVerticalStrut(25));
		}
		
		JPanel container2 = new CheckOptionsContainerPanel(3);
		
		if (!Main.isMTrawl())
		{
			panel.add(container2);
		}
		
		if (!Main.isMTrawl())
		{
			container2.add(getOptionLayout(
		
				nuValidate.getButton(), 
				nuValidate.getOptionsListName(), 
				nuValidate.getShortDescription(), 
				nuValidate.getLongDescription(), null, nuValidate, container2));

		}
		
		container2.add(getOptionLayout(
		
			cssValidate.getButton(), 
			cssValidate.getOptionsListName(), 
			cssValidate.getShortDescription(), 
			cssValidate.getLongDescription(), null, cssValidate, container2));
			
		if (!Main.isMTrawl())
		{
			panel.add(Box.createVerticalStrut(25));
		}
		
		JPanel container3 = new CheckOptionsContainerPanel(3);
		if (!Main.isMTrawl())
		{
			panel.add(container3);
		}
		
		container3.add(getOptionLayout(
			spelling.getButton(),
			spelling.getOptionsListName(),
			spelling.getShortDescription(),
			spelling.getLongDescription(), null, spelling, container3));
			
		
		container3.add(getOptionLayout(
			checkAnalytics.getButton(),
			checkAnalytics.getOptionsListName(),
			checkAnalytics.getShortDescription(),
			checkAnalytics.getLongDescription(),
			null, checkAnalytics, container3));
		
		container3.add(getOptionLayout(
			checkCopyrights.getButton(),
			checkCopyrights.getOptionsListName(),
			checkCopyrights.getShortDescription(),
			checkCopyrights.getLongDescription(),
			null, checkCopyrights, container3));

		container3.add(getOptionLayout(
			lastModified.getButton(),
			lastModified.getOptionsListName(),
			lastModified.getShortDescription(),
			lastModified.getLongDescription(),
			null, lastModified, container3));

		if (!Main.isMTrawl())
		{
			panel.add(Box.createVerticalStrut(25));
		}			

		JPanel container4 = new CheckOptionsContainerPanel(3);
		if (!Main.isMTrawl())
		{
				panel.add(container4);
		}
		
		container4.add(getOptionLayout(
					       profanity.getButton(),
						   profanity.getOptionsListName(),
						   profanity.getShortDescription(),
						   profanity.getLongDescription(), null, profanity, container4));
		
		container4.add(getOptionLayout(
						sexual.getButton(),
						sexual.getOptionsListName(),
						sexual.getShortDescription(),
						sexual.getLongDescription(), null, sexual, container4));

		container4.add(getOptionLayout(
					   creditCards.getButton(),
					   creditCards.getOptionsListName(),
					   creditCards.getShortDescription(),
					   creditCards.getLongDescription(), null, creditCards, container4));

		container4.add(getOptionLayout(
					   socialSecurityNumbers.getButton(),
					   socialSecurityNumbers.getOptionsListName(),
					   socialSecurityNumbers.getShortDescription(),
					   socialSecurityNumbers.getLongDescription(), null, socialSecurityNumbers, container4));

		container4.add(getOptionLayout(
						email.getButton(),
						email.getOptionsListName(),
						email.getShortDescription(),
						email.getLongDescription(), null, email, container4));

		if (!Main.isMTrawl())
		{
			panel.add(Box.createVerticalStrut(25));
		}			

		JPanel container5 = new CheckOptionsContainerPanel(3);
		if (!Main.isMTrawl())
		{
			panel.add(container5);
		}
		
		if (!Main.isMTrawl())
		{
			container5.add(getOptionLayout(
						imageValidator.getButton(), 
						imageValidator.getOptionsListName(), 
						imageValidator.getShortDescription(), 
						imageValidator.getLongDescription(), null, imageValidator, container5));
		}
			
		container5.add(getOptionLayout(
						fileLinks.getButton(),
						fileLinks.getOptionsListName(),
						fileLinks.getShortDescription(),
						fileLinks.getLongDescription(),
						null, fileLinks, container5));
		
		container5.add(getOptionLayout(
						specificLinks.getButton(),
						specificLinks.getOptionsListName(),
						specificLinks.getShortDescription(),
						specificLinks.getLongDescription(),
						null, specificLinks, container5));	

		
		// Only deprecated checks whose visibility flag is set get cards. When none qualify,
		// neither the label nor the container is added.
		JPanel deprecatedContainer = new CheckOptionsContainerPanel(3);			
		List<JComponent> deprecatedCheckControls = getShownDeprecatedCheckLayouts(deprecatedContainer);
		if (deprecatedCheckControls.size() > 0) 
		{			
			for (JComponent control : deprecatedCheckControls)
				deprecatedContainer.add(control);
			
			addGroupLabel("Deprecated Checks", panel);
			panel.add(deprecatedContainer);
		}
		
		
		// The User Checks label and panel start hidden. loadUserSearches or
		// showAddCheckTypeDialogue shows them once a user check exists.
		userCheckLabelPanel = addGroupLabel("User Checks", panel);
		userCheckLabelPanel.setVisible(false);
		
		userCheckPanel = new CheckOptionsContainerPanel(0);
		userCheckPanel.setVisible(false);
		if (!Main.isMTrawl())
		{
			panel.add(userCheckPanel);
		}
		
		// In MTrawl the ad container goes below the cards only when the AdSlider reports it should
		// show; the glue then takes up the remaining height.
		if (Main.isMTrawl())
		{
			AdSlider adSlider = new AdSlider(true);
			if (adSlider.shouldShow())
			{
				CheckOptionsContainerPanel adContainer = new CheckOptionsContainerPanel(3);
				JPanel spacerFlow = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
				spacerFlow.setOpaque(false);
				spacerFlow.add(Utils.getSpacerPanel(adSlider, 20, 20, 20, 20));
				adContainer.add(spacerFlow, BorderLayout.CENTER);
				panel.add(adContainer, GBH.gbcFillWithInsets(0, 4, 10, 0, 20, 0));
				
			}
			GBH.addVerticalGlue(panel, 0, 5);
		}
		
		// The vertical bar is always visible, and a unit increment of 10 makes each scroll step
		// move 10 pixels.
		scroller = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setBorder(null);
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		
		// masterPanel is shared across rebuilds, so its old scroller is removed before the new one
		// is added.
		masterPanel.removeAll();
		masterPanel.setLayout(new BoxLayout(masterPanel, BoxLayout.Y_AXIS));
		masterPanel.setOpaque(false);
		masterPanel.add(scroller);

		// User checks are loaded after the built-in cards, so they land in the User Checks panel
		// and at the tail of allCheckTypes.
		loadUserSearches();

		// The Add new check link was first appended as the first child of mainLayoutPanel.
		// Removing and re-adding it moves it to the end, below the user checks.
		if (!Main.isMTrawl())
		{
			removeAddNewUserSearch();
			addAddNewUserSearch();
		}
		
		Main.populateCheckTypeSettingsMenu();
		// Runs after every built-in searcher exists, since it walks hardcodedCheckTypes. User
		// checks need no entry because they share the UserSearch icon key.
		createCheckImageCache();

		// First-run enabling happens once. If settings were imported in this run, the imported
		// states are kept and only the flag is set. Otherwise the checks chosen below are enabled
		// and the flag is set, so later starts skip both branches.
		if (PSM.getIns().getGRoot().isCheckEnabledStateInitialized() == false && PSM.getIns().isImportedSettingsInThisRun())
		{
			PSM.getIns().getGRoot().setCheckEnabledStateInitialized(true);
		}
		else if (PSM.getIns().getGRoot().isCheckEnabledStateInitialized() == false)
		{
			// Enable the checks that were enabled in the build the user installed.
			Set<String> enabledIDs = TrackingManager.getIns().getEnabledCheckIDsOnInstall();
			
			// Only built-in checks are considered; the SEO card and user checks are left as they
			// are.
			for (Searcher check : hardcodedCheckTypes)
			{
				boolean enabled = false;
				
				if (Main.isMTrawl())
				{
					enabled = check.isAvailableInMTrawl();
				}
				else
				{
					enabled = enabledIDs.contains(check.getCampaignCheckID());
				}
				
								
				if (enabled)
				{
					// Simulate a user action to check the checkbox.
					StyledCheckBox button = check.getButton();
					// Selecting the box and then firing its action runs every listener on the
					// button, including the icon and big-control listeners from getOptionLayout.
					// That is why this step must come after the cards are built.
					button.setSelected(true);
					button.fireActionPerformed(new ActionEvent(new JPanel(), 1, ""));
				}
			}
			
			PSM.getIns().getGRoot().setCheckEnabledStateInitialized(true);
		}
	}	
	
	/**
	 * Switches to the Checks tab, focuses the SEO keywords box and scrolls the SEO card into view.
	 */
	public void grabFocusForKeywords()
	{
		DtChromeTabs.getInstance().selectChecksTab();
		JTextArea keywordsTextArea = seoCheckView.getTxtKeywords();
		keywordsTextArea.grabFocus();
		Rectangle bounds = seoComponent.getBounds();
		// Moving the rectangle 20 pixels up makes the scroll reveal a margin above the card, not
		// just its top edge.
		bounds.translate(0, -20);
		((JComponent)seoComponent.getParent()).scrollRectToVisible(bounds);
		
		// The keywords scroller gets a rounded border tinted with its own viewport background
		// colour.
		seoCheckView.getKeywordsScroller().setBorder(new NewRoundedBorder(seoCheckView.getKeywordsScroller().getViewport().getBackground()));
	}
	
	/**
	 * Walks allCheckTypes, which at this point in initializeView holds only built-ins. It builds a
	 * card for each DeprecatedCheck whose visibility flag is set, and returns an empty list when
	 * none qualify.
	 */
	private List<JComponent> getShownDeprecatedCheckLayouts(JPanel container)
	{
		List<JComponent> list = new ArrayList<JComponent>();
		
		for (Searcher checkType : allCheckTypes)
		{
			if (!(checkType instanceof DeprecatedCheck))
				continue;
			
			if (!((DeprecatedCheck)checkType).isDeprecatedCheckVisible())
			{
				continue;
			}
			
			list.add(getOptionLayout(
					checkType.getButton(), 
					checkType.getOptionsListName(), 
					checkType.getShortDescription(), 
					checkType.getLongDescription(), null, checkType, container));
		}
		
		return list;
	}
	
	/**
	 * Appends a section heading to panel with 20 pixels above it, a 26-pixel indent and 2 pixels
	 * below. It returns the wrapper so the caller can hide or show the heading.
	 */
	private JPanel addGroupLabel(String label, JPanel panel)
	{
		JPanel labelOuterPanel = new JPanel();
		labelOuterPanel.setLayout(new BoxLayout(labelOuterPanel, BoxLayout.Y_AXIS));
		labelOuterPanel.setOpaque(false);
		labelOuterPanel.add(Box.createVerticalStrut(20));
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		labelPanel.setOpaque(false);
		labelPanel.add(Box.createHorizontalStrut(26));
		labelPanel.add(new TabSectionLabel(label));
		labelOuterPanel.add(labelPanel);
		labelOuterPanel.add(Box.createVerticalStrut(2));
		panel.add(labelOuterPanel);
		return labelOuterPanel;
	}
	
	/**
	 * Builds the cache key URL for a check's icon. Built-in and SEO hashes, plus the two
	 * slow-check hashes, get their own key; any other hash is treated as a user check and mapped
	 * to the shared UserSearch key. A hash of 12345 gives file:/12345, or file:/12345_Disabled for
	 * the greyed icon. allHardwiredSearcherHashCodes must already exist, so createCheckImageCache
	 * has to run first.
	 */
	public static String getImageURLForCheckHash(int checkHash, boolean disabled)
	{
		boolean isSlowSpecialCase = (checkHash == "SlowLinks.java".hashCode() || checkHash == "SlowImages.java".hashCode());
		if (allHardwiredSearcherHashCodes.contains(checkHash) || isSlowSpecialCase)
		{
			return "file:/" + checkHash + (disabled ? "_Disabled" : "");
		}
		else
		{
				// All user checks share one image
				checkHash = "UserSearch.java".hashCode();
				return "file:/" + checkHash + (disabled ? "_Disabled" : "");
		}
	}
	
	/**
	 * Returns the table field itself, which is null before createCheckImageCache has run.
	 */
	public static Dictionary<URL, Image> getCheckImageCache()
	{
		return checkImageCache;
	}
	
	public static HashMap<Integer, BufferedImage> getCheckImagesEnabled()
	{
		return checkImagesEnabled;
	}	
	
	/**
	 * Replaces all three icon structures with new ones on each call, so a rebuild starts from
	 * empty rather than adding to old entries.
	 */
	private void createCheckImageCache()
	{
		try
		{
			checkImageCache = new Hashtable<URL, Image>(100);
			checkImagesEnabled = new HashMap<Integer, BufferedImage>();
			allHardwiredSearcherHashCodes = new HashSet<Integer>();
			
			// 'Static' images for actual checks
			for (Searcher checkType : hardcodedCheckTypes) 
			{
				// The hash is added to the set before caching. That way getImageURLForCheckHash,
				// called inside cacheIconsForCheckType, builds the check's own key instead of
				// falling back to the UserSearch key.
				allHardwiredSearcherHashCodes.add(checkType.hashCode());
				cacheIconsForCheckType(checkType.hashCode(), checkType.getIcon16().getImage());
			}
			
			// Other special cases...
			cacheIconsForCheckType("SlowLinks.java".hashCode(), LinkValidator.icon16.getImage());
			cacheIconsForCheckType("SlowImages.java".hashCode(), ImageValidator.icon16.getImage());
			cacheIconsForCheckType("UserSearch.java".hashCode(), UserSearch.icon16.getImage());
			// The SEO hashes follow the same order as the loop: add to the set first, then cache,
			// so each gets its own key.
			allHardwiredSearcherHashCodes.add(SeoEngine.getInstance().getSeoCheckHashCode());
			cacheIconsForCheckType(SeoEngine.getInstance().getSeoCheckHashCode(), SeoCheckView.icon16.getImage());
			allHardwiredSearcherHashCodes.add(SeoEngine.getInstance().getSeoCheckOptimizedHashCode());
			cacheIconsForCheckType(SeoEngine.getInstance().getSeoCheckOptimizedHashCode(), IO.getImageIcon("seoOptimized16.png").getImage());
		}
		catch (MalformedURLException e)
		{
			// A malformed URL ends the whole try block, so checks after the failing one get no
			// icon; the error is only logged.
			Main.println("Error creating check image cache: " + e);
		}		
	}
	
	/**
	 * Stores an enabled and a greyed 16-pixel copy under the two URLs built for the hash. The
	 * enabled copy is also stored alone under the hash in checkImagesEnabled.
	 */
	private void cacheIconsForCheckType(int searcherHashCode, Image searcherImage) throws MalformedURLException
	{
		URL url = new URL(ChecksView.getImageURLForCheckHash(searcherHashCode, false));
		BufferedImage enabledImage = getManipulatedImage(searcherImage, 16, 0, false);
		checkImageCache.put(url, enabledImage);
		checkImagesEnabled.put(searcherHashCode, enabledImage);
		url = new URL(ChecksView.getImageURLForCheckHash(searcherHashCode, true));
		BufferedImage disabledImage = getManipulatedImage(searcherImage, 16, 0, true);
		checkImageCache.put(url, disabledImage);		
	}
	
	/**
	 * Copies image onto a transparent ARGB canvas of the image's own width and the given height,
	 * drawn yOffs pixels down; anything below that height is cut off. When disabled is set, the
	 * copy is passed through getDisabledImage.
	 */
	private BufferedImage getManipulatedImage(Image image, int height, int yOffs, boolean disabled)
	{
		// Create a buffered image with our standard transparency
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), height, BufferedImage.TYPE_INT_ARGB);
		// Draw image on to it
		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(image, 0, yOffs, null);
    	return disabled ? getDisabledImage(bufferedImage) : bufferedImage;
	}
		
	/**
	 * Produces a lightened greyscale copy while keeping alpha. Each colour channel is raised by
	 * 100 and capped at 255, then the channels are combined with luma weights 0.299, 0.587 and
	 * 0.114. For red 50, green 100, blue 200 the channels become 150, 200 and 255, giving about
	 * 191.32, which is truncated to 191.
	 */
	public static BufferedImage getDisabledImage(BufferedImage im) 
	{
	    BufferedImage grayImage = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_ARGB);
	    int addedBrightness = 100;
	    for(int x=0; x<im.getWidth(); x++)
	        for(int y=0; y<im.getHeight(); y++)
	        {
	            int argb = im.getRGB(x, y);
	            int a = (argb>>24)&0xFF;
	            int r = Math.min(255, ((argb>>16)&0xFF) + addedBrightness);
	            int g = Math.min(255, ((argb>>8)&0xFF) + addedBrightness);
	            int b = Math.min(255, (argb&0xFF) + addedBrightness);
	            int l = (int)(0.299*r+0.587*g+0.114*b);
	            // The four byte fields do not overlap, so adding the shifted parts equals OR-ing
	            // them, even when a high alpha makes the int negative.
	            grayImage.setRGB(x, y, (a<<24) + (l<<16) + (l<<8) + l);
	        }
	    return grayImage;
	}
		
	@Override
	public String getTitle()
	{
		return "Checks";
	}

	@Override
	public JPanel getView()
	{
		return masterPanel;
	}

	/**
	 * Logs, then clears, the tally of every check in allCheckTypes, user checks included.
	 */
	public static void resetTallys()
	{
		for (int i = 0; i < allCheckTypes.size(); i++)
		{
			Searcher searcher = allCheckTypes.get(i);
			Main.println("Last run tally for: " + searcher.getShortDescription() + ": " + searcher.getTally());
			searcher.resetTally();
		}	
	}
	
	/**
	 * These synchronized getters return the shared list or set itself, so callers see its live
	 * contents.
	 */
	public static synchronized List<Searcher> getAllCheckTypes()
	{
		return allCheckTypes;
	}
	
	public static synchronized Set<Integer> getAllHardwiredCheckHashCodes()
	{
		return allHardwiredSearcherHashCodes;
	}
	
	/**
	 * Checks the memo first. On a miss it scans allCheckTypes and caches the first matching
	 * check's limit. A hash that matches no check returns 0 and is not cached, so it is scanned
	 * again on every call.
	 */
	public static int getSearcherMaxPagesInTrial(int hash)
	{
		if (checkTypesAndMaxPages.containsKey(hash))
		{
			return checkTypesAndMaxPages.get(hash);
		}
		else
		{
			List<Searcher> allSearchers = getAllCheckTypes();
			for (int i = 0; i < allSearchers.size(); i++)
			{
				Searcher searcher = allSearchers.get(i);
				if (hash == searcher.hashCode())
				{	
					int maxPages = searcher.getMaxPagesInTrial();
					checkTypesAndMaxPages.put(searcher.hashCode(), maxPages);
					return maxPages;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Counts built-in checks that report themselves visible, skipping deprecated ones whose
	 * visibility flag is off. A deprecated check with the flag on is still counted.
	 */
	public static synchronized int getHardcodedVisibleNonDeprecatedSearchersCount()
	{
		int count = 0;
		
		for (Searcher searcher : hardcodedCheckTypes)
		{
			if (!searcher.isVisible())
				continue;
			
			if (searcher instanceof DeprecatedCheck && !((DeprecatedCheck)searcher).isDeprecatedCheckVisible())
				continue;
			
			count++;
		}
		
		return count;
	}
	
	public static synchronized List<Searcher> getHardCodedSearchers()
	{
		return hardcodedCheckTypes;
	}
	
	/**
	 * Treats every entry of allCheckTypes that is absent from hardcodedCheckTypes as a user check
	 * and casts it. This holds only while UserSearch objects are the only things appended beyond
	 * the built-ins. Returns a new list in allCheckTypes order.
	 */
	public static synchronized List<UserSearch> getUserSearchers()
	{
		List<UserSearch> userSearches = new ArrayList<UserSearch>();
		
		for (int i = 0; i < allCheckTypes.size(); i++)
		{
			if (hardcodedCheckTypes.contains(allCheckTypes.get(i)) == false)
			{
				userSearches.add((UserSearch)allCheckTypes.get(i));
			}
		}
		
		return userSearches;
	}
	
	/**
	 * Refreshes inline controls for every listed check, then for the SEO view, which is not in
	 * allCheckTypes.
	 */
	public void updateAllInlineControls()
	{
		for (Searcher searcher : ChecksView.getAllCheckTypes()) 
		{
			searcher.updateInlineControls();
		}
		
		seoCheckView.updateInlineControls();
	}
	
	/**
	 * Builds one check card: a bold title row; a row with the checkbox, short description,
	 * optional inline controls and an HTML link pane; an optional indented row of big inline
	 * controls; and a 48-pixel icon on the left. For user checks checkView is null and userSearch
	 * supplies the icon; for built-ins the reverse holds. Listeners are added to the caller's
	 * button, so each call adds another set to that button.
	 */
	private static JComponent getOptionLayout
	(
		final StyledCheckBox button,
		String title,
		String body,
		final String moreText,
		final UserSearch userSearch,
		final CheckView checkView,
		final JPanel container
	)
	{
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JLabel titleField = new JLabel(title);
		titleField.setBorder(null);
		titleField.setForeground(new Color(66, 66, 66));
		titleField.setFont(new Font("arial", Font.BOLD, 16));
		titleField.setOpaque(false);
		
		JPanel titleLayout = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titleLayout.setOpaque(false);
		titleLayout.add(titleField);
		panel.add(titleLayout);

		JPanel pnlControls = new JPanel();
		pnlControls.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlControls.setOpaque(false);
		pnlControls.add(Box.createHorizontalStrut(5));
		pnlControls.add(button);
		pnlControls.add(Box.createHorizontalStrut(10));

		JLabel bodyField = new JLabel(body);
		Utils.styleForInlineChecksView(bodyField);
		pnlControls.add(bodyField);		

		// checkView is null for user checks, so they never get inline or big inline controls.
		final JComponent inlineControls = checkView == null ? null : checkView.getInlineControls();
		
		if (inlineControls != null)
			pnlControls.add(inlineControls);

		pnlControls.add(Box.createHorizontalStrut(10));
		
		final StyledEditorPane bodyPane = new StyledEditorPane();
		bodyPane.setOpaque(false);
		Utils.setHTMLTextAreaAsUnEditable(bodyPane);
		bodyPane.setContentType("text/html");
		bodyPane.setEditable(false);
		bodyPane.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
					return;
				
				// These descriptions match the HREF values that setCheckViewHTML writes: dialog,
				// delete, edit and settings.
				if (e.getDescription().equals("dialog"))
				{
					// User checks open a dialogue showing their title and long text. Built-ins
					// open the help resource named by their view, or show a warning when they have
					// none.
					if (userSearch != null)
					{
						new SearchOptionsDetailedDialogue(title, moreText);
					}
					else
					{
						String resource = checkView.getHelpURL();
						
						if (resource == null)
						{
							new InfoDialogue("Sorry; no help is available for this check", InfoDialogue.WARNING);
							return;
						}

						Main.showHelpForResource(resource);
					}					
				}
				else if (e.getDescription().equals("delete"))
				{
					// Delete, edit and settings are refused while Main reports a trawl in
					// progress, so check settings cannot change during a run.
					if (Main.isBusy())
					{
						new InfoDialogue("Cannot change check type settings while a trawl is running", StyledDialogue2.INFO);
						return;
					}
					
					ChecksView.deleteUserSearch(panel, userSearch);
				}
				else if (e.getDescription().equals("edit"))
				{
					if (Main.isBusy())
					{
						new InfoDialogue("Cannot change check type settings while a trawl is running", StyledDialogue2.INFO);
						return;
					}
					
					editUserSearch(userSearch);
				}
				else if (e.getDescription().equals("settings"))
				{
					if (Main.isBusy())
					{
						new InfoDialogue("Cannot change check type settings while a trawl is running", StyledDialogue2.INFO);
						return;
					}
					
					checkView.showSettings();
				}
			}
		});		
		
		pnlControls.add(Utils.getSpacerPanel(bodyPane, 0, 0, 2, 0));
		panel.add(pnlControls);
		panel.add(Box.createVerticalStrut(2));

		final JComponent bigInlineControls = checkView == null ? null : checkView.getBigInlineControls();
		
		if (bigInlineControls != null)
		{
			JPanel bigInlineControlsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
			bigInlineControlsPanel.setOpaque(false);
			bigInlineControlsPanel.add(Box.createHorizontalStrut(77));
			bigInlineControlsPanel.add(bigInlineControls);
			panel.add(bigInlineControlsPanel);
			// The big controls row follows the checkbox and is visible only while it is selected.
			// The listener below also rewrites the link pane, so the Settings link disappears
			// while these controls show.
			bigInlineControlsPanel.setVisible(button.isSelected());

			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					bigInlineControlsPanel.setVisible(button.isSelected());
					setCheckViewHTML(userSearch, checkView, inlineControls, bodyPane, button.isSelected());
					// The card's height changes with the row's visibility, so it is invalidated
					// and validated to redo its layout before repainting.
					panel.invalidate();
					panel.validate();
					panel.repaint();
				}
			});	
			
			setCheckViewHTML(userSearch, checkView, inlineControls, bodyPane, button.isSelected());
		}
		else
		{
			// Without big controls the link pane is written once, with the visibility argument
			// fixed at false.
			setCheckViewHTML(userSearch, checkView, inlineControls, bodyPane, false);
		}
		
		// The icon starts in the state that matches the checkbox, and the listener below swaps it
		// on each action.
		final JLabel iconLabel;
		if (userSearch != null)
		{
			iconLabel = new JLabel(button.isSelected() ? userSearch.getIcon48() : userSearch.getIcon48Disabled());
		}
		else
		{
			iconLabel = new JLabel(button.isSelected() ? checkView.getIcon48() : checkView.getIcon48Disabled());
		}
		
		JPanel iconVerticalBoxPanel = new JPanel();
		iconVerticalBoxPanel.setLayout(new BoxLayout(iconVerticalBoxPanel, BoxLayout.Y_AXIS));
		iconVerticalBoxPanel.setOpaque(false);
		iconVerticalBoxPanel.add(Box.createVerticalStrut(8));
		iconVerticalBoxPanel.add(iconLabel);
		iconVerticalBoxPanel.add(Box.createVerticalGlue());
		JPanel iconHorizontalBoxPanel = new JPanel();
		iconHorizontalBoxPanel.setLayout(new BoxLayout(iconHorizontalBoxPanel, BoxLayout.X_AXIS));
		iconHorizontalBoxPanel.setOpaque(false);
		iconHorizontalBoxPanel.add(Box.createHorizontalStrut(20));
		iconHorizontalBoxPanel.add(iconVerticalBoxPanel);
		iconHorizontalBoxPanel.add(Box.createHorizontalStrut(30));
		
		JPanel spacer = new JPanel(new BorderLayout());
		spacer.setOpaque(false);
		spacer.add(panel, BorderLayout.CENTER);
		spacer.add(Box.createVerticalStrut(7), BorderLayout.NORTH);
		spacer.add(Box.createVerticalStrut(9), BorderLayout.SOUTH);
		spacer.add(Box.createHorizontalStrut(4), BorderLayout.EAST);
		spacer.add(iconHorizontalBoxPanel, BorderLayout.WEST);

		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (userSearch != null)
				{
					iconLabel.setIcon(button.isSelected() ? userSearch.getIcon48() : userSearch.getIcon48Disabled());
				}
				else
				{
					iconLabel.setIcon(button.isSelected() ? checkView.getIcon48() : checkView.getIcon48Disabled());
				}
			}
		});
		
		// Releasing the mouse anywhere on the card, icon or description toggles the checkbox and
		// fires its action. These clicks therefore act like clicking the box itself and run all
		// its listeners.
		MouseListener ml = new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				button.setSelected(!button.isSelected());
				button.fireActionPerformed(new ActionEvent(panel, 1, ""));
			}
		};
		
		bodyField.addMouseListener(ml);
		panel.addMouseListener(ml);
		iconLabel.addMouseListener(ml);
		iconVerticalBoxPanel.addMouseListener(ml);
		iconHorizontalBoxPanel.addMouseListener(ml);
		pnlControls.addMouseListener(ml);
		// if inline controls aren't focusable we can click in to them to check the checkbox
		if (inlineControls != null)
			inlineControls.addMouseListener(ml);
		
		return spacer;		
	}

	/**
	 * Chooses the card's links. User checks get Edit, Delete and Notes. Built-ins in MTrawl get
	 * only Settings; on desktop they get Settings and Help when the view has settings and its big
	 * controls are hidden, and Help alone otherwise. The label reads More Settings when inline
	 * controls exist: a check with inline controls, settings and hidden big controls shows More
	 * Settings then Help.
	 */
	private static void setCheckViewHTML(final UserSearch userSearch, final CheckView checkView, final JComponent inlineControls,
										 final StyledEditorPane bodyPane, boolean bigInlineControlsVisible)
	{
		String html;
		
		if (userSearch == null)
		{
			if (Main.isMTrawl())
			{
				html = "<html><span style='font-family:arial; font-size:11px; color:#7777CC;'>" +
						"<A HREF=\"settings\">" + ((inlineControls != null) ? "More " : "") + "Settings</A>&nbsp;&nbsp;";
			}
			else if (checkView != null && checkView.hasSettings() && !bigInlineControlsVisible)
			{
				html = "<html><span style='font-family:arial; font-size:11px; color:#7777CC;'>" +
						"<A HREF=\"settings\">" + ((inlineControls != null) ? "More " : "") + "Settings" +
						"</A>&nbsp;&nbsp;" +
						"<A HREF=\"dialog\">Help</A>&nbsp;&nbsp;";
			}
			else
			{
				html = "<html><span style='font-family:arial; font-size:11px; color:#7777CC;'><A HREF=\"dialog\">" +
						"Help" +
						"</A>&nbsp;&nbsp;";
			}
		}
		else
		{
			html = "<html><span style='font-family:arial; font-size:11px; color:#7777CC;'><A HREF=\"edit\">" +
							"Edit" +
							"</A>&nbsp;&nbsp;<A HREF=\"delete\">" +
							"Delete" +
							"</A>&nbsp;&nbsp;<A HREF=\"dialog\">" +
							"Notes" +
							"</A>&nbsp;&nbsp;";
		}

		bodyPane.setText(html);
	}

	/**
	 * Appends the Add new check and Help links, padded, to the end of mainLayoutPanel, and keeps
	 * the wrapper in addNewUserCheck for removeAddNewUserSearch. Callers remove it first and
	 * re-add it after changing user checks, which keeps the link as the last child.
	 */
	private static void addAddNewUserSearch()
	{
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel text = new JPanel();
		text.setLayout(new BoxLayout(text, BoxLayout.X_AXIS));
		text.setOpaque(false);
		text.add(Box.createHorizontalStrut(2));
		String html = "<html>" + Main.programLinkFont + "<A HREF=\"http://doit\">Add new check</A>&nbsp;&nbsp;&nbsp;" +
								"<A HREF=\"http://info\">Help</A></html>";
		final StyledEditorPane bodyPane = new StyledEditorPane();
		bodyPane.setOpaque(false);

		bodyPane.setContentType("text/html");
		bodyPane.setText(html);
		bodyPane.setEditable(false);
		bodyPane.addHyperlinkListener(new HyperlinkListener()
			{
				public void hyperlinkUpdate(HyperlinkEvent e)
				{
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					{
						// The two HREFs serve only as action markers, and the doit prefix decides
						// between opening the editor and showing the add-check help.
						if (e.getURL().toString().startsWith("http://doit"))
						{
							if (Main.isBusy())
							{
								new InfoDialogue("Cannot change check type settings while a trawl is running", StyledDialogue2.INFO);
								return;
							}

							showAddCheckTypeDialogue();
						}
						else
						{
							Main.showHelpForResource("addnewchecktype");
						}
					}
				}
			});

		text.add(bodyPane);
		panel.add(text);

		JPanel padder = new JPanel(new BorderLayout());
		padder.setOpaque(false);
		padder.add(panel, BorderLayout.CENTER);
		padder.add(Box.createHorizontalStrut(25), BorderLayout.WEST);
		padder.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
		padder.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
		padder.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
		mainLayoutPanel.add(padder);
		addNewUserCheck = padder;
	}

	/**
	 * Does nothing before the first addAddNewUserSearch. Otherwise it detaches the current
	 * wrapper, which the next addAddNewUserSearch replaces.
	 */
	private static void removeAddNewUserSearch()
	{
		if (addNewUserCheck == null)
			return;

		mainLayoutPanel.remove(addNewUserCheck);
	}

	/**
	 * Creates a UserSearch for each persisted entry in stored order and gives it a card in the
	 * User Checks panel. It shows that panel and its label, records the card on the search for
	 * later removal, and appends the search to allCheckTypes. With no stored entries the panel and
	 * label stay hidden.
	 */
	private void loadUserSearches()
	{
		for (PSUserSearch psUserSearch : PSM.getIns().getPRoot().getUserSearchers())
		{
			UserSearch us = new UserSearch(psUserSearch);
			Component addedComponent =
				getOptionLayout(us.getButton(), us.getOptionsListName(), us.getShortDescription(), us.getLongDescription(), us, null, userCheckPanel);
			userCheckPanel.add(addedComponent);
			userCheckPanel.setVisible(true);
			userCheckLabelPanel.setVisible(true);
			us.setVisualComponent(addedComponent);
			allCheckTypes.add(us);
		}
	}

	public static void showAddCheckTypeDialogue()
	{
		// Opens the editor with no existing search. A null result means nothing was created, and
		// the method returns without change.
		SearchEditor d = new SearchEditor(null);
		UserSearch us = d.getUserSearch();

		if (us == null)
		{
			return;
		}

		// The card, the persisted entry and the allCheckTypes entry are all added so the three
		// stay matched. deleteUserSearch later relies on the card stored on the search to remove
		// it.
		Component addedComponent =
		getOptionLayout(us.getButton(), us.getOptionsListName(), us.getShortDescription(), us.getLongDescription(), us, null, userCheckPanel);
		removeAddNewUserSearch();
		userCheckPanel.add(addedComponent);
		userCheckPanel.setVisible(true);
		userCheckLabelPanel.setVisible(true);
		us.setVisualComponent(addedComponent);
		addAddNewUserSearch();
		PSM.getIns().getPRoot().addUserSearchers(us.getPersistanceObject());
		allCheckTypes.add(us);
		scroller.invalidate();
		scroller.validate();
		// The scroller was validated first so its range includes the new card; scrolling to the
		// maximum then brings that card into view at the bottom.
		final JScrollBar scrollBar = scroller.getVerticalScrollBar();
		scrollBar.setValue(scrollBar.getMaximum());
		Main.populateCheckTypeSettingsMenu();
	}
	
	public static void scrollToTop()
	{
		// Deferred with invokeLater so it runs on the event thread after pending layout work.
		// scroller must already have been set by initializeView.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				final JScrollBar scrollBar = scroller.getVerticalScrollBar();
				scrollBar.setValue(scrollBar.getMinimum());
			}
		});
	}

	/**
	 * Asks for confirmation. It then removes the card and persisted entry whose stored hash code
	 * equals the search's hash, and removes the first matching entry from allCheckTypes. Both
	 * loops break, so only the first match in each is removed.
	 */
	public static void deleteUserSearch(JComponent panel, UserSearch userSearch)
	{
		YNRequestDialogue d = new YNRequestDialogue("Delete this check type?", StyledDialogue2.QUESTION);
		if (d.wasOK() == false)
		{
			return;
		}
		// The Add new check link is taken out here and re-added at the end of the method so it
		// stays last.
		removeAddNewUserSearch();

		for (PSUserSearch psCompare : PSM.getIns().getPRoot().getUserSearchers())
		{
			if (psCompare.getHashCode() == userSearch.hashCode())
			{
				userCheckPanel.remove(userSearch.getVisualComponent());
				PSM.getIns().getPRoot().removeUserSearchers(psCompare);
				break;
			}
		}

		// The User Checks group is hidden when no persisted user check remains.
		userCheckPanel.setVisible(PSM.getIns().getPRoot().getUserSearchers().size() != 0);
		userCheckLabelPanel.setVisible(PSM.getIns().getPRoot().getUserSearchers().size() != 0);

		for (int i = 0; i < allCheckTypes.size(); i++)
		{
			// Comparing the exact class limits matches to plain UserSearch entries, so built-ins
			// are never removed here.
			if (allCheckTypes.get(i).getClass().equals(UserSearch.class))
			{
				UserSearch compare = (UserSearch)allCheckTypes.get(i);
				if (compare.hashCode() == userSearch.hashCode())
				{
					allCheckTypes.remove(i);
					break;
				}
			}
		}

		addAddNewUserSearch();
		scroller.invalidate();
		scroller.validate();
		Main.populateCheckTypeSettingsMenu();
	}

	/**
	 * Opens the editor on an existing search and returns unchanged unless it was saved. The search
	 * returned by the editor replaces the argument; the card and persisted entry with its hash are
	 * removed. A new card is then appended to the User Checks panel and its persisted form is
	 * added back, while the entry in allCheckTypes is left in place.
	 */
	public static void editUserSearch(UserSearch userSearch)
	{
		SearchEditor d = new SearchEditor(userSearch);
		if (d.wasSave() == false)
		{
			return;
		}
		userSearch = d.getUserSearch();
		removeAddNewUserSearch();
		
		for (PSUserSearch psCompare : PSM.getIns().getPRoot().getUserSearchers())
		{
			if (psCompare.getHashCode() == userSearch.hashCode())
			{
				userCheckPanel.remove(userSearch.getVisualComponent());
				PSM.getIns().getPRoot().removeUserSearchers(psCompare);
				break;
			}
		}
		
		Component addedComponent =
		getOptionLayout(userSearch.getButton(), userSearch.getOptionsListName(), userSearch.getShortDescription(), userSearch.getLongDescription(), userSearch, null, userCheckPanel);
		userCheckPanel.add(addedComponent);
		userSearch.setVisualComponent(addedComponent);
		addAddNewUserSearch();
		PSM.getIns().getPRoot().addUserSearchers(userSearch.getPersistanceObject());
		scroller.invalidate();
		scroller.validate();
		Main.populateCheckTypeSettingsMenu();
	}

	/**
	 * Resolves a hash to a display name. Listed checks come first, by getOptionsListName; then the
	 * SEO check and the two slow-check hashes, which have no searcher in the list. Any other hash
	 * gives null, and a listed check whose hash equals one of the fixed hashes wins because the
	 * list is scanned first.
	 */
	public static String getTypeName(int hash)
	{
		for (int i = 0; i < allCheckTypes.size(); i++)
		{
			Searcher searcher = allCheckTypes.get(i);
			if (searcher.hashCode() == hash)
			{
				return searcher.getOptionsListName();
			}
		}
		
		if (hash == SeoEngine.getInstance().getSeoCheckHashCode())
		{
			return "Keyword SEO";
		}
		else if (hash == "SlowLinks.java".hashCode())
		{
			return "Slow Links";
		}
		else if (hash == "SlowImages.java".hashCode())
		{
			return "Slow Images";
		}
		
		return null;
	}
}
