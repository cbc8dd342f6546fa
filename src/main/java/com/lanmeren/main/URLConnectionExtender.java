package com.lanmeren.main;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/*
 * A hidden way of accessing a protected method of URLConnection.
 */
class URLConnectionExtender extends URLConnection
{
	/**
	 * Only there so the class can be created; no connection is ever opened.
	 */
	public URLConnectionExtender(URL url)
	{
		super(url);
	}
	
	//must implement abstract method. does nothing. just to be able to create an instance.
	public void connect(){}
	
	
	// public gateway to protected method guessContentTypeFromName
	public static String guessContentTypeFromName(String stringURL, int dummy) throws IOException
	{
		// The unused int keeps this overload apart from the inherited one-argument method called
		// below. Only the file part (path and query) is examined. A malformed string throws
		// MalformedURLException.
		URL url = new URL(stringURL);
		return URLConnectionExtender.guessContentTypeFromName(url.getFile());		
	}	
}
