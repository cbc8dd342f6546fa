/*
 * Holds the result of one tidy run: the output HTML and whether Tidy reported errors it could not
 * recover from.
 */
package com.lanmeren.main;

public class TidyOutput 
{
	private boolean hasNoRecoverError;
	private String tidiedHTML;
	
	public TidyOutput (boolean _hasNoRecoverError,
					   String _tidiedHTML)
	{
		hasNoRecoverError = _hasNoRecoverError;
		tidiedHTML = _tidiedHTML;
	}
	
	public boolean hasNoRecoverError ()
	{
		return hasNoRecoverError;
	}
	
	public String getTidiedHTML ()
	{
		return tidiedHTML;
	}
}
