/*
 * Holds one profile's settings as a node of a persistence tree. It keeps lists of URLs, searchers,
 * ignore rules, filters and other records; nested settings objects such as scope, tidy, seo,
 * branding and one per check type; and flat flags and file paths for one-off export, automatic
 * archiving and alerts. The constructor registers one descriptor per property through the
 * inherited addPFD, then resets the colour-and-symbol list and hands that reset method's name to
 * the base class. Every accessor is synchronized on the instance, so calls on the same object from
 * different threads take turns on one lock.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the persistence hierarchy which represents the "Profile Settings" 
 * parts of the tree.
 *
 */
public class PSProfileSettingsRoot extends PersistenceBase {   
	/**
	 * Both getXMLNodeName and the static getXmlElementName return this constant, so changing it
	 * changes the node name this class reports to its base class.
	 */
	public final static String XML_ELEMENT_NAME = "profileSettingsRoot";
	/**
	 * alertFormat starts as ALERT_EMAIL; setAlertFormat stores whatever string it gets and never
	 * compares it with these two constants.
	 */
	public final static String ALERT_EMAIL = "email";
	public final static String ALERT_SMS = "sms";
	
	
	
	/**
	 * Instance field initializers run before this body, so every list and nested settings object
	 * below already exists when the descriptors are added and the colour list is filled. In each
	 * addPFD call the first string equals the name of a field with is/get/set accessors below, so
	 * a rename has to change both places. The fourth argument is 1 for exactly the properties held
	 * as a List and 0 for single objects and scalar values.
	 */
	public PSProfileSettingsRoot() {
		// Simple values give their type as a string ("String" or "boolean"), while nested settings
		// give a Class object; in both cases it matches the declared type of the field of the same
		// name.
		addPFD(new PFD("usedURLs", 0, "String", 1, "The URLs trawled in the past"));
		addPFD(new PFD("advancedSettings", 0, PSAdvancedSettings.class, 0, "Advanced settings"));
		// userSearchers gets appends through addUserSearchers and removal by object through
		// removeUserSearchers, unlike usedURLs, which is edited by index.
		addPFD(new PFD("userSearchers", 0, PSUserSearch.class, 1, "List of user searcher objects"));
		addPFD(new PFD("scope", 0, PSScope.class, 0, "Scope settings"));
		// ignorePages and ignoreProblems use the same element class and the same trailing "Ignore"
		// string, but they are separate fields, so a definition added through addIgnorePages never
		// appears in getIgnoreProblems.
		addPFD(new PFD("ignorePages", 0, PSIgnoreProblemDef.class, 1, "Pages where every error should be ignored in future trawls","Ignore"));
		addPFD(new PFD("ignoreProblems", 0, PSIgnoreProblemDef.class, 1, "Individual errors which should be ignored in future trawls","Ignore"));
		// This list has only a getter and a setter, so entries are added or removed through the
		// list the getter returns or by passing in a replacement list.
		addPFD(new PFD("passwordProtectionEntries", 0, PSPasswordProtectionEntry.class, 1, "A list of username / password entries for sites to be accessed using basic authentication"));
		addPFD(new PFD("filters", 0, PSFilter.class, 1, "The list of Filters (used to create the filter tabs)"));
		addPFD(new PFD("exportOnceDTX", 0, "boolean", 0, "If true export will default to dtx format"));	
		addPFD(new PFD("exportOnceHTML", 0, "boolean", 0, "If true export will default to html format"));	
		addPFD(new PFD("exportOnceCSV", 0, "boolean", 0, "If true export will default to csv format"));	
		addPFD(new PFD("exportOnceAllPages", 0, "boolean", 0, "If true export will output the all pages list"));
		addPFD(new PFD("exportOnceProblemPages", 0, "boolean", 0, "If true export will output the errors list"));
		addPFD(new PFD("exportOnceFilterPages", 0, "boolean", 0, "If true export will output all filter pages lists"));
		addPFD(new PFD("exportOnceAllPagesFileNameForHTML", 0, "String", 0, "The file path where export will save the all pages list in html format"));
		addPFD(new PFD("exportOnceAllPagesFileNameForCSV", 0, "String", 0, "The file path where export will save the all pages list in csv format"));
		addPFD(new PFD("exportOnceProblemPagesFileNameForHTML", 0, "String", 0, "The file path where export will save the errors list in html format"));
		addPFD(new PFD("exportOnceProblemPagesFileNameForCSV", 0, "String", 0, "The file path where export will save the errors list in csv format"));
		addPFD(new PFD("automaticArchiveOn", 0, "boolean", 0, "If true, automatically export results after every trawl"));
		// This is the only descriptor given a trailing int instead of a trailing string; the flag
		// it names starts false.
		addPFD(new PFD("automaticArchiveSettingsWizardSeenBefore", 0, "boolean", 0, "n/a",0));
		addPFD(new PFD("automaticArchiveDTX", 0, "boolean", 0, "If true automatic archive will default to dtx format"));	
		addPFD(new PFD("automaticArchiveHTML", 0, "boolean", 0, "If true automatic archive will default to html format"));	
		addPFD(new PFD("automaticArchiveCSV", 0, "boolean", 0, "If true automatic archive will default to csv format"));	
		addPFD(new PFD("automaticArchiveAllPages", 0, "boolean", 0, "If true automatic archive will output the all pages list"));
		addPFD(new PFD("automaticArchiveProblemPages", 0, "boolean", 0, "If true automatic archive will output the errors list"));
		addPFD(new PFD("automaticArchiveFilterPages", 0, "boolean", 0, "If true automatic archive will output all the filter pages lists"));
		addPFD(new PFD("automaticArchiveFilenameForDTX", 0, "String", 0, "The file path where the automatic save will save the dtx file"));
		addPFD(new PFD("automaticArchiveAllPagesFileNameForHTML", 0, "String", 0, "The file path where the automatic archive will save the all pages list in html format"));
		addPFD(new PFD("automaticArchiveAllPagesFileNameForCSV", 0, "String", 0, "The file path where the automatic archive will save the all pages list in csv format"));
		addPFD(new PFD("automaticArchiveProblemPagesFileNameForHTML", 0, "String", 0, "The file path where the automatic archive will save the errors list in html format"));
		addPFD(new PFD("automaticArchiveProblemPagesFileNameForCSV", 0, "String", 0, "The file path where the automatic archive will save the errors list in csv format"));
		addPFD(new PFD("automaticArchiveOverwrite", 0, "boolean", 0, "If true automatic archive will overwrite existing files"));	
		addPFD(new PFD("alertOn", 0, "boolean", 0, "If true alerts will be sent via email when a trawl finishes"));	
		// alertFormat is a free-form string property; the descriptor names the two expected
		// values, but the setter below does not enforce them.
		addPFD(new PFD("alertFormat", 0, "String", 0, "The format of the alter (sms OR email)"));	
		addPFD(new PFD("alertEMail", 0, "String", 0, "The email address to send alerts to"));	
		// The tidy settings object is built eagerly at field initialization, so getTidy returns
		// non-null until someone calls setTidy(null).
		addPFD(new PFD("tidy", 0, PSTidySettings.class, 0, "Tidy related settings, used by the 'Check for untidy html' check type end for the tidy function in the editor"));
		addPFD(new PFD("formActions", 0, PSFormAction.class, 1, "A list of Form Action settings objects"));
		// The constructor fills this list through setSymbolsAndColorsToDefaults before it returns,
		// so a new instance never exposes it empty.
		addPFD(new PFD("colorsAndSymbols", 0, PSColorAndSymbol.class, 1, "A list of colors and symbols used to represent the check types"));
		// From here through htmlExportBranding every entry passes 1 as its second argument, where
		// all earlier entries pass 0; the check-type entries split the same way, with
		// checkTypeNuValidate onward passing 1.
		addPFD(new PFD("tabRecords", 1, PSTabRecord.class, 1, "The order of the tabs in the interface"));		
		addPFD(new PFD("seo", 1, PSSeo.class, 0, "Settings for the keyword seo feature"));
		addPFD(new PFD("exportOnceSeo", 1, "boolean", 0, "If true seo results will be exported"));	
		addPFD(new PFD("exportOnceSeoOtherErrors", 1, "boolean", 0, "If true errors from other check types will be shown with seo results when exported to html"));	
		addPFD(new PFD("exportOnceSeoFileNameForCSV", 1, "String", 0, "The filename to use when exporting seo results to CSV"));
		addPFD(new PFD("exportOnceSeoFileNameForHTML", 1, "String", 0, "The filename to use when exporting seo results to HTML"));
		addPFD(new PFD("automaticArchiveSeo", 1, "boolean", 0, "If true seo results will be exported by automatic archive"));	
		addPFD(new PFD("automaticArchiveSeoOtherErrors", 1, "boolean", 0, "If true errors from other check types will be shown with seo results when exported to html"));	
		addPFD(new PFD("automaticArchiveSeoFileNameForHTML", 1, "String", 0, "The filename to use when exporting seo results to CSV for automatic archive"));
		addPFD(new PFD("automaticArchiveSeoFileNameForCSV", 1, "String", 0, "The filename to use when exporting seo results to HTML for automatic archive"));
		addPFD(new PFD("htmlExportBranding", 1, PSHtmlExportBranding.class, 0, "The branding settings for html export"));
		
		// Each check-type entry maps to a nested settings object of its own class, and every one
		// of them ends with the same "Check Types" string.
		addPFD(new PFD("checkTypeLinkValidator", 0, PSCheckTypeLinkValidator.class, 0, "Settings for the 'Validate Hyperlinks' check type","Check Types"));
		addPFD(new PFD("checkTypeSlowLinks", 0, PSCheckTypeSlowLinks.class, 0, "Settings for the 'Find links to pages which download slowly' check type","Check Types"));
		addPFD(new PFD("checkTypeImageValidator", 0, PSCheckTypeImageValidator.class, 0, "Settings for the 'Validate Images' check type","Check Types"));
		addPFD(new PFD("checkTypeSlowImages", 0, PSCheckTypeSlowImages.class, 0, "Settings for the 'Find images which download slowly' check type","Check Types"));
		addPFD(new PFD("checkTypeProfanity", 0, PSCheckTypeProfanity.class, 0, "Settings for the 'Check for Profanity' check type","Check Types"));
		addPFD(new PFD("checkTypeSexualLanguage", 0, PSCheckTypeSexualLanguage.class, 0, "Settings for the 'Check for sexual language' check type","Check Types"));
		addPFD(new PFD("checkTypeLinkSpamming", 0, PSCheckTypeLinkSpamming.class, 0, "Settings for the 'Multiple identical / similar hyperlinks (link spamming)' check type","Check Types"));
		addPFD(new PFD("checkTypeCreditCards", 0, PSCheckTypeCreditCards.class, 0, "Settings for the 'Check for possible credit card numbers' check type","Check Types"));
		addPFD(new PFD("checkTypeSpecificLinks", 0, PSCheckTypeSpecificLinks.class, 0, "Settings for the 'Check for specific URLs in links' check type","Check Types"));
		addPFD(new PFD("checkTypeFileLinks", 0, PSCheckTypeFileLinks.class, 0, "Settings for the 'Check for links to local files and local images' check type","Check Types"));
		addPFD(new PFD("checkTypeMissingTitles", 0, PSCheckTypeMissingTitles.class, 0, "Settings for the 'Find pages without titles' check type","Check Types"));
		addPFD(new PFD("checkTypeMissingDescriptionMetaTags", 0, PSCheckTypeMissingDescriptionMetaTags.class, 0, "Settings for the 'Find pages without description meta tags' check type","Check Types"));
		addPFD(new PFD("checkTypeMisssingKeywordsMetaTags", 0, PSCheckTypeMisssingKeywordsMetaTags.class, 0, "Settings for the 'Find pages without keywords meta tags' check type","Check Types"));
		addPFD(new PFD("checkTypeMisssingImageAttributes", 0, PSCheckTypeMisssingImageAttributes.class, 0, "Settings for the 'Check for missing image attributes' check type","Check Types"));
		addPFD(new PFD("checkTypeUnusualFileTypes", 0, PSCheckTypeUnusualFileTypes.class, 0, "Settings for the 'Check for links to unusual file types' check type","Check Types"));
		addPFD(new PFD("checkTypeUnusualTags", 0, PSCheckTypeUnusualTags.class, 0, "Settings for the 'Check for non-standard HTML tags' check type","Check Types"));
		addPFD(new PFD("checkTypeMissingNoScript", 0, PSCheckTypeMissingNoScript.class, 0, "Settings for the 'Check for missing NOSCRIPT tags' check type","Check Types"));
		addPFD(new PFD("checkTypeLastModified", 0, PSCheckTypeLastModified.class, 0, "Settings for the 'Check for pages which have not been modified recently' check type","Check Types"));
		addPFD(new PFD("checkTypeEmailAddresses", 0, PSCheckTypeEmailAddresses.class, 0, "Settings for the 'Check for e-mail addresses' check type","Check Types"));
		addPFD(new PFD("checkTypeSpelling", 0, PSCheckTypeSpelling.class, 0, "Settings for the 'Check spelling' check type","Check Types"));
		addPFD(new PFD("checkTypeXValidate", 0, PSCheckTypeXValidate.class, 0, "Settings for the 'Validate to XHTML standard' check type","Check Types"));
		addPFD(new PFD("checkTypeUntidy", 0, PSCheckTypeUntidy.class, 0, "Settings for the 'Checks for untidy html' check type","Check Types"));
		addPFD(new PFD("checkTypeNuValidate", 1, PSCheckTypeNuValidate.class, 0, "Settings for the 'Validate html' check type","Check Types"));
		addPFD(new PFD("checkTypeCssValidate", 1, PSCheckTypeCssValidate.class, 0, "Settings for the 'Validate css' check type","Check Types"));
		addPFD(new PFD("checkTypeOtherLinkValidator", 1, PSCheckTypeOtherLinkValidator.class, 0, "Settings for the 'Validate other links' check type","Check Types"));
		addPFD(new PFD("checkTypeSocialSecurityNumbers", 1, PSCheckTypeSocialSecurityNumbers.class, 0, "Checks for social security numbers in html","Check Types"));
		addPFD(new PFD("checkTypeCheckAnalytics", 1, PSCheckTypeCheckAnalytics.class, 0, "Checks each page contains analytics code","Check Types"));
		addPFD(new PFD("checkTypeCopyrights", 1, PSCheckTypeCopyrights.class, 0, "Checks the copyright year on each page is up to date","Check Types"));
		// Running this after registration and field initialization means a new instance starts
		// with exactly the seven default colour-and-symbol entries.
		setSymbolsAndColorsToDefaults();	
		// setSymbolsAndColorsToDefaults starts with "set" like the property setters but takes no
		// argument and has no descriptor of its own; only its name is passed to the base class
		// here.
		addCheckSetterIgnoreMethod("setSymbolsAndColorsToDefaults");
	}	
	
