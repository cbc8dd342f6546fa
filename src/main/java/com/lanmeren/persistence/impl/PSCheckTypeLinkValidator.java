/*
 * Holds the link validator check's settings and registers each field through addPFD under the
 * "linkValidator" node name. The constructor first fills ignoreHTTPCodes from the code table in
 * Utils, leaving out 404 and 410, and then registers the fields. The add and remove methods change
 * that same list in place, and all accessors are synchronized on the instance.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings for the LinkValidator check
 *
 */
public class PSCheckTypeLinkValidator extends PSCheckType
{
	private boolean findMalforedURLs = true;
	private boolean findDownloadExceptions = true;
	private boolean findMissingBookmarks = false;
	/**
	 * Filled in the constructor by addCodeHTTPCodeIgnores with code strings taken from the first
	 * column of the Utils table.
	 */
	private List<String> ignoreHTTPCodes = new ArrayList<String>();		
	private boolean trawlPagesWithText = false;
	/**
	 * Starts as null and stays null until setTrawlPagesText is called, so readers of
	 * getTrawlPagesText must allow for no search text even when trawlPagesWithText is true.
	 */
	private String  trawlPagesText = null;
	private boolean trawlPagesWithTextCaseSense = false;
	private boolean followRedirects = true;     //default = true (follow)
	private boolean showErrorForMaxRedirects = true;  //default = true (show as problem)
	private boolean showErrorForTimeouts = true;      //default = true (show as problem)
	
	public PSCheckTypeLinkValidator()
	{
		addCodeHTTPCodeIgnores();   //Default is to ignore every http error code except 404 & 410
		addPFD( new PFD("findMalforedURLs"               , 0 ,"boolean" , 0, "If false malformed URLS will be ignored") );
		addPFD( new PFD("findDownloadExceptions"         , 0 ,"boolean" , 0, "If false exception captured when downloading a link will be ignored") );
		addPFD( new PFD("findMissingBookmarks"           , 0 ,"boolean" , 0, "If false missing bookmarks (anchors) will be ignored") );
		// This is the only field here registered with 1 as the fourth PFD argument, and it is also
		// the only list-valued field.
		addPFD( new PFD("ignoreHTTPCodes"                , 0 ,"String"  , 1, "A list of http error codes to be ignored") );
		addPFD( new PFD("trawlPagesWithText"             , 0 ,"boolean" , 0, "If true linked pages will be checked for specific error text") );
		addPFD( new PFD("trawlPagesText"                 , 0 ,"String"  , 0, "The search terms for specific error text") );
		addPFD( new PFD("trawlPagesWithTextCaseSense"    , 0 ,"boolean" , 0, "If true the search terms for specific error text will be used case sensitively") );
        addPFD( new PFD("followRedirects"                , 0 ,"boolean" , 0, "If true the validator will follow redirects, if false redirects will be shown as errors") );
        addPFD( new PFD("showErrorForMaxRedirects"       , 0 ,"boolean" , 0, "If true the validator show an error if the maximum redirection count has been exceeded") );
        // Registered with 1 as the second argument, where every other field in this constructor
        // passes 0.
        addPFD( new PFD("showErrorForTimeouts"           , 1 ,"boolean" , 0, "If true the validator show an error if the download timed out") );
	}
	@Override
	public String getXMLNodeName()
	{
		return "linkValidator";
	}
	
