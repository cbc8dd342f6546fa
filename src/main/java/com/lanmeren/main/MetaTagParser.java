/*
 * Finds the first META tag whose NAME value equals a given name, ignoring case, and returns its
 * CONTENT value through ParserPrep's attribute helpers, or null if no such tag is found. After a
 * match with non-empty content it also records where that content text occurs, for
 * getLastParsedPos.
 */
package com.lanmeren.main;

public class MetaTagParser {

	private ParserPrep parserPrep;
	private int lastStartPos;

	public MetaTagParser(ParserPrep _parserPrep) {
		parserPrep = _parserPrep;
		lastStartPos = -1;
	}

	public String parse(String nameToFind) {

		int startPos = 0;

		while (startPos < parserPrep.getPageLength()-1 && startPos != -1) {

			startPos = parserPrep.findNextString(startPos, "<META ");
			int namePos = parserPrep.findNextString(startPos, " NAME");
			int contentPos = parserPrep.findNextString(startPos, " CONTENT");
			int endPos = parserPrep.findNextString(startPos, ">");

			// Requiring NAME and CONTENT before the next '>' stops attributes of a later tag from
			// being paired with this one.
			if (startPos != -1 && namePos != -1 && contentPos != -1 && namePos < endPos && contentPos < endPos) {

				//Get name attribute

				String name = parserPrep.getAttrib(namePos, endPos);
				if (name == null || !name.equalsIgnoreCase(nameToFind)) {
					if (startPos != -1) startPos++;
					continue;
				}

				//We have correct meta tag

				String content = parserPrep.getAttribWithReturns(contentPos, endPos);

				//Update last start position
				if (content != null && content.length() > 0) lastStartPos = parserPrep.findNextString(contentPos, content, true);

				return content;

			}

			if (startPos != -1) startPos++;

		}

		//Not found

		return null;

	}

	public int getLastParsedPos() {return lastStartPos;}

	public static void main(String[] arg) {
		ParserPrep pp = new ParserPrep("owj <META NAME='description' CONTENT=''> fkjn");
		MetaTagParser parser = new MetaTagParser(pp);
		String content = parser.parse("description");
		if (content != null) {
			Main.println("Content: *" + content + "*");
		} else {
			Main.println("Null returned");
		}
	}

}