	/**
	 * Both forms return the same constant; the static one gives the element name without building
	 * an instance, which would otherwise run the whole constructor above.
	 */
	public @Override String getXMLNodeName() {return XML_ELEMENT_NAME;}
	public static String getXmlElementName() { return XML_ELEMENT_NAME;}
	
	/**
	 * Ordered by position; starts empty and can be replaced wholesale through setUsedURLs.
	 */
	private List<String> usedURLs = new ArrayList<String>();
	/**
	 * Returns the live list, not a copy: later changes made through it happen outside this
	 * object's lock, because the lock covers only the getter call itself.
	 */
	public  synchronized List<String> getUsedURLs() {return usedURLs;}
	/**
	 * Stores the caller's list reference as it is; after setUsedURLs(null), addUsedURLs and
	 * removeUsedURLs throw NullPointerException.
	 */
	public  synchronized void setUsedURLs(List<String> usedURLs) {this.usedURLs = usedURLs;}
	/**
	 * Inserts at offs and shifts later entries right, as ArrayList.add(int, E) does. For example,
	 * with ["a","b"], offs 0 gives ["c","a","b"] and offs 2 appends to give ["a","b","c"]; an offs
	 * below 0 or above the size throws IndexOutOfBoundsException. Duplicate URLs are not checked.
	 */
	public  synchronized void addUsedURLs(int offs, String string ) { usedURLs.add(offs, string);}
	/**
	 * Because the parameter is an int, this calls List.remove by index, not by value. Removing 0
	 * from ["c","a","b"] leaves ["a","b"]; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public  synchronized void removeUsedURLs(int i) { this.usedURLs.remove(i);}
	
	/**
	 * Built eagerly, like scope, tidy, seo, branding and every check-type object below, so its
	 * getter returns non-null unless a setter stores null.
	 */
	private PSAdvancedSettings advancedSettings = new PSAdvancedSettings();
	public  synchronized PSAdvancedSettings getAdvancedSettings() {return advancedSettings;}
	public  synchronized void setAdvancedSettings(PSAdvancedSettings advancedSettings) {this.advancedSettings = advancedSettings;}

