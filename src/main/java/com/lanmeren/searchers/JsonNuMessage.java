/*
 * Holds one message from a JSON validation result: its type, text, extract and a 1-based
 * line/column range. convertPositions turns that range into start and end character offsets within
 * the page text, leaving both at -1 when it cannot.
 */
package com.lanmeren.searchers;

public class JsonNuMessage
{
	public static final String TYPE_INFO = "info";
	public static final String TYPE_ERROR = "error";
	public static final String TYPE_NON_DOCUMENT_ERROR = "non-document-error";
	
	public String type;
	public String subtype;
	public String message;
	public String extract;
	public int offset;
	public String url;
	/**
	 * -1 marks a value the response did not supply.
	 */
	public int firstLine = -1;
	public int firstColumn = -1;
	public int lastLine = -1;
	public int lastColumn = -1;
	
	public int convertedStartPos = -1;
	public int convertedEndPos = -1;
	
	public String getType(){return type;}
	public String getMessage(){return message;}
	public int getFirstLine(){return firstLine;}
	public int getFirstColumn(){return firstColumn;}
	public int getLastLine(){return lastLine;}
	public int getLastColumn(){return lastColumn;}
	
	public void convertPositions(String page)
	{
		// A missing start falls back to the end position, giving a one-point range.
		if(firstLine == -1)
			firstLine = lastLine;
		if(firstColumn == -1)
			firstColumn = lastColumn;
		if(firstLine < 1 || firstColumn < 1 || lastLine < 1 || lastColumn < 1) //No data present
			return;
		int lineStartPos = 0;
		int nuLineNo = 1;
		while(convertedStartPos == -1 || convertedEndPos == -1)
		{
			if(nuLineNo == firstLine)
				convertedStartPos = lineStartPos + firstColumn - 1;
			if(nuLineNo == lastLine)
				convertedEndPos = lineStartPos + lastColumn;
			if(lineStartPos + 1 >= page.length())
				break;
			lineStartPos = page.indexOf("\n", lineStartPos) + 1;
			nuLineNo++;
		}
		// A zero-width range is widened by one character when there is room left in the page; any
		// range still empty or out of bounds is reset to -1.
		if(convertedStartPos == convertedEndPos && convertedStartPos < page.length())
			convertedEndPos++;
		if(convertedStartPos == convertedEndPos || convertedStartPos == -1 || convertedEndPos == -1 || convertedStartPos > page.length() || convertedEndPos > page.length())
		{
			convertedStartPos = -1;
			convertedEndPos = -1;
		}
	}
	
	public int getConvertedStartPos(){return convertedStartPos;}
	public int getConvertedEndPos(){return convertedEndPos;}
}
