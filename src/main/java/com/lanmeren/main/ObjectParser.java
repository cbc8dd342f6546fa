/*
 * Collects the OBJECT elements whose type attribute starts with a given prefix. Each becomes an
 * HTMLObject holding the requested attribute values, whether it has fallback content, its start
 * position and the position just past its opening tag. The whole scan runs in the constructor
 * through a ParserPrep. While it runs, PARAM, MAP and EMBED tags are set to be temporarily
 * ignored, and that setting is removed at the end.
 */
package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

//Gets objects of object tag
public class ObjectParser {

	private List<HTMLObject> objects;

	public ObjectParser(ParserPrep parserPrep, String typeAttribName, String typeAttribContent, List<String> wantedAttribs) {

		objects = new ArrayList<HTMLObject>();
		// Ensures the ignore rules are added once, at the first well-formed object, and tells the
		// end of the constructor whether there is anything to remove.
		boolean temporaryIgnoreDone = false;

		//Process objects one at a time

		int pos = 0;
		while (pos != -1 && pos != parserPrep.getPageLength()-1) {

			pos = parserPrep.findNextString(pos, "<object ");
			int openTagClosePos = parserPrep.findNextString(pos, ">");
			// The closing tag is the first "</object" after this start, so for nested objects the
			// outer one's inner text runs only up to the inner closing tag.
			int closeTag = parserPrep.findNextString(pos, "</object");

			//Must have closing tag and valid order

			if (pos != -1 && openTagClosePos != -1 && closeTag != -1 && openTagClosePos < closeTag) {

				//Temporarily ignore other open tags

				if (!temporaryIgnoreDone) {
					temporaryIgnoreDone = true;
					parserPrep.temporarilyIgnoreUnwantedTags("<PARAM", ">");
					parserPrep.temporarilyIgnoreUnwantedTags("<MAP", "MAP>");
					parserPrep.temporarilyIgnoreUnwantedTags("<EMBED", "/EMBED>");
				}

				//Get type content

				int typeAttribPos = parserPrep.findNextString(pos, typeAttribName);
				boolean correctType = false;

				if (typeAttribPos < openTagClosePos) {
					String typeConent = parserPrep.getAttrib(typeAttribPos, openTagClosePos);
					if (typeConent != null && typeConent.startsWith(typeAttribContent)) correctType = true;
				}

				//Process if correct type

				if (correctType) {

					//Get attribs for this object

					List<String> attribs = new ArrayList<String>();

					// There is one entry per wanted name, in the same order, with null where the
					// attribute is missing or lies past the opening tag. This lets callers index
					// attribs like wantedAttribs; with ["data"] the list has size 1.
					for (int i=0; i<wantedAttribs.size(); i++) {
						int  attribPos = parserPrep.findNextString(pos, wantedAttribs.get(i));
						if (attribPos != -1 && attribPos < openTagClosePos) {
							attribs.add(parserPrep.getAttrib(attribPos, openTagClosePos));
						} else {
							attribs.add(null);
						}
					}

					//Check for alternative content by checking if text between open and close tags is not empty

					String stringBetweenOpenAndCloseTags = parserPrep.getPage().substring(openTagClosePos+1, closeTag);
					stringBetweenOpenAndCloseTags = new TextUtils().replaceAll(stringBetweenOpenAndCloseTags, '~', "").trim();
					boolean hasAltConent = (stringBetweenOpenAndCloseTags != null && stringBetweenOpenAndCloseTags.length() > 0);

					objects.add(new HTMLObject(attribs, hasAltConent, pos, openTagClosePos+1));

				}

			}

			if (pos != -1) pos++;

		}

		//Remove temporary tag ignore

		if (temporaryIgnoreDone) parserPrep.removeTemporaryTagIgnore();

	}

	public List<HTMLObject> getObjects() {return objects;}

	public static void main(String[] arg) {
		ParserPrep pp = new ParserPrep("<OBJECT data=\"image.jpg\" type=\"image/jpeg\"><PARAM name=\"size\" value=\"100\" valuetype=\"data\"><OBJECT data= type=\"image/gif\"><EMBED> name=\"size\" value=\"100\" valuetype=\"data\"</EMBED></OBJECT></OBJECT>8");
		List<String> wantedAttribs = new ArrayList<String>();
		wantedAttribs.add("data");
		ObjectParser op = new ObjectParser(pp, "type", "image", wantedAttribs);
		List<HTMLObject> objects = op.getObjects();
		for (int i=0; i<objects.size(); i++) {
			Main.println("***************************************************");
			Main.println(objects.get(i).toString());
		}

	}

}