	private List<PSUserSearch> userSearchers = new ArrayList<PSUserSearch>();	
	/**
	 * The returned list is the stored object itself, so edits through it are seen by every later
	 * getter call and by addUserSearchers.
	 */
	public  synchronized List<PSUserSearch> getUserSearchers() {return userSearchers;}
	public  synchronized void setUserSearchers(List<PSUserSearch> userSearchers) {this.userSearchers = userSearchers;}
	/**
	 * Always appends to the end and allows the same searcher to be added more than once.
	 */
	public  synchronized void addUserSearchers(PSUserSearch userSearcher) {userSearchers.add(userSearcher);}
	/**
	 * List.remove(Object) drops only the first element that equals the argument and does nothing
	 * if none matches, so a searcher added twice needs two calls to go away.
	 */
	public  synchronized void removeUserSearchers(PSUserSearch userSearcher) {userSearchers.remove(userSearcher);}
	
	/**
	 * setScope replaces the whole object; references taken earlier from getScope still point at
	 * the old instance.
	 */
	private PSScope scope = new PSScope();
	public  synchronized PSScope getScope() {return scope;}
	public  synchronized void setScope(PSScope scope) {this.scope = scope;}
	
	private List<PSIgnoreProblemDef> ignorePages = new ArrayList<PSIgnoreProblemDef>();	
	public  synchronized List<PSIgnoreProblemDef> getIgnorePages() {return ignorePages;}
	public  synchronized void setIgnorePages(List<PSIgnoreProblemDef> ignorePages) {this.ignorePages = ignorePages;}
	/**
	 * Appends without a duplicate check; the ignore lists are edited only through the returned
	 * list or by replacing it with the setter.
	 */
	public  synchronized void addIgnorePages(PSIgnoreProblemDef def) {ignorePages.add(def);}
	
	private List<PSIgnoreProblemDef> ignoreProblems = new ArrayList<PSIgnoreProblemDef>();	
	public  synchronized List<PSIgnoreProblemDef> getIgnoreProblems() {return ignoreProblems;}
	public  synchronized void setIgnoreProblems(List<PSIgnoreProblemDef> ignoreProblems) {this.ignoreProblems = ignoreProblems;}
	/**
	 * Same append-only behaviour as addIgnorePages, but it writes to the separate ignoreProblems
	 * list.
	 */
	public  synchronized void addIgnoreProblems(PSIgnoreProblemDef def) {ignoreProblems.add(def);}
	
