/*
 * Holds one page's SEO check results as a persistence record. It stores scores, tab result
 * numbers, a content hash, and findings for the H1, URL, title, description meta, keywords meta,
 * bold text, alt text and content length. The constructor hands PersistenceBase one PFD
 * descriptor, naming the field and its Java type as strings, for every field except sortScore.
 * getXMLNodeName supplies the element name seoPageReport. Values move in and out only through the
 * accessors. Most of them synchronize on the instance, so calls through them on one report run one
 * at a time; a handful take no lock.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * The get, set and is accessors below take their names from the registered descriptor strings, for
 * example "h1Length" with getH1Length and setH1Length.
 */
public class PSSeoPageReport extends PersistenceBase
{
	/**
	 * Stays null until setPageURL is called; the constructor does not assign it.
	 */
	private String pageURL	 = null;
	private String pageTitle      = null;
	/**
	 * Starts at 0 and changes either by replacement through setOptimizationScore or by
	 * accumulation through addToOptimizationScore.
	 */
	private int    optimizationScore = 0;
	private int    preOptimizationScore = 0;
	/**
	 * Has no initializer, so it starts at Java's default of 0, whereas errorsTabResultNo below
	 * starts at -1.
	 */
	private int    allPagesTabResultNo;
	private int    errorsTabErrorCount;
	private int    errorsTabResultNo = -1;
	/**
	 * Null until set; nothing in this class computes the hash, it only stores what the caller
	 * passes.
	 */
	private String contentMD5;
	/**
	 * Starts at -1 rather than 0; nothing here ties it to fullyOptimized or to the scores, so
	 * callers must set each one themselves.
	 */
	private int    optimizedPercent  = -1;
	private boolean fullyOptimized   = false;
	private boolean pageHasPhrase    = false;
	/**
	 * The only field without a PFD descriptor, and its accessors take no lock; it starts at the
	 * double default of 0.0.
	 */
	private double sortScore;
	
	private boolean hasPhraseInH1    = false;
	private boolean h1TooLong        = false;
	private boolean h1Missing        = false;
	/**
	 * The only String in the H1 group; it stays null until set.
	 */
	private String  h1Snippet        = null;
	private int     h1Length         = -1;
	private int     h1StartPos       = -1;
	private int     h1EndPos         = -1;
	/**
	 * Starts at 1, unlike titleLineNo, descriptionMetaLineNo and keywordsMetaLineNo, which all
	 * start at -1.
	 */
	private int     h1LineNo         = 1;
	
	private boolean hasPhraseInURL   = false;
	private boolean urlTooLong       = false;
	
	/**
	 * Starts at -1f and is the one float field, registered below with the type string "float".
	 */
	private float actualKeywordDensity = -1f;

	private boolean hasPhraseInTitle = false;
	private boolean titleTooLong     = false;
	private boolean titleMissing     = false;
	private int     titleLength      = -1;
	private int     titleStartPos    = -1;
	private int     titleEndPos      = -1;
	private int     titleLineNo      = -1;
	
	private boolean hasPhraseInDescriptionMeta     = false;
	private boolean descriptionMetaTooLong         = false;
	private boolean descriptionMetaMissing         = false;
	private int     descriptionMetaLength          = -1;
	private int     descriptionMetaStartPos        = -1;
	private int     descriptionMetaEndPos          = -1;
	private int     descriptionMetaLineNo          = -1;
	
	private boolean hasPhraseInKeywordsMeta        = false;
	private boolean keywordsMetaTooLong            = false;
	private boolean keywordsMetaMissing            = false;
	private int     keywordsMetaLength             = -1;
	private int     keywordsMetaStartPos           = -1;
	private int     keywordsMetaEndPos             = -1;
	private int     keywordsMetaLineNo             = -1;
	
	private boolean hasPhraseInBold    = false;
	private boolean hasPhraseInAlt     = false;
	/**
	 * A boolean flag kept apart from contentLength; nothing in this class derives one from the
	 * other, so setting one leaves the other unchanged.
	 */
	private boolean minContentLength   = false;
	private int     contentLength      = 0;
	
	

