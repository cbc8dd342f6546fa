/*
 * Holds the result of processing a URL: the string, whether it first used the file protocol, any
 * MalformedURLException met, and a bookmark. The constructor sets every field once and the getters
 * only read them.
 */
package com.lanmeren.main;

import java.net.MalformedURLException;

public class FinalizedURL
{
	private boolean originalyFileProtocol;
	private String url;
	private MalformedURLException malformedURLException;
	private String bookmark;

	public FinalizedURL(boolean originalyFileProtocol, String url,
				   		MalformedURLException malformedURLException,
				   		String bookmark)
	{
		this.originalyFileProtocol = originalyFileProtocol;
		this.url = url;
		this.malformedURLException = malformedURLException;
		this.bookmark = bookmark;
	}

	public boolean isOriginalyFileProtocol()
	{
		return originalyFileProtocol;
	}

	public String getUrl()
	{
		return url;
	}

	public MalformedURLException getMalformedURLException()
	{
		return malformedURLException;
	}

	public String getBookmark()
	{
		return bookmark;
	}
}