	private List<PSPasswordProtectionEntry> passwordProtectionEntries = new ArrayList<PSPasswordProtectionEntry>();
	public synchronized List<PSPasswordProtectionEntry> getPasswordProtectionEntries() { return passwordProtectionEntries; }
	public synchronized void setPasswordProtectionEntries(List<PSPasswordProtectionEntry> passwordProtectionEntries) { this.passwordProtectionEntries = passwordProtectionEntries; }
	
	/**
	 * addFilters always appends and removeFilters removes the first equal element, so the list
	 * order is the order in which filters were added.
	 */
	private List<PSFilter> filters = new ArrayList<PSFilter>();
	public synchronized List<PSFilter> getFilters() { return filters; }
	public synchronized void setFilters(List<PSFilter> filters) { this.filters = filters;}
	public synchronized void addFilters(PSFilter def) {filters.add(def);}
	/**
	 * No-op when the filter is absent, and it compares with equals, so a different object that is
	 * equal to a stored filter also matches.
	 */
	public synchronized void removeFilters(PSFilter def) {filters.remove(def);}
	
	/**
	 * One-off export defaults: DTX on, HTML and CSV off; the problem-pages and filter-pages lists
	 * on, the all-pages list off.
	 */
	private boolean exportOnceDTX = true;
    private boolean exportOnceHTML = false;
	private boolean exportOnceCSV = false;
	private boolean exportOnceAllPages = false;
	private boolean exportOnceProblemPages = true;
	private boolean exportOnceFilterPages = true;
	/**
	 * All four export paths start null, so these getters return null until a setter stores a path.
	 */
	private String exportOnceAllPagesFileNameForHTML = null;
	private String exportOnceAllPagesFileNameForCSV = null;
	private String exportOnceProblemPagesFileNameForHTML = null;
	private String exportOnceProblemPagesFileNameForCSV = null;
	
	/**
	 * These setters store the flag only; nothing here requires a matching file path to be set when
	 * a format or list flag is switched on.
	 */
	public synchronized boolean isExportOnceDTX() { return exportOnceDTX; }
	public synchronized void setExportOnceDTX(boolean exportOnceDTX) { this.exportOnceDTX = exportOnceDTX; }
	public synchronized boolean isExportOnceHTML() { return exportOnceHTML; }
	public synchronized void setExportOnceHTML(boolean exportOnceHTML) { this.exportOnceHTML = exportOnceHTML; }
	public synchronized boolean isExportOnceCSV() { return exportOnceCSV; }
	public synchronized void setExportOnceCSV(boolean exportOnceCSV) { this.exportOnceCSV = exportOnceCSV; }	
	public synchronized boolean isExportOnceAllPages() {return exportOnceAllPages;}
	public synchronized void setExportOnceAllPages(boolean exportOnceAllPages) {this.exportOnceAllPages = exportOnceAllPages;}
	public synchronized boolean isExportOnceProblemPages() {return exportOnceProblemPages;}
	public synchronized void setExportOnceProblemPages(boolean exportOnceProblemPages) {this.exportOnceProblemPages = exportOnceProblemPages;}
	public synchronized boolean isExportOnceFilterPages() {return exportOnceFilterPages;}
	public synchronized void setExportOnceFilterPages(boolean exportOnceFilterPages) {this.exportOnceFilterPages = exportOnceFilterPages;}
	public synchronized String getExportOnceAllPagesFileNameForHTML() {return exportOnceAllPagesFileNameForHTML;}
	public synchronized void setExportOnceAllPagesFileNameForHTML(String exportOnceAllPagesFileNameForHTML) {this.exportOnceAllPagesFileNameForHTML = exportOnceAllPagesFileNameForHTML;}
	public synchronized String getExportOnceAllPagesFileNameForCSV() {return exportOnceAllPagesFileNameForCSV;}
	public synchronized void setExportOnceAllPagesFileNameForCSV(String exportOnceAllPagesFileNameForCSV) {this.exportOnceAllPagesFileNameForCSV = exportOnceAllPagesFileNameForCSV;}
	public synchronized String getExportOnceProblemPagesFileNameForHTML() {return exportOnceProblemPagesFileNameForHTML;}
	public synchronized void setExportOnceProblemPagesFileNameForHTML(String exportOnceProblemPagesFileNameForHTML) {this.exportOnceProblemPagesFileNameForHTML = exportOnceProblemPagesFileNameForHTML;}
	public synchronized String getExportOnceProblemPagesFileNameForCSV() {return exportOnceProblemPagesFileNameForCSV;}
	public synchronized void setExportOnceProblemPagesFileNameForCSV(String exportOnceProblemPagesFileNameForCSV) {this.exportOnceProblemPagesFileNameForCSV = exportOnceProblemPagesFileNameForCSV;}
		
    /**
     * Automatic archiving starts off. Its defaults match one-off export (DTX on, HTML and CSV off,
     * problem pages on, all pages off) except that filter pages default to false here instead of
     * true, and overwrite starts false.
     */
    private boolean automaticArchiveOn = false;
	private boolean automaticArchiveSettingsWizardSeenBefore = false;
	private boolean automaticArchiveDTX = true;
	private boolean automaticArchiveHTML = false;
	private boolean automaticArchiveCSV = false;
	private boolean automaticArchiveAllPages = false;
	private boolean automaticArchiveProblemPages = true;
	private boolean automaticArchiveFilterPages = false;
	/**
	 * Among these fields only automatic archiving has a DTX file path; one-off export keeps paths
	 * for HTML and CSV only.
	 */
	private String automaticArchiveFilenameForDTX = null;
	private String automaticArchiveAllPagesFileNameForHTML = null;
	private String automaticArchiveAllPagesFileNameForCSV = null;
	private String automaticArchiveProblemPagesFileNameForHTML = null;
	private String automaticArchiveProblemPagesFileNameForCSV = null;
	private boolean automaticArchiveOverwrite = false;
	
