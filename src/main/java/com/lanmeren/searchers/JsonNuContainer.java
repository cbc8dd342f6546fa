/*
 * Holds one parsed JSON validation response: its list of messages, plus the URL, code and source
 * fields.
 */
package com.lanmeren.searchers;

import java.util.ArrayList;

public class JsonNuContainer
{
	public static final String TYPE_SUCCESS = "success";
	public static final String TYPE_FAILURE = "failure";
	public static final String TYPE_INDETERMINATE = "indeterminate";

	public ArrayList<JsonNuMessage> messages;
	
	public String url;
	public String code;
	public JsonNuSource source;
	
	public ArrayList<JsonNuMessage> getMessages(){return messages;}
}