	/**
	 * Registers descriptors in the same order as the field declarations, skipping only sortScore.
	 */
	public PSSeoPageReport()
	{
		// Each PFD here takes the field name, the Java type as a string, two zeros and "n/a"; the
		// name string is the only link to the field in this class, so renaming a field means
		// changing its string too.
		addPFD( new PFD ( "pageURL",        0,   "String", 0       , "n/a") );
		addPFD( new PFD ( "pageTitle",        0,   "String", 0       , "n/a") );
		addPFD( new PFD ( "optimizationScore", 0,  "int", 0           , "n/a") );
		addPFD( new PFD ( "preOptimizationScore", 0,  "int", 0           , "n/a") );
		addPFD( new PFD ( "allPagesTabResultNo", 0,  "int", 0           , "n/a") );
		addPFD( new PFD ( "errorsTabErrorCount", 0,  "int", 0           , "n/a") );
		addPFD( new PFD ( "errorsTabResultNo", 0,  "int", 0             , "n/a") );
		addPFD( new PFD ( "contentMD5",     0,  "String", 0            , "n/a") );
		addPFD( new PFD ( "optimizedPercent", 0,  "int", 0              , "n/a") ); 
		addPFD( new PFD ( "fullyOptimized", 0,  "boolean", 0             , "n/a") );
		addPFD( new PFD ( "pageHasPhrase", 0,  "boolean", 0              , "n/a") ); 
		
		addPFD( new PFD ( "hasPhraseInH1",   0,  "boolean", 0            , "n/a") );
		addPFD( new PFD ( "h1TooLong",       0,  "boolean", 0            , "n/a") );
		addPFD( new PFD ( "h1Missing",       0,  "boolean", 0            , "n/a") );
		addPFD( new PFD ( "h1Snippet",       0,  "String", 0             , "n/a") );
		addPFD( new PFD ( "h1Length",        0,  "int", 0                , "n/a") );
		addPFD( new PFD ( "h1StartPos",      0,  "int", 0                , "n/a") );
		addPFD( new PFD ( "h1EndPos",        0,  "int", 0                , "n/a") );
		addPFD( new PFD ( "h1LineNo",        0,  "int", 0                , "n/a") );
		
		addPFD( new PFD ( "hasPhraseInURL",  0,  "boolean", 0            , "n/a") );
		addPFD( new PFD ( "urlTooLong",      0,  "boolean", 0            , "n/a") );
		
		// The type string matches the float field; the other entries use "String", "int" or
		// "boolean" in the same way.
		addPFD( new PFD ( "actualKeywordDensity",  0,    "float", 0            , "n/a") );
		
		addPFD( new PFD ( "hasPhraseInTitle",  0,  "boolean", 0            , "n/a") );
		addPFD( new PFD ( "titleTooLong",      0,  "boolean", 0            , "n/a") );
		addPFD( new PFD ( "titleMissing",      0,  "boolean", 0            , "n/a") );
		addPFD( new PFD ( "titleLength",        0,  "int", 0               , "n/a") );
		addPFD( new PFD ( "titleStartPos",      0,  "int", 0               , "n/a") );
		addPFD( new PFD ( "titleEndPos",        0,  "int", 0               , "n/a") );
		addPFD( new PFD ( "titleLineNo",        0,  "int", 0               , "n/a") );
		
		addPFD( new PFD ( "hasPhraseInDescriptionMeta",     0,  "boolean", 0        , "n/a") );
		addPFD( new PFD ( "descriptionMetaTooLong",         0,  "boolean", 0        , "n/a") );
		addPFD( new PFD ( "descriptionMetaMissing",         0,  "boolean", 0        , "n/a") );
		addPFD( new PFD ( "descriptionMetaLength",          0,  "int",  0           , "n/a") );
		addPFD( new PFD ( "descriptionMetaStartPos",        0,  "int",  0           , "n/a") );
		addPFD( new PFD ( "descriptionMetaEndPos",          0,  "int",  0           , "n/a") );
		addPFD( new PFD ( "descriptionMetaLineNo",          0,  "int",  0           , "n/a") );
		
		addPFD( new PFD ( "hasPhraseInKeywordsMeta",     0,  "boolean", 0        , "n/a") );
		addPFD( new PFD ( "keywordsMetaTooLong",         0,  "boolean", 0        , "n/a") );
		addPFD( new PFD ( "keywordsMetaMissing",         0,  "boolean", 0        , "n/a") );
		addPFD( new PFD ( "keywordsMetaLength",          0,  "int",  0           , "n/a") );
		addPFD( new PFD ( "keywordsMetaStartPos",        0,  "int",  0           , "n/a") );
		addPFD( new PFD ( "keywordsMetaEndPos",          0,  "int",  0           , "n/a") );
		addPFD( new PFD ( "keywordsMetaLineNo",          0,  "int",  0           , "n/a") );
		
		addPFD( new PFD ( "hasPhraseInBold", 0,  "boolean", 0               , "n/a") );
		addPFD( new PFD ( "hasPhraseInAlt",  0,  "boolean", 0               , "n/a") );
		addPFD( new PFD ( "minContentLength",0,  "boolean", 0               , "n/a") );
		addPFD( new PFD ( "contentLength",   0,  "int", 0               , "n/a") );
		
		
		// sortScore gets no descriptor, and its setter name is passed here instead; it is the only
		// setter handled this way.
		addCheckSetterIgnoreMethod ( "setSortScore" );
	}
	
	
	/**
	 * Overrides the base class hook with a literal rather than a constant, unlike PSTabRecord,
	 * which exposes its name as XML_ELEMENT_NAME.
	 */
	@Override
	public String getXMLNodeName() 
	{
		return "seoPageReport" ;
	}

