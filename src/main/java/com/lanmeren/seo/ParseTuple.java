/*
 * Holds a parsed string with its start and end positions.
 */
package com.lanmeren.seo;

public class ParseTuple
{
	public String string;
	public int startPos, endPos;
	public ParseTuple(String string, int startPos, int endPos)
	{
		this.string = string;
		this.startPos = startPos;
		this.endPos = endPos;
	}
}
