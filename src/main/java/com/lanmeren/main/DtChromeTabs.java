/*
 * Builds and manages one tabbed pane of views: a checks tab and a default errors tab with no close
 * button, optional all-pages and SEO tabs, and one closable tab per persisted filter. Each tab
 * wraps its view's component in a BorderHelper, and a tab is matched to its view by scanning that
 * wrapper's children, so every lookup, selection and ordering step goes through isTabContainsView.
 * The pane's tab order is mirrored in the persisted tab records: storeTabOrder rewrites them after
 * moves, closes and user additions, and showTabsInOrder rebuilds the pane from them. Filter views
 * must be rebuilt from the persisted filters before tabs are shown, which is the order init and
 * resetFromPSM follow.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.CreateFilterDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFilter;
import com.lanmeren.persistence.impl.PSTabRecord;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.seo.SeoView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

import org.sexydock.tabs.DefaultTab;
import org.sexydock.tabs.ITab;
import org.sexydock.tabs.ITabbedPaneDnDPolicy;
import org.sexydock.tabs.TabbedPane;
import org.sexydock.tabs.event.ITabbedPaneListener;
import org.sexydock.tabs.event.TabMovedEvent;
import org.sexydock.tabs.event.TabSelectedEvent;
import org.sexydock.tabs.event.TabbedPaneEvent;
import org.sexydock.tabs.jhrome.JhromeTabUI;

public class DtChromeTabs {

	/**
	 * Single instance, created lazily by getInstance.
	 */
	private static DtChromeTabs ins = null;

	private TabbedPane tabbedPane = new TabbedPane();

	/**
	 * Volatile so isInitializing can be read without taking the class lock; it is true while the
	 * constructor runs init.
	 */
	private static volatile boolean initializing = false;
	private DtChromeTabs() {

		// Marks construction, so isInitializing reports true while init builds the tabs.
		initializing = true;

		init();

		initializing = false;

	}



	private ChecksView checksView = new ChecksView();

	public synchronized ChecksView getChecksView(){return checksView;}

	public synchronized void selectChecksTab(){
		selectTabWithView(getChecksView());
	}

	/**
	 * Adds the checks tab at most once; its close button is disabled and hidden, so the user
	 * cannot close it.
	 */
	private void addChecksTab(){

		if (isThereATabWithView(getChecksView())){
			return;
		}

		DefaultTab tab = getNewTab(getChecksView(), IO.getImageIcon("trawlFor.png"));
		tab.getCloseButton().setEnabled(false);
		tab.getCloseButton().setVisible(false);

		tabbedPane.addTab(tab);

	}

	/**
	 * Rebuilds the checks view's content, then forces a relayout and repaint of its component so
	 * the new content shows at once.
	 */
	public void resetChecksView(){

		checksView.reset();
		checksView.initializeView();

		ChecksView.scrollToTop();

		checksView.getView().invalidate();
		checksView.getView().validate();
		checksView.getView().repaint();


	}


	private AllPagesView allPagesView = new AllPagesView();

	/**
	 * True only when the selected tab wraps allPagesView; false when no tab is selected.
	 */
	public synchronized boolean isAllPagesTabSelected(){
		ITab tab = tabbedPane.getSelectedTab();
		if (tab == null){
			return false;
		}

		return isTabContainsView(tab, allPagesView);
	}

	public synchronized AllPagesView getAllPagesView(){return allPagesView;}

	/**
	 * select the new tab after made
	 * if added by addedByUser
	 */
	public synchronized void addAllPagesTab(boolean addedByUser){

		// An existing tab is only selected, so the view never gets a second tab.
		if (isThereATabWithView(getAllPagesView())){
			selectTabWithView(getAllPagesView());
			return;
		}

		DefaultTab tab = getNewTab(getAllPagesView(), IO.getImageIcon("allPages.png"));
		tab.getCloseButton().setEnabled(true);
		// Closing this tab rewrites the persisted order.
		tab.getCloseButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				storeTabOrder();
			}
		});

		tabbedPane.addTab(tab);

		// When restoring from records (false), selecting and storing are skipped, because
		// storeTabOrder would clear the record list that showTabsInOrder is iterating over.
		if (addedByUser){
			selectTabWithView(getAllPagesView());
			storeTabOrder();
		}



	}

	private void resetAllPagesView(){
		allPagesView.reset();
	}


	private SeoView seoView = new SeoView();

	public synchronized boolean isSeoTabSelected(){
		ITab tab = tabbedPane.getSelectedTab();
		if (tab == null){
			return false;
		}

		return isTabContainsView(tab, seoView);
	}

	public synchronized SeoView getSeoView(){return seoView;}

	/**
	 * select the tab if select,
	 * store the tab order if store
	 */
	public synchronized void addSeoTab(boolean select, boolean store){

		// If the tab already exists it may be selected, but it is never added twice.
		if (isThereATabWithView(getSeoView())){

			if (select){
				selectTabWithView(getSeoView());
			}


			return;
		}

		DefaultTab tab = getNewTab(getSeoView(), IO.getImageIcon("seo.png"));
		tab.getCloseButton().setEnabled(true);
		tab.getCloseButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				storeTabOrder();
			}
		});

		tabbedPane.addTab(tab);

		if (select){
			selectTabWithView(getSeoView());
		}
		if (store){
			storeTabOrder();
		}



	}





	/**
	 * Checks the default errors view first, then each filter view. Returns null when no tab is
	 * selected or the selected tab holds some other view, such as checks.
	 */
	public synchronized ErrorsView getSelectedErrorsView(){
		ITab selectedTab = tabbedPane.getSelectedTab();

		if (selectedTab == null){return null;}

		if (isTabContainsView(selectedTab, defaultErrorsView)){return defaultErrorsView;}

		else{
			for (ErrorsView filterView : filterErrorViews){
				if (isTabContainsView(selectedTab, filterView)){
					return filterView;
				}
			}

			//no match return null
			return null;
		}
	}

	/**
	 * The default view comes first, followed by the filter views in their list order.
	 */
	public synchronized List<ErrorsView> getAllErrorsViews(){
		List<ErrorsView> views = new ArrayList<ErrorsView>();
		views.add(getDefaultErrorsView());
		views.addAll(getFilterErrorViews());
		return views;
	}

	public synchronized void refreshAllErrorsViews(){
		for (ErrorsView ev : getAllErrorsViews()){
			ev.refreshView();
		}
	}


	private ErrorsView defaultErrorsView = new ErrorsView();

	public synchronized ErrorsView getDefaultErrorsView(){return defaultErrorsView;}

	public synchronized void selectDefaultErrorsTab(){
		selectTabWithView(getDefaultErrorsView());
	}

	private void addDefaultErrorsTab(){
		if (isThereATabWithView(getDefaultErrorsView())){
			return;
		}

		DefaultTab tab = getNewTab(getDefaultErrorsView(), IO.getImageIcon("problems.png"));
		tab.getCloseButton().setEnabled(false);
		tab.getCloseButton().setVisible(false);
		tabbedPane.addTab(tab);
	}

	private void resetDefaultErrorsView(){
		defaultErrorsView.reset();
	}




	/**
	 * One view per persisted filter; the getter returns a copy, so callers cannot change this
	 * list.
	 */
	private List<ErrorsView> filterErrorViews = new ArrayList<ErrorsView>();

	public synchronized List<ErrorsView> getFilterErrorViews(){
		return new ArrayList<ErrorsView>(filterErrorViews);
	}


	/**
	 * Returns null, and adds nothing, when a tab already holds the view.
	 */
	public synchronized ITab addFilterTab(final ErrorsView filterView){

		if (isThereATabWithView(filterView)){
			return null;
		}

		final DefaultTab tab = getNewTab(filterView, IO.getImageIconForPlatformMenu("filterMenuItem.png"));
		tab.getCloseButton().setEnabled(true);
		tab.getCloseButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Closing deletes the first persisted filter with this view's uid, stops the
				// view's count updater, drops the view and removes the tab itself. It then
				// rebuilds the print menu and stores the order, so no record remains for this
				// filter.
				for (PSFilter filter : PSM.getIns().getPRoot().getFilters()){
					if (filter.getUid().equals(filterView.getFilterUUID())){
						PSM.getIns().getPRoot().removeFilters(filter);
						break;
					}
				}

				filterView.getPagedResultHandler().killResultCountUpdater();
				filterErrorViews.remove(filterView);

				tabbedPane.removeTab(tab);
				Main.createPrintMenuItems();


				storeTabOrder();


			}
		});


		tabbedPane.addTab(tab);

		return tab;

	}

	/**
	 * The view is registered before its tab is added, because storeTabOrder finds a filter tab's
	 * uid only through filterErrorViews.
	 */
	public synchronized void addNewFilterViewTab(ErrorsView view){

		filterErrorViews.add(view);
		tabbedPane.setSelectedTab(addFilterTab(view));
		storeTabOrder();
		Main.createPrintMenuItems();

	}


	/**
	 * Stops and resets every existing filter view and removes its tab, then creates one fresh view
	 * per persisted filter; the new views get tabs only later, in showTabsInOrder.
	 */
	private void refreshFilterTabsFromPSM(){

		//loop through all current and reset them ..

		for (ErrorsView filterErrorView : filterErrorViews){
			filterErrorView.getPagedResultHandler().killResultCountUpdater();
			filterErrorView.reset();
		}

		//loop through all the current tabs

		for (ITab tab : new ArrayList<ITab>(tabbedPane.getTabs())){
			for (ErrorsView filterErrorView : filterErrorViews){
				if (isTabContainsView(tab, filterErrorView)){
					tabbedPane.removeTab(tab);
				}
			}
		}

		filterErrorViews.clear();

		for (PSFilter filter : PSM.getIns().getPRoot().getFilters()){
			ErrorsView matches = new ErrorsView(filter);
			filterErrorViews.add(matches);
			matches.reset();
		}


	}








	/**
	 * Lazy creation under the class lock; construction reads the persisted root through PSM, so
	 * that must be available first.
	 */
	public static synchronized DtChromeTabs getInstance() {
		if (ins == null) {
			ins = new DtChromeTabs();
		}
		return ins;
	}

	public static boolean isInitializing() {
		return initializing;
	}

	public synchronized TabbedPane getTabbedPane() {return tabbedPane;}


	private void init() {


		tabbedPane.setBorder(new EmptyBorder(0, 0, 0, 0));


		// Tabs can neither be torn away from this pane nor dropped into it.
		tabbedPane.setDnDPolicy(new ITabbedPaneDnDPolicy() {
			@Override
			public boolean isTearAwayAllowed(TabbedPane tabbedPane, ITab tab) {
				return false;
			}
			@Override
			public boolean isSnapInAllowed(TabbedPane tabbedPane, ITab tab) {
				return false;
			}
		});


		final JButton newTabButton = tabbedPane.getNewTabButton();
		// Strips every listener the library put on the new-tab button, so a click only opens this
		// class's popup.
		while (newTabButton.getActionListeners().length > 0) {
			newTabButton.removeActionListener(newTabButton.getActionListeners()[0]);
		}
		tabbedPane.getNewTabButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showNewTabPopup(newTabButton);
			}
		});



		// A tab move persists the new order; a selection change refreshes the main interface.
		tabbedPane.addTabbedPaneListener(new ITabbedPaneListener(){

			@Override
			public void onEvent(TabbedPaneEvent event) {


				if (event instanceof TabMovedEvent){
					storeTabOrder();
				}

				else if (event instanceof TabSelectedEvent){
					Main.updateInterface();
				}

			}

		});


		tabbedPane.setBackground(Color.blue);

		refreshFilterTabsFromPSM();

		showTabsInOrder();



	}

	public synchronized void resetFromPSM(){
		resetChecksView();
		resetAllPagesView();
		resetDefaultErrorsView();

		SeoEngine.getInstance().resetModelAndView();

		refreshFilterTabsFromPSM();

		showTabsInOrder();

	}


	/**
	 * With no records, the default layout is checks, default errors, then every filter tab in list
	 * order. Otherwise one tab is added per record, in record order, and a filter record whose uid
	 * matches no view is skipped. Records [seo, checks] give an SEO tab then a checks tab. Checks
	 * is selected at the end.
	 */
	private void showTabsInOrder() {

		tabbedPane.removeAllTabs();

		if ( PSM.getIns().getPRoot().getTabRecords().size() == 0) {

			addChecksTab();
			addDefaultErrorsTab();

			for (ErrorsView filter : filterErrorViews) {
				addFilterTab(filter);
			}


		}


		else {



			for (PSTabRecord record : PSM.getIns().getPRoot().getTabRecords()) {

				if (record.isChecks()) {
					addChecksTab();
				}

				else if (record.isAllPages()) {
					addAllPagesTab(false);
				}

				else if (record.isDefaultErrors()) {
					addDefaultErrorsTab();
				}

				else if (record.isFilter()) {



					for (ErrorsView filter : filterErrorViews) {
						if (filter.getFilterUUID().equals(record.getFilterUID())) {
							addFilterTab(filter);
						}
					}


				}

				else if (record.isSeo())
				{
					addSeoTab(false, false);
				}

			}


		}


		selectChecksTab();


	}

	/**
	 * Replaces the persisted records with one per current tab, in pane order. A tab matching none
	 * of the views still adds a record on which none of these setters is called.
	 */
	private void storeTabOrder() {

		List<PSTabRecord> tabRecords = PSM.getIns().getPRoot().getTabRecords();
		tabRecords.clear();


		for (ITab tab : tabbedPane.getTabs()) {
			PSTabRecord tabRecord = new PSTabRecord();
			tabRecords.add(tabRecord);

			if (isTabContainsView(tab, checksView)) {
				tabRecord.setChecks(true);
			}

			else if (isTabContainsView(tab, allPagesView)) {
				tabRecord.setAllPages(true);
			}

			else if (isTabContainsView(tab, defaultErrorsView)) {
				tabRecord.setDefaultErrors(true);
			}

			else if (isTabContainsView(tab, seoView)) {
				tabRecord.setSeo(true);
			}


			else {

				for (ErrorsView filter : filterErrorViews) {
					if (isTabContainsView(tab, filter)) {
						tabRecord.setFilter(true);
						tabRecord.setFilterUID(filter.getFilterUUID());
					}
				}


			}

		}

	}


	/**
	 * The popup is built afresh on each click. The filter and SEO items are left out in mTrawl
	 * mode, and SEO appears only when SEO is enabled or its deprecation override is set. One
	 * listener dispatches on the event source.
	 */
	private void showNewTabPopup(JButton newTabButton) {

		JPopupMenu popup = new JPopupMenu();

		final JMenuItem addFilter   = new JMenuItem("Create filtered errors tab", IO.getImageIconForPlatformMenu("filterMenuItem.png"));

		//add new filter user option  if not mtrawl

		if (!Main.isMTrawl()) {
			popup.add(addFilter);
		}

		final JMenuItem allPages =  new JMenuItem("Open all html & css tab", IO.getImageIconMenu("allPages.png"));
		popup.add(allPages);

		final JMenuItem seo = new JMenuItem("Open keyword seo tab", IO.getImageIconMenu("seo.png"));

		if (!Main.isMTrawl()){
			if (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() ||
					PSM.getIns().getPRoot().getSeo().isEnabled()){
				popup.add(seo);
			}

		}

		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (e.getSource() == allPages){
					addAllPagesTab(true);
				}

				else if (e.getSource() == addFilter){
					new CreateFilterDialogue();
				}

				else if (e.getSource() == seo){
					addSeoTab(true, true);
				}

			}
		};
		allPages.addActionListener(al);
		addFilter.addActionListener(al);
		seo.addActionListener(al);

		// Opens the popup at the centre of the button.
		popup.show(newTabButton, newTabButton.getWidth() / 2, newTabButton.getHeight() / 2);

	}






	/**
	 * The tab's label shows the view's title and icon, in an 11-point plain font on Mac, and the
	 * Jhrome UI gets a light selected gradient. The view is wrapped in a BorderHelper that holds
	 * the tab; setTabTitleForView and isTabContainsView both rely on this wrapper.
	 */
	private DefaultTab getNewTab(TabView view, ImageIcon icon) {


		DefaultTab tab1 = new DefaultTab(view.getTitle());
		JLabel label = new JLabel(view.getTitle());
		if (Utils.isMac())  {
            label.setFont(new Font(label.getFont().getFamily(), Font.PLAIN, 11));
        }



		label.setIcon(icon);
		label.setOpaque(false);
		tab1.setOverrideLabel(label);
		JhromeTabUI ui = new JhromeTabUI();
		ui.getSelectedAttributes().topColor = new Color(254, 254, 254);
		ui.getSelectedAttributes().bottomColor = new Color(238, 238, 238);
		ui.getSelectedAttributes().outlineVisible = true;
		tab1.setUI(ui);
		BorderHelper borderHelper = new BorderHelper(tab1);
        borderHelper.setLayout(new BorderLayout());
        borderHelper.add(view.getView(), BorderLayout.CENTER);

		tab1.setContent(borderHelper);

		return tab1;


	}

	private boolean isThereATabWithView(TabView tabView) {

		for (ITab tab : tabbedPane.getTabs()) {
			if (isTabContainsView(tab, tabView)) {
				return true;
			}
		}

		return false;
	}

	private void selectTabWithView(TabView tabView) {

		for (ITab tab : tabbedPane.getTabs()) {
			if (isTabContainsView(tab, tabView)) {
				tabbedPane.setSelectedTab(tab);
				break;
			}
		}
	}

	/**
	 * Compares the view's component with each direct child of the wrapper; content of any other
	 * type never matches.
	 */
	private boolean isTabContainsView(ITab tab, TabView view) {
		Component content = tab.getContent();

		if (content == null){
			return false;
		}


		//tab content is expected to be a BorderHelper wrapping the view

		if (! (content instanceof BorderHelper)){
			return false;
		}

		Component[] children = ((BorderHelper)content).getComponents();

		JComponent tabViewView = view.getView();

		for (int i=0; i< children.length; i++){
			if (children[i].equals( tabViewView)){
				return true;
			}
		}

		return false;

	}




	/**
	 * Reaches the tab through the view's BorderHelper parent and updates its label. Does nothing
	 * when the view has no parent, that is no tab, or its parent is not a BorderHelper.
	 */
	public void setTabTitleForView(final TabView tabView){

		if (tabView.getView().getParent() == null){
			return;
		}


		if (tabView.getView().getParent() instanceof  BorderHelper){

			BorderHelper borderHelper = (BorderHelper)tabView.getView().getParent();

			((JLabel)borderHelper.getTab().getOverrideLabel()).setText(tabView.getTitle());

		}


	}

}
