/*
 * Holds the sexual language check's single setting, a list of word numbers to ignore. It uses the
 * same int list PFD and synchronized accessors as the profanity settings.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

public class PSCheckTypeSexualLanguage extends PSCheckType {
		
	private List<Integer>	ignoreWords = new ArrayList<Integer>();
		
	/**
	 * constructor to add all fixups for this plugin
	 */
	public PSCheckTypeSexualLanguage() {		
		//add fixups
		addPFD(new PFD("ignoreWords", 0, "int", 1, "A list of the word numbers which should be ignored" ));
	}

	@Override
	public String getXMLNodeName() {
		return "sexualLanguage";
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller's edits change the setting
	 * directly.
	 */
	public synchronized List<Integer> getIgnoreWords() {
		return ignoreWords;
	}

	public synchronized void setIgnoreWords(List<Integer> ignoreWords) {
		this.ignoreWords = ignoreWords;
	}
	
	public synchronized void clearIgnoreWords() {
		this.ignoreWords.clear();
	}
	
	public synchronized void addIgnoreWords(Integer ignoreWord) {
		this.ignoreWords.add(ignoreWord);
	}	
}
