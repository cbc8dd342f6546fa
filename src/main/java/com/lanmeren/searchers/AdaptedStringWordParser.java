package com.lanmeren.searchers;

import com.wintertree.ssce.StringWordParser;

/**
 * The sole purpose of this class is to allow access to the protected method
 * findWordStart in SSCE's (obscured by the obfuscator) class StringWordParser.
 * 
 */
class AdaptedStringWordParser extends StringWordParser
{
	/**
	 * Passes the text and flag straight to StringWordParser; this class adds no state of its own.
	 */
	public AdaptedStringWordParser(String text, boolean flag)
	{
  		super(text, flag);
	}
	// Widens access to the protected method findWordStart.
	public int findWordStart()
	{
	  	return super.findWordStart();
	}
}