	/**
	 * Synchronized accessors share the instance monitor, so a get that runs after a synchronized
	 * set on the same report sees the stored value.
	 */
	public synchronized String getPageURL() {
		return pageURL;
	}

	public synchronized void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}

	public synchronized String getPageTitle() {
		return pageTitle;
	}

	public synchronized void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public synchronized int getOptimizationScore() {
		return optimizationScore;
	}

	public synchronized void setOptimizationScore(int optimizationScore) {
		this.optimizationScore = optimizationScore;
	}
	
	/**
	 * Adds to the current value instead of replacing it: starting from 10, adding 5 and then -3
	 * leaves 12. Because the method is synchronized, two concurrent adds on one report cannot lose
	 * an update. Negative scores are accepted and int overflow wraps.
	 */
	public synchronized void addToOptimizationScore ( int score )
	{
		optimizationScore += score;
	}
	

	public synchronized int getPreOptimizationScore() {
		return preOptimizationScore;
	}


	/**
	 * Stores a value kept separate from optimizationScore; addToOptimizationScore never changes
	 * it.
	 */
	public synchronized void setPreOptimizationScore(int preOptimizationScore) {
		this.preOptimizationScore = preOptimizationScore;
	}
	
	/**
	 * Not synchronized, unlike the score accessors around it, so it does not take the instance
	 * lock.
	 */
	public double getSortScore() {
		return sortScore;
	}

	public void setSortScore(double sortScore) {
		this.sortScore = sortScore;
	}
	
	public synchronized int getAllPagesTabResultNo() {
		return allPagesTabResultNo;
	}

	public synchronized void setAllPagesTabResultNo(int allPagesTabResultNo) {
		this.allPagesTabResultNo = allPagesTabResultNo;
	}

	public synchronized int getErrorsTabErrorCount() {
		return errorsTabErrorCount;
	}

	public synchronized void setErrorsTabErrorCount(int errorsTabErrorCount) {
		this.errorsTabErrorCount = errorsTabErrorCount;
	}

	public synchronized int getErrorsTabResultNo() {
		return errorsTabResultNo;
	}

	/**
	 * Overwrites the -1 that the field starts with.
	 */
	public synchronized void setErrorsTabResultNo(int errorsTabResultNo) {
		this.errorsTabResultNo = errorsTabResultNo;
	}

	public synchronized String getContentMD5() {
		return contentMD5;
	}

	public synchronized void setContentMD5(String contentMD5) {
		this.contentMD5 = contentMD5;
	}

	public synchronized int getOptimizedPercent() {
		return optimizedPercent;
	}

	public synchronized void setOptimizedPercent(int optimizedPercent) {
		this.optimizedPercent = optimizedPercent;
	}

	public synchronized boolean isFullyOptimized() {
		return fullyOptimized;
	}

	public synchronized void setFullyOptimized(boolean fullyOptimized) {
		this.fullyOptimized = fullyOptimized;
	}

	public synchronized boolean isPageHasPhrase() {
		return pageHasPhrase;
	}

	public synchronized void setPageHasPhrase(boolean pageHasPhrase) {
		this.pageHasPhrase = pageHasPhrase;
	}

	public synchronized boolean isHasPhraseInH1() {
		return hasPhraseInH1;
	}

	public synchronized void setHasPhraseInH1(boolean hasPhraseInH1) {
		this.hasPhraseInH1 = hasPhraseInH1;
	}

	public synchronized boolean isH1TooLong() {
		return h1TooLong;
	}

	public synchronized void setH1TooLong(boolean h1TooLong) {
		this.h1TooLong = h1TooLong;
	}
	
	public synchronized boolean isH1Missing() {
		return h1Missing;
	}

	public synchronized void setH1Missing(boolean h1Missing) {
		this.h1Missing = h1Missing;
	}

	/**
	 * Not synchronized, although every other H1 accessor is.
	 */
	public String getH1Snippet() {
		return h1Snippet;
	}
	
	

	public void setH1Snippet(String h1Snippet) {
		this.h1Snippet = h1Snippet;
		
		
	}

	public synchronized int getH1Length() {
		return h1Length;
	}

	public synchronized void setH1Length(int h1Length) {
		this.h1Length = h1Length;
	}

	public synchronized int getH1StartPos() {
		return h1StartPos;
	}

	public synchronized void setH1StartPos(int h1StartPos) {
		this.h1StartPos = h1StartPos;
	}

	public synchronized int getH1EndPos() {
		return h1EndPos;
	}

	public synchronized void setH1EndPos(int h1EndPos) {
		this.h1EndPos = h1EndPos;
	}

	public synchronized int getH1LineNo() {
		return h1LineNo;
	}

	public synchronized void setH1LineNo(int h1LineNo) {
		this.h1LineNo = h1LineNo;
	}

	/**
	 * This accessor and the ones that follow through setTitleTooLong take no lock; titleMissing
	 * switches back to synchronized accessors.
	 */
	public boolean isHasPhraseInURL() {
		return hasPhraseInURL;
	}

	public void setHasPhraseInURL(boolean hasPhraseInURL) {
		this.hasPhraseInURL = hasPhraseInURL;
	}

	public boolean isUrlTooLong() {
		return urlTooLong;
	}

	public void setUrlTooLong(boolean urlTooLong) {
		this.urlTooLong = urlTooLong;
	}

	public float getActualKeywordDensity() {
		return actualKeywordDensity;
	}

	public void setActualKeywordDensity(float actualKeywordDensity) {
		this.actualKeywordDensity = actualKeywordDensity;
	}


	public boolean isHasPhraseInTitle() {
		return hasPhraseInTitle;
	}

	public void setHasPhraseInTitle(boolean hasPhraseInTitle) {
		this.hasPhraseInTitle = hasPhraseInTitle;
	}

	public boolean isTitleTooLong() {
		return titleTooLong;
	}

	public void setTitleTooLong(boolean titleTooLong) {
		this.titleTooLong = titleTooLong;
	}

	public synchronized boolean isTitleMissing() {
		return titleMissing;
	}

	public synchronized void setTitleMissing(boolean titleMissing) {
		this.titleMissing = titleMissing;
	}

	/**
	 * The title length accessors take no lock, while the title position and line number accessors
	 * do.
	 */
	public int getTitleLength() {
		return titleLength;
	}

	public void setTitleLength(int titleLength) {
		this.titleLength = titleLength;
	}

	public synchronized int getTitleStartPos() {
		return titleStartPos;
	}

	public synchronized void setTitleStartPos(int titleStartPos) {
		this.titleStartPos = titleStartPos;
	}

	public synchronized int getTitleEndPos() {
		return titleEndPos;
	}

	public synchronized void setTitleEndPos(int titleEndPos) {
		this.titleEndPos = titleEndPos;
	}

	public synchronized int getTitleLineNo() {
		return titleLineNo;
	}

	public synchronized void setTitleLineNo(int titleLineNo) {
		this.titleLineNo = titleLineNo;
	}

	public synchronized boolean isHasPhraseInDescriptionMeta() {
		return hasPhraseInDescriptionMeta;
	}

	public synchronized void setHasPhraseInDescriptionMeta(boolean hasPhraseInDescriptionMeta) {
		this.hasPhraseInDescriptionMeta = hasPhraseInDescriptionMeta;
	}

	public synchronized boolean isDescriptionMetaTooLong() {
		return descriptionMetaTooLong;
	}

	public synchronized void setDescriptionMetaTooLong(boolean descriptionMetaTooLong) {
		this.descriptionMetaTooLong = descriptionMetaTooLong;
	}

	public synchronized boolean isDescriptionMetaMissing() {
		return descriptionMetaMissing;
	}

	public synchronized void setDescriptionMetaMissing(boolean descriptionMetaMissing) {
		this.descriptionMetaMissing = descriptionMetaMissing;
	}

	public synchronized int getDescriptionMetaLength() {
		return descriptionMetaLength;
	}

	public synchronized void setDescriptionMetaLength(int descriptionMetaLength) {
		this.descriptionMetaLength = descriptionMetaLength;
	}

	public synchronized int getDescriptionMetaStartPos() {
		return descriptionMetaStartPos;
	}

	public synchronized void setDescriptionMetaStartPos(int descriptionMetaStartPos) {
		this.descriptionMetaStartPos = descriptionMetaStartPos;
	}

	public synchronized int getDescriptionMetaEndPos() {
		return descriptionMetaEndPos;
	}

	public synchronized void setDescriptionMetaEndPos(int descriptionMetaEndPos) {
		this.descriptionMetaEndPos = descriptionMetaEndPos;
	}

	public synchronized int getDescriptionMetaLineNo() {
		return descriptionMetaLineNo;
	}

	public synchronized void setDescriptionMetaLineNo(int descriptionMetaLineNo) {
		this.descriptionMetaLineNo = descriptionMetaLineNo;
	}

	public synchronized boolean isHasPhraseInKeywordsMeta() {
		return hasPhraseInKeywordsMeta;
	}

	public synchronized void setHasPhraseInKeywordsMeta(boolean hasPhraseInKeywordsMeta) {
		this.hasPhraseInKeywordsMeta = hasPhraseInKeywordsMeta;
	}

	public synchronized boolean isKeywordsMetaTooLong() {
		return keywordsMetaTooLong;
	}

	public synchronized void setKeywordsMetaTooLong(boolean keywordsMetaTooLong) {
		this.keywordsMetaTooLong = keywordsMetaTooLong;
	}

	public synchronized boolean isKeywordsMetaMissing() {
		return keywordsMetaMissing;
	}

	public synchronized void setKeywordsMetaMissing(boolean keywordsMetaMissing) {
		this.keywordsMetaMissing = keywordsMetaMissing;
	}

	public synchronized int getKeywordsMetaLength() {
		return keywordsMetaLength;
	}

	public synchronized void setKeywordsMetaLength(int keywordsMetaLength) {
		this.keywordsMetaLength = keywordsMetaLength;
	}

	public synchronized int getKeywordsMetaStartPos() {
		return keywordsMetaStartPos;
	}

	public synchronized void setKeywordsMetaStartPos(int keywordsMetaStartPos) {
		this.keywordsMetaStartPos = keywordsMetaStartPos;
	}

	public synchronized int getKeywordsMetaEndPos() {
		return keywordsMetaEndPos;
	}

	public synchronized void setKeywordsMetaEndPos(int keywordsMetaEndPos) {
		this.keywordsMetaEndPos = keywordsMetaEndPos;
	}

	public synchronized int getKeywordsMetaLineNo() {
		return keywordsMetaLineNo;
	}

	public synchronized void setKeywordsMetaLineNo(int keywordsMetaLineNo) {
		this.keywordsMetaLineNo = keywordsMetaLineNo;
	}

	public synchronized boolean isHasPhraseInBold() {
		return hasPhraseInBold;
	}

	public synchronized void setHasPhraseInBold(boolean hasPhraseInBold) {
		this.hasPhraseInBold = hasPhraseInBold;
	}

	public synchronized boolean isHasPhraseInAlt() {
		return hasPhraseInAlt;
	}

	public synchronized void setHasPhraseInAlt(boolean hasPhraseInAlt) {
		this.hasPhraseInAlt = hasPhraseInAlt;
	}

	public synchronized boolean isMinContentLength() {
		return minContentLength;
	}

	public synchronized void setMinContentLength(boolean minContentLength) {
		this.minContentLength = minContentLength;
	}

	public synchronized int getContentLength() {
		return contentLength;
	}

	/**
	 * Stores the value as given; setMinContentLength must be called separately if that flag should
	 * change as well.
	 */
	public synchronized void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	
	
}
