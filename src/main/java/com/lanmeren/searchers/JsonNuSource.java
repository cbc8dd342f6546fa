/*
 * Holds the source's code, type and encoding as plain public strings.
 */
package com.lanmeren.searchers;

public class JsonNuSource
{
	public String code;
	public String type;
	public String encoding;
}