	/**
	 * Turning archiving on or off leaves the format flags and paths as they are, so earlier
	 * choices return when it is switched back on.
	 */
	public synchronized boolean isAutomaticArchiveOn() { return automaticArchiveOn; }
	public synchronized void setAutomaticArchiveOn(boolean automaticArchiveOn) { this.automaticArchiveOn = automaticArchiveOn; }
	/**
	 * Plain stored flag, false for a new instance and kept only as long as this object or its
	 * persisted form.
	 */
	public synchronized boolean isAutomaticArchiveSettingsWizardSeenBefore() { return automaticArchiveSettingsWizardSeenBefore; }
	public synchronized void setAutomaticArchiveSettingsWizardSeenBefore( boolean automaticArchiveSettingsWizardSeenBefore) { this.automaticArchiveSettingsWizardSeenBefore = automaticArchiveSettingsWizardSeenBefore; }
	public synchronized boolean isAutomaticArchiveDTX() { return automaticArchiveDTX; }
	public synchronized void setAutomaticArchiveDTX(boolean automaticArchiveDTX) { this.automaticArchiveDTX = automaticArchiveDTX; }
	public synchronized boolean isAutomaticArchiveHTML() { return automaticArchiveHTML; }
	public synchronized void setAutomaticArchiveHTML(boolean automaticArchiveHTML) { this.automaticArchiveHTML = automaticArchiveHTML; }
	public synchronized boolean isAutomaticArchiveCSV() { return automaticArchiveCSV; }
	public synchronized void setAutomaticArchiveCSV(boolean automaticArchiveCSV) { this.automaticArchiveCSV = automaticArchiveCSV; }
	public synchronized boolean isAutomaticArchiveAllPages() { return automaticArchiveAllPages; }
	public synchronized void setAutomaticArchiveAllPages(boolean automaticArchiveAllPages) { this.automaticArchiveAllPages = automaticArchiveAllPages; }
	public synchronized boolean isAutomaticArchiveProblemPages() { return automaticArchiveProblemPages; }
	public synchronized void setAutomaticArchiveProblemPages(boolean automaticArchiveProblemPages) { this.automaticArchiveProblemPages = automaticArchiveProblemPages; }
	public synchronized boolean isAutomaticArchiveFilterPages() { return automaticArchiveFilterPages; }
	public synchronized void setAutomaticArchiveFilterPages(boolean automaticArchiveFilterPages) { this.automaticArchiveFilterPages = automaticArchiveFilterPages; }
	public synchronized String getAutomaticArchiveFilenameForDTX() { return automaticArchiveFilenameForDTX; }
	public synchronized void setAutomaticArchiveFilenameForDTX(String automaticArchiveFilenameForDTX) { this.automaticArchiveFilenameForDTX = automaticArchiveFilenameForDTX;}
	/**
	 * The archive path getters return null until set, the same as the one-off export paths.
	 */
	public synchronized String getAutomaticArchiveAllPagesFileNameForHTML() { return automaticArchiveAllPagesFileNameForHTML; }
	public synchronized void setAutomaticArchiveAllPagesFileNameForHTML(String automaticArchiveAllPagesFileNameForHTML) { this.automaticArchiveAllPagesFileNameForHTML = automaticArchiveAllPagesFileNameForHTML; }	
	public synchronized String getAutomaticArchiveAllPagesFileNameForCSV() { return automaticArchiveAllPagesFileNameForCSV; }
	public synchronized void setAutomaticArchiveAllPagesFileNameForCSV(String automaticArchiveAllPagesFileNameForCSV) { this.automaticArchiveAllPagesFileNameForCSV = automaticArchiveAllPagesFileNameForCSV; }
	public synchronized String getAutomaticArchiveProblemPagesFileNameForHTML() { return automaticArchiveProblemPagesFileNameForHTML; }
	public synchronized void setAutomaticArchiveProblemPagesFileNameForHTML(String automaticArchiveProblemPagesFileNameForHTML) { this.automaticArchiveProblemPagesFileNameForHTML = automaticArchiveProblemPagesFileNameForHTML; }
	public synchronized String getAutomaticArchiveProblemPagesFileNameForCSV() { return automaticArchiveProblemPagesFileNameForCSV; }
	public synchronized void setAutomaticArchiveProblemPagesFileNameForCSV(String automaticArchiveProblemPagesFileNameForCSV) { this.automaticArchiveProblemPagesFileNameForCSV = automaticArchiveProblemPagesFileNameForCSV; }
	/**
	 * Defaults to false.
	 */
	public synchronized boolean isAutomaticArchiveOverwrite() { return automaticArchiveOverwrite; }
	public synchronized void setAutomaticArchiveOverwrite(boolean automaticArchiveOverwrite) { this.automaticArchiveOverwrite = automaticArchiveOverwrite; }
	
	/**
	 * Alerts start off, with format ALERT_EMAIL and no address.
	 */
	private boolean alertOn = false;
	private String alertFormat = PSProfileSettingsRoot.ALERT_EMAIL;
	private String alertEMail = null;
		
	public synchronized boolean isAlertOn() { return alertOn; }
	public synchronized void setAlertOn(boolean alertOn) { this.alertOn = alertOn; }
	public synchronized String getAlertFormat() { return alertFormat; }
	/**
	 * Accepts any string, including null or values other than ALERT_EMAIL and ALERT_SMS; nothing
	 * in this class validates it.
	 */
	public synchronized void setAlertFormat(String alertFormat) { this.alertFormat = alertFormat; }
	/**
	 * Returns null until an address is stored, even when alertOn is true.
	 */
	public synchronized String getAlertEMail() { return alertEMail; }
	public synchronized void setAlertEMail(String alertEMail) { this.alertEMail = alertEMail; }
	
	private PSTidySettings tidy = new PSTidySettings();
	public  synchronized PSTidySettings getTidy() {return tidy;}
	public  synchronized void setTidy(PSTidySettings tidy) {this.tidy = tidy;}
	
	/**
	 * Starts empty; it has only get and set, so entries change through the returned list or a
	 * replacement list.
	 */
	private List<PSFormAction> formActions = new ArrayList<PSFormAction>();
	public  synchronized List<PSFormAction> getFormActions() {return formActions;}
	public  synchronized void setFormActions(List<PSFormAction> formActions) {this.formActions = formActions;}
	
