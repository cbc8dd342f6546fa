package com.lanmeren.main;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.StringEscapeUtils;

public class URLFinalizer
{
	private static TextUtils tu = new TextUtils();

	
	// From a given linkURL, baseURL and pageURL we calculate the finalized URL.
	//    baseURL: The URL given by a <BASE> tag in the page, used to resolve linkURL when present.
	//    pageURL: The URL of the page, used to resolve linkURL when baseURL is null.
	public static FinalizedURL finalizeURL(String baseURL, String pageURL, String linkURL)
	{
		// Converting a string like "&amp" to "&".
		// Note that the method name says Html but in reality this conversion works on any strings not merely Html formatted ones.
		linkURL = StringEscapeUtils.unescapeHtml4(linkURL);
		
		
		// Store info about the original use of the file protocol.
		boolean originalyFileProtocol = linkURL.toLowerCase().startsWith("file:/");

							
		URL url = null;
		try
		{		
			// Check for invalid protocol input. 
			Utils.checkProtocolSlashDirection(linkURL);
					

			// The link is resolved against the BASE tag URL when one exists, otherwise against the
			// page URL.
			if (baseURL == null)
				url = new URL(new URL(pageURL), linkURL);
			else
				url = new URL(new URL(baseURL), linkURL);			

		}
		catch (MalformedURLException malformedURLException)
		{				
			// Bad input is reported in the result rather than thrown. The link is returned already
			// unescaped.
			return new FinalizedURL(originalyFileProtocol, linkURL, malformedURLException, null);
		}


		// Fix the handling of file protocol.
		StringBuffer sb = new StringBuffer(url.toString());							
		if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
		{			
			if (sb.toString().toLowerCase().startsWith("file:/") && !sb.toString().toLowerCase().startsWith("file://"))
			{
				sb.insert(5, '/');
			}
		}
		else
		{
			// For mac must have extra /
			if (sb.toString().toLowerCase().startsWith("file:/") && !sb.toString().toLowerCase().startsWith("file://") && !sb.toString().toLowerCase().startsWith("file:///"))								
			{				
				sb = new StringBuffer("file:///" + sb.substring(6, sb.length()));										
			}			
		}
		
		String fixedURL = URLEncodingFixer.fixEncoding(sb.toString());


		// Remove the bookmark
		BookmarkTuple bookmarkTuple = URLFinalizer.removeURLBookmark(fixedURL, pageURL);
		return new FinalizedURL(originalyFileProtocol, bookmarkTuple.getUrlWithoutBookmark(), null, bookmarkTuple.getBookmark());		
	}
					
	
	// Takes as input a URL and breaks it into two Strings (inside BookmarkTuple). Now you can use 
	// 		bookmarkTuple.getURLWithoutBookmark() to find the URL's actual location.
	// or
	// 		bookmarkTuple.getBookmark() to find the URL's bookmark if present. null means no bookmark found.
	private static BookmarkTuple removeURLBookmark(String url, String pageURL)
	{
		// what we do here is remove everything after the # sign (including the #) but only if it was separated from the URL with no
		// additional forward slash sign /			
		boolean found = false;
		// hashPos ends at the last '#' in the URL.
		int hashPos = tu.findNextStringIgnoreQuotes(url, 0, "#"); 
		if (hashPos != -1) found = true;
		while (found == true)
		{
			int newHashPos = tu.findNextStringIgnoreQuotes(url, hashPos + 1, "#"); 
			if (newHashPos != -1) hashPos = newHashPos;
			else found = false;				
		}
		
		found = false;
		// slashPos ends at the last '/' in the URL.
		int slashPos = tu.findNextStringIgnoreQuotes(url, 0, "/"); 
		if (slashPos != -1) found = true;
		while (found == true)
		{
			int newSlashPos = tu.findNextStringIgnoreQuotes(url, slashPos + 1, "/"); 
			if (newSlashPos != -1) slashPos = newSlashPos;
			else found = false;				
		}
				
		if (slashPos != -1)
		{
			// if the # comes before the last forward slash then "ignore" the hash
			if (hashPos < slashPos) hashPos = -1;
		}
						
		String bookmark = (hashPos == -1 ? null : url.substring(hashPos, url.length()));
		// A lone # is not a bookmark.
		if (bookmark != null && bookmark.length() == 1)	bookmark = null;
		
		// A URL starting with '#' refers to the page itself, so the page URL is returned.
		if (hashPos == 0)
		{
			return new BookmarkTuple(pageURL, null);
		}
		else if (hashPos == -1)
		{
			return new BookmarkTuple(url, null);
		}
		else
		{
			return new BookmarkTuple(url.substring(0, hashPos), bookmark);     
		}
	}	    
}
