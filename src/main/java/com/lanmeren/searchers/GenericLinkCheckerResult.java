package com.lanmeren.searchers;

import com.lanmeren.main.PageWrapper;

/**
 *  A data object (a class to store and retrieve the results obtained by the {@link GenericLinkChecker})
 * */
class GenericLinkCheckerResult
{
	//Whether the link's content was downloaded without a problem being found
	private boolean gotContentOK;
	
	//The downloaded page, or null if nothing was downloaded
	private PageWrapper pw;
	
	
	/**
	 * gotContentOK is true only when every check passed. pw can be non-null even when it is false.
	 */
	public GenericLinkCheckerResult(boolean gotContentOK, PageWrapper pw)
	{
		this.gotContentOK = gotContentOK;
		this.pw = pw;
	}

	public boolean isGotContentOK() {
		return gotContentOK;
	}

	public PageWrapper getPw() {
		return pw;
	}
	
}