	/**
	 * Starts empty when the field is initialized and is then filled by the constructor's call to
	 * setSymbolsAndColorsToDefaults.
	 */
	private List<PSColorAndSymbol> colorsAndSymbols = new ArrayList<PSColorAndSymbol>();
	public  synchronized List<PSColorAndSymbol> getColorsAndSymbols() {return colorsAndSymbols;}
	/**
	 * Stores the caller's list; after that, setSymbolsAndColorsToDefaults clears and refills that
	 * same caller-owned list, and with null it throws NullPointerException.
	 */
	public  synchronized void setColorsAndSymbols(List<PSColorAndSymbol> colorsAndSymbols) {this.colorsAndSymbols = colorsAndSymbols;}
	/**
	 * Appends even if an equal entry is already present, so duplicates are possible.
	 */
	public  synchronized void addColorsAndSymbols(PSColorAndSymbol def) {colorsAndSymbols.add(def);}
	/**
	 * Per ArrayList.removeAll, this removes every stored element equal to any member of def;
	 * members of def that are not stored are ignored, and a null def throws NullPointerException.
	 */
	public  synchronized void removeAllColorsAndSymbols(List<PSColorAndSymbol> def) {colorsAndSymbols.removeAll(def);}
	/**
	 * Clears first, so entries added through addColorsAndSymbols or supplied to
	 * setColorsAndSymbols are dropped from the current list object and only the seven defaults
	 * remain.
	 */
	public  synchronized void setSymbolsAndColorsToDefaults( ) {
		colorsAndSymbols.clear();
		// The first argument is String.hashCode() of a fixed string; Java defines that value from
		// the characters alone, so it is identical on every run. The other four numbers are passed
		// as given.
		colorsAndSymbols.add(new PSColorAndSymbol("LinkValidator.java".hashCode(), 197,31,4,10006));
		colorsAndSymbols.add(new PSColorAndSymbol("OtherLinkValidator.java".hashCode(), 197,31,4,10006));
		colorsAndSymbols.add(new PSColorAndSymbol("ImageValidator.java".hashCode(), 197,31,4,10006));
		// All seven entries share the middle three numbers; the first four share one trailing
		// value and the last three share another.
		colorsAndSymbols.add(new PSColorAndSymbol("FileLinks.java".hashCode(), 197,31,4,10006));
		colorsAndSymbols.add(new PSColorAndSymbol("SlowLinks.java".hashCode(), 197,31,4,10148));
		colorsAndSymbols.add(new PSColorAndSymbol("SlowImages.java".hashCode(), 197,31,4,10148));
		// The last of the seven default entries.
		colorsAndSymbols.add(new PSColorAndSymbol("LastModified.java".hashCode(), 197,31,4,10148));		
	}
	
	/**
	 * Starts empty, and unlike the colour list nothing in this class fills it.
	 */
	private List<PSTabRecord> tabRecords = new ArrayList<PSTabRecord>();
	public  synchronized List<PSTabRecord> getTabRecords() {return tabRecords;}
	public  synchronized void setTabRecords(List<PSTabRecord> tabRecords) {this.tabRecords = tabRecords;}
	
	/**
	 * Built eagerly like the other nested settings; setSeo replaces the whole object.
	 */
	private PSSeo seo = new PSSeo();
	public synchronized PSSeo getSeo() { return seo; }
	public synchronized void setSeo(PSSeo seo) { this.seo = seo;}
	
	/**
	 * One-off seo export starts off, does not include other check types' errors, and has no file
	 * paths.
	 */
	private boolean exportOnceSeo = false;
	private boolean exportOnceSeoOtherErrors = false;
	private String exportOnceSeoFileNameForCSV = null;
	private String exportOnceSeoFileNameForHTML = null;	
	public synchronized boolean isExportOnceSeo() { return exportOnceSeo; }
	public synchronized void setExportOnceSeo(boolean exportOnceSeo) { this.exportOnceSeo = exportOnceSeo;}
	public synchronized boolean isExportOnceSeoOtherErrors() { return exportOnceSeoOtherErrors;}
	public synchronized void setExportOnceSeoOtherErrors(boolean exportOnceSeoOtherErrors) {this.exportOnceSeoOtherErrors = exportOnceSeoOtherErrors;}
	public synchronized String getExportOnceSeoFileNameForCSV() { return exportOnceSeoFileNameForCSV; }
	public synchronized void setExportOnceSeoFileNameForCSV(String exportOnceSeoFileNameForCSV) { this.exportOnceSeoFileNameForCSV = exportOnceSeoFileNameForCSV; }
	public synchronized String getExportOnceSeoFileNameForHTML() { return exportOnceSeoFileNameForHTML; }
	public synchronized void setExportOnceSeoFileNameForHTML(String exportOnceSeoFileNameForHTML) { this.exportOnceSeoFileNameForHTML = exportOnceSeoFileNameForHTML; }
	
	/**
	 * Automatic-archive seo settings use the same defaults as the one-off seo export fields above,
	 * but are stored separately, so changing one set never changes the other.
	 */
	private boolean automaticArchiveSeo = false;
	private boolean automaticArchiveSeoOtherErrors = false;
	private String automaticArchiveSeoFileNameForHTML = null;
	private String automaticArchiveSeoFileNameForCSV = null;	
	public synchronized boolean isAutomaticArchiveSeo() { return automaticArchiveSeo; }
	public synchronized void setAutomaticArchiveSeo(boolean automaticArchiveSeo) { this.automaticArchiveSeo = automaticArchiveSeo;}
	public synchronized boolean isAutomaticArchiveSeoOtherErrors() { return automaticArchiveSeoOtherErrors;}
	public synchronized void setAutomaticArchiveSeoOtherErrors(boolean automaticArchiveSeoOtherErrors) {this.automaticArchiveSeoOtherErrors = automaticArchiveSeoOtherErrors;}
	public synchronized String getAutomaticArchiveSeoFileNameForHTML() { return automaticArchiveSeoFileNameForHTML; }
	public synchronized void setAutomaticArchiveSeoFileNameForHTML(String automaticArchiveSeoFileNameForHTML) { this.automaticArchiveSeoFileNameForHTML = automaticArchiveSeoFileNameForHTML; }
	public synchronized String getAutomaticArchiveSeoFileNameForCSV() { return automaticArchiveSeoFileNameForCSV; }
	public synchronized void setAutomaticArchiveSeoFileNameForCSV(String automaticArchiveSeoFileNameForCSV) { this.automaticArchiveSeoFileNameForCSV = automaticArchiveSeoFileNameForCSV; }
			
	/**
	 * Branding object built eagerly; setHtmlExportBranding stores the given reference, null
	 * included.
	 */
	private PSHtmlExportBranding htmlExportBranding = new PSHtmlExportBranding();
	public synchronized PSHtmlExportBranding getHtmlExportBranding() { return htmlExportBranding; }
	public synchronized void setHtmlExportBranding( PSHtmlExportBranding htmlExportBranding ) { this.htmlExportBranding = htmlExportBranding; }
	
	/**
	 * Each check-type field below holds its own eagerly built settings object; a setter swaps the
	 * whole object, so a reference taken earlier from the getter keeps pointing at the replaced
	 * instance.
	 */
	private PSCheckTypeLinkValidator checkTypeLinkValidator = new PSCheckTypeLinkValidator();
	public  synchronized PSCheckTypeLinkValidator getCheckTypeLinkValidator() {return checkTypeLinkValidator; }
	public  synchronized void setCheckTypeLinkValidator(PSCheckTypeLinkValidator checkTypeLinkValidator) { this.checkTypeLinkValidator = checkTypeLinkValidator;}
	
