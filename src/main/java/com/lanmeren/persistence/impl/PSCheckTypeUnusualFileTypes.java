/*
 * Holds the list of filename endings that the unusual file type check flags. The constructor
 * registers one String list PFD and then seeds the list with defaults such as .doc, .exe and .mp3.
 * The synchronized accessors work on whichever list is stored, whether the defaults or one set by
 * the caller.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

public class PSCheckTypeUnusualFileTypes extends PSCheckType {
	/**
	 * Each default entry is lower case and starts with a dot. addUnusualExtensions performs no
	 * such checks and allows duplicates.
	 */
	private List<String> unusualExtensions = new ArrayList<String>();
	
	
	public PSCheckTypeUnusualFileTypes() {
		
		//add fixups
		
		addPFD(new PFD("unusualExtensions", 0, "String", 1, "The filename endings to will flag as unusual" ));
		
		//add default unusual extensions
				
		unusualExtensions.add(".xls");
		unusualExtensions.add(".doc");
		unusualExtensions.add(".ppt");
		unusualExtensions.add(".ade");
		unusualExtensions.add(".adp");
		unusualExtensions.add(".app");
		unusualExtensions.add(".bas");
		unusualExtensions.add(".bat");
		unusualExtensions.add(".chm");
		unusualExtensions.add(".cmd");
		unusualExtensions.add(".cpl");
		unusualExtensions.add(".crt");
		unusualExtensions.add(".exe");
		unusualExtensions.add(".fxp");
		unusualExtensions.add(".hlp");
		unusualExtensions.add(".hta");
		unusualExtensions.add(".inf");
		unusualExtensions.add(".ins");
		unusualExtensions.add(".isp");
		unusualExtensions.add(".lnk");
		unusualExtensions.add(".mda");
		unusualExtensions.add(".mdb");
		unusualExtensions.add(".mde");
		unusualExtensions.add(".mdt");
		unusualExtensions.add(".mdw");
		unusualExtensions.add(".mdz");
		unusualExtensions.add(".msc");
		unusualExtensions.add(".msi");
		unusualExtensions.add(".msp");
		unusualExtensions.add(".mst");
		unusualExtensions.add(".ops");
		unusualExtensions.add(".pcd");
		unusualExtensions.add(".pif");
		unusualExtensions.add(".prf");
		unusualExtensions.add(".prg");
		unusualExtensions.add(".reg");
		unusualExtensions.add(".scf");
		unusualExtensions.add(".scr");
		unusualExtensions.add(".sct");
		unusualExtensions.add(".shb");
		unusualExtensions.add(".shs");
		unusualExtensions.add(".url");
		unusualExtensions.add(".vb");
		unusualExtensions.add(".vbe");
		unusualExtensions.add(".vbs");
		unusualExtensions.add(".wsc");
		unusualExtensions.add(".wsf");
		unusualExtensions.add(".wsh");
		unusualExtensions.add(".mp3");
		unusualExtensions.add(".wma");
		unusualExtensions.add(".wav");
		unusualExtensions.add(".ogg");
	}

	@Override
	public String getXMLNodeName() {
		return "unusualFileTypes";
	}

	public synchronized List<String> getUnusualExtensions() {
		return unusualExtensions;
	}

	/**
	 * Replaces the whole list, defaults included, with the caller's list object.
	 */
	public synchronized void setUnusualExtensions(List<String> allowedExtensions) {
		this.unusualExtensions = allowedExtensions;
	}
	
	/**
	 * Clears the stored list in place, removing the seeded defaults as well, so a list fetched
	 * earlier through getUnusualExtensions is emptied too.
	 */
	public synchronized void clearUnusualExtensions() {
		this.unusualExtensions.clear();
	}
	
	public synchronized void addUnusualExtensions(String extension) {
		this.unusualExtensions.add(extension);
	}
}
