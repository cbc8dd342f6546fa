package com.lanmeren.searchers;

/**
 * One error or warning from the css validator's report: the message text and the line it was
 * reported on (-1 when no line was given).
 */
public class CSSIssue
{
	private String description;
	private int line;

	public CSSIssue(String description, int line)
	{
		this.description = description;
		this.line = line;
	}

	public String getDescription()
	{
		return description;
	}

	public int getLine()
	{
		return line;
	}
}