	/**
	 * Copies element 0 of each row from Utils.getHTTPErrorCodes into ignoreHTTPCodes, skipping
	 * "404" and "410"; with an empty table the list stays empty. It appends to the existing list,
	 * so a second call would add each code twice.
	 */
	private void addCodeHTTPCodeIgnores()
	{
		Utils utils = new Utils();
		String[][] allCodes = utils.getHTTPErrorCodes();
		for(int i=0; i<allCodes.length; i++)
		{
			String code = allCodes[i][0];
			if(code.equals("404"))
			{
				continue;
			}
			if(code.equals("410"))
			{
				continue;
			}
			ignoreHTTPCodes.add(code);
		}
		
	}
	
	
	
	
	/**
	 * @return the findMalforedURLs
	 */
	public synchronized boolean isFindMalforedURLs()
	{
		return findMalforedURLs;
	}
	/**
	 * @param findMalforedURLs the findMalforedURLs to set
	 */
	public synchronized void setFindMalforedURLs(boolean findMalforedURLs)
	{
		this.findMalforedURLs = findMalforedURLs;
	}
	/**
	 * @return the findDownloadExceptions
	 */
	public synchronized boolean isFindDownloadExceptions()
	{
		return findDownloadExceptions;
	}
	/**
	 * @param findDownloadExceptions the findDownloadExceptions to set
	 */
	public synchronized void setFindDownloadExceptions(boolean findDownloadExceptions)
	{
		this.findDownloadExceptions = findDownloadExceptions;
	}
	/**
	 * @return the findMissingBookmarks
	 */
	public synchronized boolean isFindMissingBookmarks()
	{
		return findMissingBookmarks;
	}
	/**
	 * @param findMissingBookmarks the findMissingBookmarks to set
	 */
	public synchronized void setFindMissingBookmarks(boolean findMissingBookmarks)
	{
		this.findMissingBookmarks = findMissingBookmarks;
	}
	/**
	 * @return the ignoreHTTPCodes
	 */
	public synchronized List<String> getIgnoreHTTPCodes()
	{
		// Returns the list object itself rather than a copy, so changes a caller makes to it
		// change these settings directly.
		return ignoreHTTPCodes;
	}
	/**
	 * @param ignoreHTTPCodes the ignoreHTTPCodes to set
	 */
	public synchronized void setIgnoreHTTPCodes(List<String> ignoreHTTPCodes)
	{
		// Keeps the given list reference; later addIgnoreHTTPCodes and removeIgnoreHTTPCodes calls
		// modify that list.
		this.ignoreHTTPCodes = ignoreHTTPCodes;
	}
	public synchronized void removeIgnoreHTTPCodes(String string)
	{
		// Calls List.remove(Object), so only the first equal entry is removed, and a code not in
		// the list leaves it unchanged.
		this.ignoreHTTPCodes.remove(string);
	}		
	public synchronized void addIgnoreHTTPCodes(String string)
	{
		// Appends without checking for an existing entry, so adding "500" twice stores it twice,
		// and a single removeIgnoreHTTPCodes call then leaves one copy.
		this.ignoreHTTPCodes.add(string);
		
	}
	public synchronized boolean isTrawlPagesWithText()
	{
		return trawlPagesWithText;
	}
	public synchronized void setTrawlPagesWithText(boolean trawlPagesWithText)
	{
		this.trawlPagesWithText = trawlPagesWithText;
	}
	public synchronized String getTrawlPagesText()
	{
		return trawlPagesText;
	}
	public synchronized void setTrawlPagesText(String trawlPagesText)
	{
		this.trawlPagesText = trawlPagesText;
	}
	public synchronized boolean isTrawlPagesWithTextCaseSense()
	{
		return trawlPagesWithTextCaseSense;
	}
	public synchronized void setTrawlPagesWithTextCaseSense(boolean trawlPagesWithTextCaseSense)
	{
		this.trawlPagesWithTextCaseSense = trawlPagesWithTextCaseSense;
	}
    
    public synchronized boolean isFollowRedirects() {
        return followRedirects;
    }
    
    public synchronized void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }
    
    public synchronized boolean isShowErrorForMaxRedirects() {
        return showErrorForMaxRedirects;
    }
    
    public synchronized void setShowErrorForMaxRedirects(
            boolean showErrorForMaxRedirects) {
        this.showErrorForMaxRedirects = showErrorForMaxRedirects;
    }
    
    public synchronized boolean isShowErrorForTimeouts() {
        return showErrorForTimeouts;
    }
    
    public synchronized void setShowErrorForTimeouts(boolean showErrorForTimeouts) {
        this.showErrorForTimeouts = showErrorForTimeouts;
    }


	
}
