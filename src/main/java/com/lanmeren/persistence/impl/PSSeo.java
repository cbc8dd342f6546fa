/*
 * Holds the persisted keyword SEO settings: an on switch, the key phrases to optimize for, how
 * many candidate pages to keep per phrase, and the marks for pages already optimized. It also
 * holds the tuning values for each check (H1, URL, minimum and maximum keyword density, title,
 * meta description, meta keywords, bold, alt text, content length, pre-optimization), each with an
 * on flag plus importance and limit numbers. The constructor registers one PFD per field. Every
 * getter and setter is synchronized on the instance. Values start at the field initializer
 * defaults until a setter replaces them.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;

public class PSSeo extends PersistenceBase {
	
	/**
	 * Returns the fixed node name "seo" in place of the base class's; unlike PSSeoKeyphrase, this
	 * class keeps the name as a literal rather than a public constant.
	 */
	@Override public String getXMLNodeName() { return "seo"; }
	
	/**
	 * Off by default, so a new instance reports the feature disabled until setEnabled(true) is
	 * called.
	 */
	private boolean enabled = false;
	/**
	 * Starts as an empty, mutable ArrayList rather than null, so callers can iterate over it or
	 * add to it without a null check.
	 */
	private List<String> keyPhrases = new ArrayList<String>();
	/**
	 * PSSeoKeyphrase trims its sorted reports to getMaxSuggestedPagesPerPhrase from the root seo
	 * settings; with the default 5, a sixth, lowest-scored report is removed after sorting.
	 */
	private int maxSuggestedPagesPerPhrase = 5;
	/**
	 * Empty, mutable list of PSSeoOptMark entries, one per marked keyword and page pair.
	 */
	private List<PSSeoOptMark> optMarks = new ArrayList<PSSeoOptMark>();
	private boolean lastMarkOptWasForever = true;
	/**
	 * Defaults to false. PSSeoKeyphrase reads this setting to decide whether an incoming report
	 * must mention the phrase or only needs a score of at least 1 before it is accepted.
	 */
	private boolean showSuggestedPagesWithoutKeyword = false;
	
	/**
	 * H1 check settings: on flag, importance 3000, max-length penalty 3 and max length 20. This
	 * class only stores these numbers and applies none of them itself.
	 */
	private boolean h1On = true;
	private int h1Importance = 3000;
	private int h1MaxLengthImportancePenalty = 3;
	private int h1maxLength = 20;
	
	/**
	 * URL check settings follow the same on, importance, penalty and max-length pattern as H1,
	 * with an added separator string.
	 */
	private boolean urlOn = true;
	private int urlImportance = 1500;
	private int urlMaxLengthImportancePenalty = 3;
	/**
	 * The only String among the check settings; it holds the two characters - and _ and is
	 * registered with the type name "String".
	 */
	private String urlSeperator = "-_";
	private int urlMaxLength = 5;
	
	/**
	 * Density is split into a minimum check and a maximum check, each with its own on flag,
	 * importance and bound (defaults 2 and 7).
	 */
	private boolean minDensityOn = true;
	private int minDensityImportance = 400;
	private int minDensity = 2;

	private boolean maxDensityOn = true;
	private int maxDensityImportance = 5;
	private int maxDensity = 7;
	
	/**
	 * Title, meta description and meta keywords checks share the on, importance, penalty and
	 * max-length pattern; their default max lengths are 66, 200 and 10.
	 */
	private boolean titleOn = true;
	private int titleImportance = 3000;
	private int titleMaxLengthImportancePenalty = 3;
	private int titlemaxLength = 66;

	private boolean descriptionMetaOn = true;
	private int descriptionMetaImportance = 1500;
	private int descriptionMetaMaxLengthImportancePenalty = 3;
	private int descriptionMetaMaxLength = 200;
	
	private boolean keywordsMetaOn = true;
	private int keywordsMetaImportance = 750;
	private int keywordsMetaMaxLengthImportancePenalty = 3;
	private int keywordsMetaMaxLength = 10;
	
	/**
	 * Bold and alt checks carry only an on flag and an importance, with no length settings.
	 */
	private boolean boldOn = true;
	private int boldImportance = 1500;
	
	private boolean altOn = true;
	private int altImportance = 1500;
	
	/**
	 * Content-length check: a minimum of 250 words and an importance of 5.
	 */
	private boolean minContentLengthOn = true;
	private int minContentLengthWords = 250;
	private int minContentLengthImportance = 5;

	/**
	 * When the root seo settings have this on, PSSeoKeyphrase adds a small pre-optimization share
	 * to each report's sort score.
	 */
	private boolean preOptOn = true;
	
	/**
	 * PSSeoKeyphrase sums these two values to get its divisor for the pre-optimization score; with
	 * the defaults that is 110 + 100 = 210.
	 */
	private int preOptFirstUseImportance = 110;
	private int preOptDensityMultiplier = 100;
	
	private boolean forceOverrideDeprecation = false;
	
	/**
	 * Registers one PFD per field, in field declaration order. Each name string repeats its field
	 * name character for character, including the lower-case m in h1maxLength and titlemaxLength,
	 * so renaming a field needs a matching change here to keep the two the same.
	 */
	public PSSeo() {
		// Scalar fields pass 0 as the fourth argument; only the two list fields, keyPhrases and
		// optMarks, pass 1.
		addPFD(new PFD("enabled", 0, "boolean", 0, "If true the keyword seo feature is enabled"));
		
		addPFD(new PFD("keyPhrases", 0, "String", 1, "A list of keywords / phrases to optimize the site for"));
		addPFD(new PFD("maxSuggestedPagesPerPhrase", 0, "int", 0, "The maximum amount of optimization candidates to list for each key phrase"));
		
		// The elements are PSSeoOptMark objects, so the type is given as a class rather than as a
		// type name string.
		addPFD(new PFD("optMarks", 0, PSSeoOptMark.class, 1, "A list of keywords / pages marked as optimized"));
		addPFD(new PFD("lastMarkOptWasForever", 0, "boolean", 0, "Default option for the Mark Optimized dialogue"));
		
		addPFD(new PFD("showSuggestedPagesWithoutKeyword", 0, "boolean", 0, "If true pages will be shown as optimization candidates even if they don't mention the keyword in any area we can check"));
		
		addPFD(new PFD("h1On", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("h1Importance", 0, "int", 0, "n/a"));
		addPFD(new PFD("h1MaxLengthImportancePenalty", 0, "int", 0, "n/a"));
		addPFD(new PFD("h1maxLength", 0, "int", 0, "n/a"));
		
		addPFD(new PFD("urlOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("urlImportance", 0, "int", 0, "n/a"));
		addPFD(new PFD("urlMaxLengthImportancePenalty", 0, "int", 0, "n/a"));
		addPFD(new PFD("urlSeperator", 0, "String", 0, "n/a"));
		addPFD(new PFD("urlMaxLength", 0, "int", 0, "n/a"));
		
		addPFD(new PFD("minDensityOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("minDensityImportance", 0, "int", 0, "n/a"));
		addPFD(new PFD("minDensity", 0, "int", 0, "n/a"));

		addPFD(new PFD("maxDensityOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("maxDensityImportance", 0, "int", 0, "n/a"));
		addPFD(new PFD("maxDensity", 0, "int", 0, "n/a"));
		
		addPFD(new PFD("titleOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("titleImportance", 0, "int", 0, "n/a"));
		addPFD(new PFD("titleMaxLengthImportancePenalty", 0, "int", 0, "n/a"));
		addPFD(new PFD("titlemaxLength", 0, "int", 0, "n/a"));

		addPFD(new PFD("descriptionMetaOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("descriptionMetaImportance", 0, "int", 0, "n/a"));
		addPFD(new PFD("descriptionMetaMaxLengthImportancePenalty", 0, "int", 0, "n/a"));
		addPFD(new PFD("descriptionMetaMaxLength", 0, "int", 0, "n/a"));
		
		addPFD(new PFD("keywordsMetaOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("keywordsMetaImportance", 0, "int", 0, "n/a"));
		addPFD(new PFD("keywordsMetaMaxLengthImportancePenalty", 0, "int", 0, "n/a"));
		addPFD(new PFD("keywordsMetaMaxLength", 0, "int", 0, "n/a"));
		
		addPFD(new PFD("boldOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("boldImportance", 0, "int", 0, "n/a"));
		
		addPFD(new PFD("altOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("altImportance", 0, "int", 0, "n/a"));
		
		addPFD(new PFD("minContentLengthOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("minContentLengthWords", 0, "int", 0, "n/a"));
		addPFD(new PFD("minContentLengthImportance", 0, "int", 0, "n/a"));
		
		addPFD(new PFD("preOptOn", 0, "boolean", 0, "n/a"));
		addPFD(new PFD("preOptFirstUseImportance", 0, "int", 0, "n/a"));
		addPFD(new PFD("preOptDensityMultiplier", 0, "int", 0, "n/a"));
		
		// The only registration that passes 1 as the second argument; every other field passes 0
		// there.
		addPFD(new PFD("forceOverrideDeprecation", 1, "boolean", 0, "n/a"));
	}
	
	/**
	 * All accessors lock on this instance, so each single read or write is atomic and visible
	 * across threads. A sequence of calls is not atomic unless the caller holds the same lock.
	 */
	public synchronized boolean isEnabled() { return enabled; }
	public synchronized void setEnabled(boolean enabled) { this.enabled = enabled; }

	/**
	 * Returns the live list, not a copy, so changes the caller makes show up here, and any
	 * iteration over it happens outside this object's lock.
	 */
	public synchronized List<String> getKeyPhrases() { return keyPhrases; }
	/**
	 * Stores the given reference without copying; passing null makes later getKeyPhrases calls
	 * return null.
	 */
	public synchronized void setKeyPhrases(List<String> keyPhrases) { this.keyPhrases = keyPhrases; }

	public synchronized int getMaxSuggestedPagesPerPhrase() { return maxSuggestedPagesPerPhrase; }
	public synchronized void setMaxSuggestedPagesPerPhrase(int maxSuggestedPagesPerPhrase) { this.maxSuggestedPagesPerPhrase = maxSuggestedPagesPerPhrase; }

	/**
	 * Returns the live list of marks, shared in the same way as getKeyPhrases.
	 */
	public synchronized List<PSSeoOptMark> getOptMarks() { return optMarks; }
	/**
	 * Replaces the list reference without copying it.
	 */
	public synchronized void setOptMarks(List<PSSeoOptMark> optMarks) { this.optMarks = optMarks; }

	public synchronized boolean isLastMarkOptWasForever() { return lastMarkOptWasForever; }
	public synchronized void setLastMarkOptWasForever(boolean lastMarkOptWasForever) { this.lastMarkOptWasForever = lastMarkOptWasForever; }

	public synchronized boolean isShowSuggestedPagesWithoutKeyword() { return showSuggestedPagesWithoutKeyword; }
	public synchronized void setShowSuggestedPagesWithoutKeyword(boolean showSuggestedPagesWithoutKeyword) { this.showSuggestedPagesWithoutKeyword = showSuggestedPagesWithoutKeyword; }

	public synchronized boolean isH1On() { return h1On; }
	/**
	 * The parameter is named on, so the field is assigned without this.
	 */
	public synchronized void setH1On(boolean on) { h1On = on; }

	public synchronized int getH1Importance() { return h1Importance; }
	public synchronized void setH1Importance(int h1Importance) { this.h1Importance = h1Importance; }

	public synchronized int getH1MaxLengthImportancePenalty() { return h1MaxLengthImportancePenalty; }
	public synchronized void setH1MaxLengthImportancePenalty(int h1MaxLengthImportancePenalty) { this.h1MaxLengthImportancePenalty = h1MaxLengthImportancePenalty; }

	public synchronized int getH1maxLength() { return h1maxLength; }
	public synchronized void setH1maxLength(int h1maxLength) { this.h1maxLength = h1maxLength; }

	public synchronized boolean isUrlOn() { return urlOn; }
	public synchronized void setUrlOn(boolean urlOn) { this.urlOn = urlOn; }

	public synchronized int getUrlImportance() { return urlImportance; }
	public synchronized void setUrlImportance(int urlImportance) { this.urlImportance = urlImportance; }

	public synchronized int getUrlMaxLengthImportancePenalty() { return urlMaxLengthImportancePenalty; }
	public synchronized void setUrlMaxLengthImportancePenalty(int urlMaxLengthImportancePenalty) { this.urlMaxLengthImportancePenalty = urlMaxLengthImportancePenalty; }

	public synchronized String getUrlSeperator() { return urlSeperator; }
	public synchronized void setUrlSeperator(String urlSeperator) { this.urlSeperator = urlSeperator; }

	public synchronized int getUrlMaxLength() { return urlMaxLength; }
	public synchronized void setUrlMaxLength(int urlMaxLength) { this.urlMaxLength = urlMaxLength; }

	public synchronized boolean isMinDensityOn() { return minDensityOn; }
	public synchronized void setMinDensityOn(boolean minDensityOn) { this.minDensityOn = minDensityOn; }

	public synchronized int getMinDensityImportance() { return minDensityImportance; }
	public synchronized void setMinDensityImportance(int minDensityImportance) { this.minDensityImportance = minDensityImportance; }

	public synchronized int getMinDensity() { return minDensity; }
	public synchronized void setMinDensity(int minDensity) { this.minDensity = minDensity; }

	public synchronized boolean isMaxDensityOn() { return maxDensityOn; }
	public synchronized void setMaxDensityOn(boolean maxDensityOn) { this.maxDensityOn = maxDensityOn; }

	public synchronized int getMaxDensityImportance() { return maxDensityImportance; }
	public synchronized void setMaxDensityImportance(int maxDensityImportance) { this.maxDensityImportance = maxDensityImportance; }

	public synchronized int getMaxDensity() { return maxDensity; }
	public synchronized void setMaxDensity(int maxDensity) { this.maxDensity = maxDensity; }

	public synchronized boolean isTitleOn() { return titleOn; }
	public synchronized void setTitleOn(boolean titleOn) { this.titleOn = titleOn; }

	public synchronized int getTitleImportance() { return titleImportance; }
	public synchronized void setTitleImportance(int titleImportance) { this.titleImportance = titleImportance; }

	public synchronized int getTitleMaxLengthImportancePenalty() { return titleMaxLengthImportancePenalty; }
	public synchronized void setTitleMaxLengthImportancePenalty(int titleMaxLengthImportancePenalty) { this.titleMaxLengthImportancePenalty = titleMaxLengthImportancePenalty; }

	public synchronized int getTitlemaxLength() { return titlemaxLength; }
	public synchronized void setTitlemaxLength(int titlemaxLength) { this.titlemaxLength = titlemaxLength; }

	public synchronized boolean isDescriptionMetaOn() { return descriptionMetaOn; }
	public synchronized void setDescriptionMetaOn(boolean descriptionMetaOn) { this.descriptionMetaOn = descriptionMetaOn; }

	public synchronized int getDescriptionMetaImportance() { return descriptionMetaImportance; }
	public synchronized void setDescriptionMetaImportance(int descriptionMetaImportance) { this.descriptionMetaImportance = descriptionMetaImportance; }

	public synchronized int getDescriptionMetaMaxLengthImportancePenalty() { return descriptionMetaMaxLengthImportancePenalty; }
	public synchronized void setDescriptionMetaMaxLengthImportancePenalty(int descriptionMetaMaxLengthImportancePenalty) { this.descriptionMetaMaxLengthImportancePenalty = descriptionMetaMaxLengthImportancePenalty; }

	public synchronized int getDescriptionMetaMaxLength() { return descriptionMetaMaxLength; }
	public synchronized void setDescriptionMetaMaxLength(int descriptionMetaMaxLength) { this.descriptionMetaMaxLength = descriptionMetaMaxLength; }

	public synchronized boolean isKeywordsMetaOn() { return keywordsMetaOn; }
	public synchronized void setKeywordsMetaOn(boolean keywordsMetaOn) { this.keywordsMetaOn = keywordsMetaOn; }

	public synchronized int getKeywordsMetaImportance() { return keywordsMetaImportance; }
	public synchronized void setKeywordsMetaImportance(int keywordsMetaImportance) { this.keywordsMetaImportance = keywordsMetaImportance; }

	public synchronized int getKeywordsMetaMaxLengthImportancePenalty() { return keywordsMetaMaxLengthImportancePenalty; }
	public synchronized void setKeywordsMetaMaxLengthImportancePenalty(int keywordsMetaMaxLengthImportancePenalty) { this.keywordsMetaMaxLengthImportancePenalty = keywordsMetaMaxLengthImportancePenalty; }

	public synchronized int getKeywordsMetaMaxLength() { return keywordsMetaMaxLength; }
	public synchronized void setKeywordsMetaMaxLength(int keywordsMetaMaxLength) { this.keywordsMetaMaxLength = keywordsMetaMaxLength; }

	public synchronized boolean isBoldOn() { return boldOn; }
	public synchronized void setBoldOn(boolean boldOn) { this.boldOn = boldOn; }

	public synchronized int getBoldImportance() { return boldImportance; }
	public synchronized void setBoldImportance(int boldImportance) { this.boldImportance = boldImportance; }

	public synchronized boolean isAltOn() { return altOn; }
	public synchronized void setAltOn(boolean altOn) { this.altOn = altOn; }

	public synchronized int getAltImportance() { return altImportance; }
	public synchronized void setAltImportance(int altImportance) { this.altImportance = altImportance; }

	public synchronized boolean isMinContentLengthOn() { return minContentLengthOn; }
	public synchronized void setMinContentLengthOn(boolean minContentLengthOn) { this.minContentLengthOn = minContentLengthOn; }

	public synchronized int getMinContentLengthWords() { return minContentLengthWords; }
	public synchronized void setMinContentLengthWords(int minContentLengthWords) { this.minContentLengthWords = minContentLengthWords; }

	public synchronized int getMinContentLengthImportance() { return minContentLengthImportance; }
	public synchronized void setMinContentLengthImportance(int minContentLengthImportance) { this.minContentLengthImportance = minContentLengthImportance; }

	public synchronized boolean isPreOptOn() { return preOptOn; }
	public synchronized void setPreOptOn(boolean preOptOn) { this.preOptOn = preOptOn; }

	public synchronized int getPreOptFirstUseImportance() { return preOptFirstUseImportance; }
	public synchronized void setPreOptFirstUseImportance(int preOptFirstUseImportance) { this.preOptFirstUseImportance = preOptFirstUseImportance; }

	public synchronized int getPreOptDensityMultiplier() { return preOptDensityMultiplier; }
	public synchronized void setPreOptDensityMultiplier(int preOptDensityMultiplier) { this.preOptDensityMultiplier = preOptDensityMultiplier; }

	public synchronized boolean isForceOverrideDeprecation() { return forceOverrideDeprecation; }
	public synchronized void setForceOverrideDeprecation(boolean forceOverrideDeprecation) { this.forceOverrideDeprecation = forceOverrideDeprecation; } 
}
