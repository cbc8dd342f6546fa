/*
 * Holds the spelling check's settings: a user dictionary of words to skip, and whether alt
 * attributes and description and keywords meta-tags are checked. It also chooses which
 * international dictionary to use and which classes of word to ignore. The constructor registers
 * one PFD per setting, and their descriptions state rules callers must follow, such as lower-case
 * dictionary words. All accessors are synchronized on the instance, and every boolean starts true,
 * so each check and skip rule is on by default.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

public class PSCheckTypeSpelling extends PSCheckType {
		
	/**
	 * Its PFD description requires lower-case words, but addUserDictionary stores whatever it is
	 * given, so callers must lower-case words first.
	 */
	private List<String> 	userDictionary 					= 	new ArrayList<String>();
	private boolean 		checkAltAttribs 				= 	true;
	private boolean 		checkDescriptionMetaTags 		= 	true;
	private boolean 		checkKeywordsMetaTags 			= 	true;
	/**
	 * Index into the dictionaries named in its PFD description (0 USA, 1 UK, 2 Canadian English),
	 * starting at 0.
	 */
	private int 			dictionary 						= 	0;
	/**
	 * Each ignore flag below skips one class of word, as its PFD description says. They are
	 * independent booleans with no shared state.
	 */
	private boolean 		ignoreAllCapsWord 				= 	true;
	private boolean 		ignoreFirstLetterCapWord 		= 	true;
	private boolean 		ignoreMixedCase 				= 	true;
	private boolean 		ignoreWordsWithDigits 			= 	true;
	private boolean 		ignoreWordsWithNoChars 			= 	true;
	private boolean         ignoreAddresses                 =   true;
	private boolean			ignoreSingleLetterWords			=	true;
			
	/**
	 * constructor to add all fixups for this plugin
	 */
	public PSCheckTypeSpelling() {	
		
		//add fixups
		addPFD(new PFD("userDictionary", 0, "String", 1, "A case-insensitive list of words which will be ignored when checking spelling (all words MUST be in lower case)" ));
		addPFD(new PFD("checkAltAttribs", 0, "boolean", 0, "If true img tag alt attributes will be spell checked" ));
		addPFD(new PFD("checkDescriptionMetaTags", 0, "boolean", 0, "If true description meta-tags will be spell checked" ));
		addPFD(new PFD("checkKeywordsMetaTags", 0, "boolean", 0, "If true keywords meta-tags will be spell checked" ));
		addPFD(new PFD("dictionary", 0, "int", 0, "Sets which international dictionary to use (0=USA English, 1=UK English, 2=Canadian English)" ));
		addPFD(new PFD("ignoreAllCapsWord", 0, "boolean", 0, "If true words in all capital letters will be ignored" ));
		addPFD(new PFD("ignoreFirstLetterCapWord", 0, "boolean", 0, "If true words with the first letter capitalized will be ignored" ));
		addPFD(new PFD("ignoreMixedCase", 0, "boolean", 0, "If true words with an unusual mix of capitalization will be ignored" ));
		addPFD(new PFD("ignoreWordsWithDigits", 0, "boolean", 0, "If true words which contain digits will be ignored" ));
		addPFD(new PFD("ignoreWordsWithNoChars", 0, "boolean", 0, "If true words which contain no alphabetic characters will be ignored" ));
		addPFD(new PFD("ignoreAddresses", 0, "boolean", 0, "If true web / email addresses will be ignored" ));
		// As in the link validator settings, this final registration alone passes 1 as its second
		// argument.
		addPFD(new PFD("ignoreSingleLetterWords", 1, "boolean", 0, "If true any word consisting only of one letter will be ignored" ));
	}
	
	/**
	 * Returns the fixed name spelling that identifies these settings.
	 */
	@Override
	public String getXMLNodeName() {
		return "spelling";
	}

	public synchronized List<String> getUserDictionary() {
		return userDictionary;
	}

	/**
	 * Keeps the caller's list itself, so addUserDictionary and clearUserDictionary then modify
	 * that list.
	 */
	public synchronized void setUserDictionary(List<String> userDictionary) {
		this.userDictionary = userDictionary;
	}
	
	public synchronized void addUserDictionary(String word) {
		this.userDictionary.add(word);
	}
	
	/**
	 * Empties the current list in place, so a list obtained earlier from getUserDictionary is
	 * emptied too.
	 */
	public synchronized void clearUserDictionary() {
		this.userDictionary.clear();
	}
	
	public synchronized boolean isCheckAltAttribs() {
		return checkAltAttribs;
	}
	public synchronized void setCheckAltAttribs(boolean checkAltAttribs) {
		this.checkAltAttribs = checkAltAttribs;
	}
	public synchronized boolean isCheckDescriptionMetaTags() {
		return checkDescriptionMetaTags;
	}
	public synchronized void setCheckDescriptionMetaTags(boolean checkDescriptionMetaTags) {
		this.checkDescriptionMetaTags = checkDescriptionMetaTags;
	}
	public synchronized boolean isCheckKeywordsMetaTags() {
		return checkKeywordsMetaTags;
	}
	public synchronized void setCheckKeywordsMetaTags(boolean checkKeywordsMetaTags) {
		this.checkKeywordsMetaTags = checkKeywordsMetaTags;
	}

	public synchronized int getDictionary() {
		return dictionary;
	}
	
	
	/**
	 * Sends the raw index with bounds 0 and 2, matching the three listed dictionaries, to the
	 * inherited constrainIntegerValue. setDictionary stores any int, so for a stored 5,
	 * getDictionary returns 5 while this method returns whatever constrainIntegerValue gives for 5
	 * within those bounds.
	 */
	public synchronized int getDictionaryConstrained() {
		return constrainIntegerValue(dictionary, 0, 2);
	}

	public synchronized void setDictionary(int dictionary) {
		this.dictionary = dictionary;
	}

	public synchronized boolean isIgnoreAllCapsWord() {
		return ignoreAllCapsWord;
	}

	public synchronized void setIgnoreAllCapsWord(boolean ignoreAllCapsWord) {
		this.ignoreAllCapsWord = ignoreAllCapsWord;
	}

	public synchronized boolean isIgnoreFirstLetterCapWord() {
		return ignoreFirstLetterCapWord;
	}

	public synchronized void setIgnoreFirstLetterCapWord(
			boolean ignoreFirstLetterCapWord) {
		this.ignoreFirstLetterCapWord = ignoreFirstLetterCapWord;
	}

	public synchronized boolean isIgnoreMixedCase() {
		return ignoreMixedCase;
	}

	public synchronized void setIgnoreMixedCase(boolean ignoreMixedCase) {
		this.ignoreMixedCase = ignoreMixedCase;
	}

	public synchronized boolean isIgnoreWordsWithDigits() {
		return ignoreWordsWithDigits;
	}

	public synchronized void setIgnoreWordsWithDigits(boolean ignoreWordsWithDigits) {
		this.ignoreWordsWithDigits = ignoreWordsWithDigits;
	}

	public synchronized boolean isIgnoreWordsWithNoChars() {
		return ignoreWordsWithNoChars;
	}

	public synchronized void setIgnoreWordsWithNoChars(boolean ignoreWordsWithNoChars) {
		this.ignoreWordsWithNoChars = ignoreWordsWithNoChars;
	}

	public synchronized boolean isIgnoreAddresses() {
		return ignoreAddresses;
	}

	public synchronized void setIgnoreAddresses(boolean ignoreAddresses) {
		this.ignoreAddresses = ignoreAddresses;
	}

	public synchronized boolean isIgnoreSingleLetterWords() {
		return ignoreSingleLetterWords;
	}

	public synchronized void setIgnoreSingleLetterWords(boolean ignoreSingleLetterWords) {
		this.ignoreSingleLetterWords = ignoreSingleLetterWords;
	}
}