	/**
	 * Same eager-object pattern as the link validator; every getter and setter in this group locks
	 * the whole root, not just the field.
	 */
	private PSCheckTypeSlowLinks checkTypeSlowLinks = new PSCheckTypeSlowLinks();
	public  synchronized PSCheckTypeSlowLinks getCheckTypeSlowLinks() { return checkTypeSlowLinks; }
	public  synchronized void setCheckTypeSlowLinks(PSCheckTypeSlowLinks checkTypeSlowLinks) { this.checkTypeSlowLinks = checkTypeSlowLinks;}
	
	private PSCheckTypeImageValidator checkTypeImageValidator = new PSCheckTypeImageValidator();
	public  synchronized PSCheckTypeImageValidator getCheckTypeImageValidator() { return checkTypeImageValidator; }
	public  synchronized void setCheckTypeImageValidator(PSCheckTypeImageValidator checkTypeImageValidator) { this.checkTypeImageValidator = checkTypeImageValidator;}
	
	private PSCheckTypeSlowImages checkTypeSlowImages = new PSCheckTypeSlowImages();
	public  synchronized PSCheckTypeSlowImages getCheckTypeSlowImages() { return checkTypeSlowImages; }
	public  synchronized void setCheckTypeSlowImages(PSCheckTypeSlowImages checkTypeSlowImages) { this.checkTypeSlowImages = checkTypeSlowImages;}
	
	private PSCheckTypeProfanity checkTypeProfanity = new PSCheckTypeProfanity();
	public  synchronized PSCheckTypeProfanity getCheckTypeProfanity() { return checkTypeProfanity; }
	public  synchronized void setCheckTypeProfanity(PSCheckTypeProfanity checkTypeProfanity) { this.checkTypeProfanity = checkTypeProfanity;}
	
	private PSCheckTypeSexualLanguage checkTypeSexualLanguage = new PSCheckTypeSexualLanguage();
	public  synchronized PSCheckTypeSexualLanguage getCheckTypeSexualLanguage() { return checkTypeSexualLanguage; }
	public  synchronized void setCheckTypeSexualLanguage(PSCheckTypeSexualLanguage checkTypeSexualLanguage) { this.checkTypeSexualLanguage = checkTypeSexualLanguage;}
	
	private PSCheckTypeLinkSpamming checkTypeLinkSpamming = new PSCheckTypeLinkSpamming();
	public  synchronized PSCheckTypeLinkSpamming getCheckTypeLinkSpamming() { return checkTypeLinkSpamming; }
	public  synchronized void setCheckTypeLinkSpamming(PSCheckTypeLinkSpamming checkTypeLinkSpamming) { this.checkTypeLinkSpamming = checkTypeLinkSpamming;}
	
	private PSCheckTypeCreditCards checkTypeCreditCards = new PSCheckTypeCreditCards();
	public  synchronized PSCheckTypeCreditCards getCheckTypeCreditCards() { return checkTypeCreditCards; }
	public  synchronized void setCheckTypeCreditCards(PSCheckTypeCreditCards checkTypeCreditCards) { this.checkTypeCreditCards = checkTypeCreditCards;}
	
	private PSCheckTypeSpecificLinks checkTypeSpecificLinks = new PSCheckTypeSpecificLinks();
	public  synchronized PSCheckTypeSpecificLinks getCheckTypeSpecificLinks() { return checkTypeSpecificLinks; }
	public  synchronized void setCheckTypeSpecificLinks(PSCheckTypeSpecificLinks checkTypeSpecificLinks) { this.checkTypeSpecificLinks = checkTypeSpecificLinks;}
	
	private PSCheckTypeFileLinks checkTypeFileLinks = new PSCheckTypeFileLinks();
	public  synchronized PSCheckTypeFileLinks getCheckTypeFileLinks() { return checkTypeFileLinks; }
	public  synchronized void setCheckTypeFileLinks(PSCheckTypeFileLinks checkTypeFileLinks) { this.checkTypeFileLinks = checkTypeFileLinks;}
	
	private PSCheckTypeMissingTitles checkTypeMissingTitles = new PSCheckTypeMissingTitles();
	public  synchronized PSCheckTypeMissingTitles getCheckTypeMissingTitles() { return checkTypeMissingTitles; }
	public  synchronized void setCheckTypeMissingTitles(PSCheckTypeMissingTitles checkTypeMissingTitles) { this.checkTypeMissingTitles = checkTypeMissingTitles;}
	
	private PSCheckTypeMissingDescriptionMetaTags checkTypeMissingDescriptionMetaTags = new PSCheckTypeMissingDescriptionMetaTags();
	public  synchronized PSCheckTypeMissingDescriptionMetaTags getCheckTypeMissingDescriptionMetaTags() { return checkTypeMissingDescriptionMetaTags; }
	public  synchronized void setCheckTypeMissingDescriptionMetaTags(PSCheckTypeMissingDescriptionMetaTags checkTypeMissingDescriptionMetaTags) { this.checkTypeMissingDescriptionMetaTags = checkTypeMissingDescriptionMetaTags;}

	private PSCheckTypeMisssingKeywordsMetaTags checkTypeMisssingKeywordsMetaTags = new PSCheckTypeMisssingKeywordsMetaTags();
	public  synchronized PSCheckTypeMisssingKeywordsMetaTags getCheckTypeMisssingKeywordsMetaTags() { return checkTypeMisssingKeywordsMetaTags; }
	public  synchronized void setCheckTypeMisssingKeywordsMetaTags(PSCheckTypeMisssingKeywordsMetaTags checkTypeMisssingKeywordsMetaTags) { this.checkTypeMisssingKeywordsMetaTags = checkTypeMisssingKeywordsMetaTags;}
	
	private PSCheckTypeMisssingImageAttributes checkTypeMisssingImageAttributes = new PSCheckTypeMisssingImageAttributes();
	public  synchronized PSCheckTypeMisssingImageAttributes getCheckTypeMisssingImageAttributes() { return checkTypeMisssingImageAttributes; }
	public  synchronized void setCheckTypeMisssingImageAttributes(PSCheckTypeMisssingImageAttributes checkTypeMisssingImageAttributes) { this.checkTypeMisssingImageAttributes = checkTypeMisssingImageAttributes;}

