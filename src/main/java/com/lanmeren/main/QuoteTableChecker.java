/*
 * Single query for whether a given index lies inside quotes.
 */
package com.lanmeren.main;

public interface QuoteTableChecker
{
	public boolean isInsideQuotes(int index);
}