	private PSCheckTypeUnusualFileTypes checkTypeUnusualFileTypes = new PSCheckTypeUnusualFileTypes();
	public  synchronized PSCheckTypeUnusualFileTypes getCheckTypeUnusualFileTypes() { return checkTypeUnusualFileTypes; }
	public  synchronized void setCheckTypeUnusualFileTypes(PSCheckTypeUnusualFileTypes checkTypeUnusualFileTypes) { this.checkTypeUnusualFileTypes = checkTypeUnusualFileTypes;}

	private PSCheckTypeUnusualTags checkTypeUnusualTags = new PSCheckTypeUnusualTags();
	public  synchronized PSCheckTypeUnusualTags getCheckTypeUnusualTags() { return checkTypeUnusualTags; }
	public  synchronized void setCheckTypeUnusualTags(PSCheckTypeUnusualTags checkTypeUnusualTags) { this.checkTypeUnusualTags = checkTypeUnusualTags;}
	
	private PSCheckTypeMissingNoScript checkTypeMissingNoScript = new PSCheckTypeMissingNoScript();
	public  synchronized PSCheckTypeMissingNoScript getCheckTypeMissingNoScript() { return checkTypeMissingNoScript; }
	public  synchronized void setCheckTypeMissingNoScript(PSCheckTypeMissingNoScript checkTypeMissingNoScript) { this.checkTypeMissingNoScript = checkTypeMissingNoScript;}
	
	/**
	 * These objects are only held and exchanged here; none of their contents is read or changed by
	 * this class.
	 */
	private PSCheckTypeLastModified checkTypeLastModified = new PSCheckTypeLastModified();
	public  synchronized PSCheckTypeLastModified getCheckTypeLastModified() { return checkTypeLastModified; }
	public  synchronized void setCheckTypeLastModified(PSCheckTypeLastModified checkTypeLastModified) { this.checkTypeLastModified = checkTypeLastModified;}

	private PSCheckTypeEmailAddresses checkTypeEmailAddresses = new PSCheckTypeEmailAddresses();
	public  synchronized PSCheckTypeEmailAddresses getCheckTypeEmailAddresses() { return checkTypeEmailAddresses; }
	public  synchronized void setCheckTypeEmailAddresses(PSCheckTypeEmailAddresses checkTypeEmailAddresses) { this.checkTypeEmailAddresses = checkTypeEmailAddresses;}
	
	private PSCheckTypeSpelling checkTypeSpelling = new PSCheckTypeSpelling();
	public  synchronized PSCheckTypeSpelling getCheckTypeSpelling() { return checkTypeSpelling; }
	public  synchronized void setCheckTypeSpelling(PSCheckTypeSpelling checkTypeSpelling) { this.checkTypeSpelling = checkTypeSpelling;}
	
	private PSCheckTypeXValidate checkTypeXValidate = new PSCheckTypeXValidate();
	public  synchronized PSCheckTypeXValidate getCheckTypeXValidate() { return checkTypeXValidate; }
	public  synchronized void setCheckTypeXValidate(PSCheckTypeXValidate checkTypeXValidate) { this.checkTypeXValidate = checkTypeXValidate;}
	
	private PSCheckTypeUntidy checkTypeUntidy = new PSCheckTypeUntidy();
	public  synchronized PSCheckTypeUntidy getCheckTypeUntidy() { return checkTypeUntidy; }
	public  synchronized void setCheckTypeUntidy(PSCheckTypeUntidy checkTypeUntidy) { this.checkTypeUntidy = checkTypeUntidy;}
	
	/**
	 * First of the check-type fields whose descriptor passes 1 as the second argument; its
	 * accessors work exactly like those of the earlier check types.
	 */
	private PSCheckTypeNuValidate checkTypeNuValidate = new PSCheckTypeNuValidate();
	public  synchronized PSCheckTypeNuValidate getCheckTypeNuValidate() { return checkTypeNuValidate; }
	public  synchronized void setCheckTypeNuValidate(PSCheckTypeNuValidate checkTypeNuValidate) { this.checkTypeNuValidate = checkTypeNuValidate;}
	
	private PSCheckTypeCssValidate checkTypeCssValidate = new PSCheckTypeCssValidate();
	public  synchronized PSCheckTypeCssValidate getCheckTypeCssValidate() { return checkTypeCssValidate; }
	public  synchronized void setCheckTypeCssValidate(PSCheckTypeCssValidate checkTypeCssValidate) { this.checkTypeCssValidate = checkTypeCssValidate;}
	
	private PSCheckTypeOtherLinkValidator checkTypeOtherLinkValidator = new PSCheckTypeOtherLinkValidator();
	public  synchronized PSCheckTypeOtherLinkValidator getCheckTypeOtherLinkValidator() { return checkTypeOtherLinkValidator; }
	public  synchronized void setCheckTypeOtherLinkValidator(PSCheckTypeOtherLinkValidator checkTypeOtherLinkValidator) { this.checkTypeOtherLinkValidator = checkTypeOtherLinkValidator;}
	
	private PSCheckTypeSocialSecurityNumbers checkTypeSocialSecurityNumbers = new PSCheckTypeSocialSecurityNumbers();
	public  synchronized PSCheckTypeSocialSecurityNumbers getCheckTypeSocialSecurityNumbers() { return checkTypeSocialSecurityNumbers; }
	public  synchronized void setCheckTypeSocialSecurityNumbers(PSCheckTypeSocialSecurityNumbers checkTypeSocialSecurityNumbers) { this.checkTypeSocialSecurityNumbers = checkTypeSocialSecurityNumbers;}
	
	private PSCheckTypeCheckAnalytics checkTypeCheckAnalytics = new PSCheckTypeCheckAnalytics();
	public  synchronized PSCheckTypeCheckAnalytics getCheckTypeCheckAnalytics() { return checkTypeCheckAnalytics; }
	public  synchronized void setCheckTypeCheckAnalytics(PSCheckTypeCheckAnalytics checkTypeCheckAnalytics) { this.checkTypeCheckAnalytics = checkTypeCheckAnalytics;}
	
	/**
	 * Last registered property; the getter returns the eagerly built object until
	 * setCheckTypeCopyrights stores another reference or null.
	 */
	private PSCheckTypeCopyrights checkTypeCopyrights = new PSCheckTypeCopyrights();
	public  synchronized PSCheckTypeCopyrights getCheckTypeCopyrights() { return checkTypeCopyrights; }
	public  synchronized void setCheckTypeCopyrights(PSCheckTypeCopyrights checkTypeCopyrights) { this.checkTypeCopyrights = checkTypeCopyrights;}
}
