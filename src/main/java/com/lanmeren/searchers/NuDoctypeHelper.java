/*
 * Sorts a page's DOCTYPE declaration into one of the string constants below. It also maps those
 * constants, or settings strings such as "html 5" and "xhtml 1.0 strict", to a schema reference
 * list and a parser name. getDoctype pulls out and normalises the declaration through ParserPrep,
 * and the getSchema and getParser methods translate the result. No mapping method accepts
 * DOCTYPE_UNKNOWN or DOCTYPE_MISSING, so callers must handle those two cases first.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.Main;
import com.lanmeren.main.ParserPrep;

public class NuDoctypeHelper {

	public final static String DOCTYPE_HTML_5 = 				"html5";
	public final static String DOCTYPE_XHTML_1_0_STRICT = 		"xhtml_strict";
	public final static String DOCTYPE_XHTML_1_0_TRANSITIONAL = "xhtml_transitional";
	public final static String DOCTYPE_XHTML_1_0_FRAMESET = 	"xhtml_frameset";
	public final static String DOCTYPE_HTML_4_01_STRICT = 		"html_401_strict";
	public final static String DOCTYPE_HTML_4_01_TRANSITIONAL = "html_401_transitional";
	public final static String DOCTYPE_HTML_4_01_FRAMESET = 	"html_401_frameset";
	/**
	 * Returned when a declaration exists but matches none of the patterns in getDoctype.
	 */
	public final static String DOCTYPE_UNKNOWN = 				"unknown_doctype";
	public final static String DOCTYPE_MISSING = 				"missing_doctype";
	

	/**
	 * Each SCHEMA value is one string holding space-separated references; the HTML5 and XHTML5
	 * lists differ only in their first entry.
	 */
	public final static String SCHEMA_HTML5 = "http://s.validator.nu/html5-all.rnc http://s.validator.nu/html5/assertions.sch http://c.validator.nu/all/"; 
	public final static String SCHEMA_XHTML5 = "http://s.validator.nu/xhtml5-all.rnc http://s.validator.nu/html5/assertions.sch http://c.validator.nu/all/"; 
	public final static String SCHEMA_STRICT = "http://s.validator.nu/xhtml10/xhtml-strict.rnc http://c.validator.nu/table/ http://c.validator.nu/nfc/ http://c.validator.nu/unchecked/ http://c.validator.nu/usemap/";
	public final static String SCHEMA_TRANSITIONAL = "http://s.validator.nu/xhtml10/xhtml-transitional.rnc http://c.validator.nu/table/ http://c.validator.nu/nfc/ http://c.validator.nu/unchecked/ http://c.validator.nu/usemap/";
	public final static String SCHEMA_FRAMESET = "http://s.validator.nu/xhtml10/xhtml-frameset.rnc http://c.validator.nu/table/ http://c.validator.nu/nfc/ http://c.validator.nu/unchecked/ http://c.validator.nu/usemap/";
	
	/**
	 * Null, and no method here returns it.
	 */
	public final static String PARSER_FROM_CONTENT_TYPE =	null;
	public final static String PARSER_XML = 				"xml";
	public final static String PARSER_HTML5 = 				"html5";
	public final static String PARSER_HTML4 = 				"html4";
	public final static String PARSER_HTML4_TRANSITIONAL = 	"html4tr";
	
	/**
	 * Settings strings must match exactly, in lower case with single spaces; anything else,
	 * including a frameset value, throws IllegalStateException. A null argument throws
	 * NullPointerException from the first equals call. Both strict settings share one schema, and
	 * so do both transitional ones.
	 */
	public static String getSchemaForPSConstant(String psConstant){
		if (psConstant.equals("html 5")){
			return SCHEMA_HTML5;
		} else if (psConstant.equals("xhtml 5")){
			return SCHEMA_XHTML5;
		} else if (psConstant.equals("xhtml 1.0 strict") || psConstant.equals("html 4.01 strict")){
			return SCHEMA_STRICT;
		} else if (psConstant.equals("xhtml 1.0 transitional") || psConstant.equals("html 4.01 transitional")){
			return SCHEMA_TRANSITIONAL;		
		} else {
			throw new IllegalStateException("getSchemaForPSConstant was passed unkown psConstant: " + (psConstant == null ? "null" : psConstant));
		}
	}

	/**
	 * Unlike the schema lookup, HTML 4.01 strict and transitional get different parsers, while all
	 * three XHTML settings use the XML parser.
	 */
	public static String getParserForPSConstant(String psConstant){
		if (psConstant.equals("html 5")){
			return PARSER_HTML5;
		} else if (psConstant.equals("xhtml 5")){
			return PARSER_XML;
		} else if (psConstant.equals("xhtml 1.0 strict") || psConstant.equals("xhtml 1.0 transitional")){
			return PARSER_XML;
		} else if (psConstant.equals("html 4.01 strict")){
			return PARSER_HTML4;		
		}else if (psConstant.equals("html 4.01 transitional")){
			return PARSER_HTML4_TRANSITIONAL;		
		} else {
			throw new IllegalStateException("getParserForPSConstant was passed unkown psConstant: " + (psConstant == null ? "null" : psConstant));
		}
	}
	
	/**
	 * True for exactly the settings that getParserForPSConstant maps to PARSER_XML.
	 */
	public static boolean isXMLForPSConstant(String psConstant){
		return psConstant.equals("xhtml 5") || psConstant.equals("xhtml 1.0 strict") || psConstant.equals("xhtml 1.0 transitional");
	}

	/**
	 * setXMLForHTML5 matters only for DOCTYPE_HTML_5, where true selects the XHTML5 list. Frameset
	 * doctypes map to SCHEMA_FRAMESET here, although the settings-based lookup has no frameset
	 * case.
	 */
	public static String getSchemaForDoctypeConstant(String doctype, boolean setXMLForHTML5){
		
		if (doctype.equals(DOCTYPE_HTML_5)){
			String schema = setXMLForHTML5 ? SCHEMA_XHTML5 : SCHEMA_HTML5;
			Main.println("Using html 5 schema: " + schema);
			return schema; 
		} else if (doctype.equals(DOCTYPE_XHTML_1_0_STRICT) || doctype.equals(DOCTYPE_HTML_4_01_STRICT)){
			Main.println("Using (x)html strict schema: " + SCHEMA_STRICT);
			return SCHEMA_STRICT;
		} else if (doctype.equals(DOCTYPE_XHTML_1_0_TRANSITIONAL) || doctype.equals(DOCTYPE_HTML_4_01_TRANSITIONAL)){
			Main.println("Using (x)html transitional schema: " + SCHEMA_TRANSITIONAL);
			return SCHEMA_TRANSITIONAL;		
		} else if (doctype.equals(DOCTYPE_XHTML_1_0_FRAMESET) || doctype.equals(DOCTYPE_HTML_4_01_FRAMESET) ){
			Main.println("Using (x)html frameset schema: " + SCHEMA_FRAMESET);
			return SCHEMA_FRAMESET;		
		}  else {
			throw new IllegalStateException("getSchema was passed unkown doctype: " + (doctype == null ? "null" : doctype));
		}
	}

	
	public static String getParserForDoctypeConstant(String doctype, boolean setXMLForHTML5){
		if (doctype.equals(DOCTYPE_HTML_5)){
			String parser =  setXMLForHTML5 ? PARSER_XML : PARSER_HTML5;
			Main.println("Using html 5 parser: " + parser);
			return parser;
		} else if (doctype.equals(DOCTYPE_XHTML_1_0_STRICT) || doctype.equals(DOCTYPE_XHTML_1_0_TRANSITIONAL) || doctype.equals(DOCTYPE_XHTML_1_0_FRAMESET)){
			Main.println("Using " + "xml" + " parser: " + "xml");
			return PARSER_XML;
		} else if (doctype.equals(DOCTYPE_HTML_4_01_STRICT) || doctype.equals(DOCTYPE_HTML_4_01_FRAMESET)){
			Main.println("Using html 4 parser: " + PARSER_HTML4);
			return PARSER_HTML4;		
		}else if (doctype.equals(DOCTYPE_HTML_4_01_TRANSITIONAL)){
			Main.println("Using html 4 transitional parser: " + PARSER_HTML4_TRANSITIONAL);
			return PARSER_HTML4_TRANSITIONAL;		
		} else {
			throw new IllegalStateException("getParser was passed unkown doctype: " + (doctype == null ? "null" : doctype));
		}
	}

	
	public static boolean isXHTMLForDoctypeConstant(String doctype) {
		return doctype.equals(DOCTYPE_XHTML_1_0_STRICT) || doctype.equals(DOCTYPE_XHTML_1_0_TRANSITIONAL) || doctype.equals(DOCTYPE_XHTML_1_0_FRAMESET);  
	}

	public static String getDoctype(ParserPrep pp){
		
		String doctypeStringLc = getDoctypeStringLowerCase(pp);

		if (doctypeStringLc == null){
			return DOCTYPE_MISSING;
		}
		// Removing spaces, newlines and tabs lets the checks below ignore layout. Carriage returns
		// stay, so a declaration split by CR LF keeps one extra character and fails the length-14
		// test.
		doctypeStringLc = doctypeStringLc.replace(" ", "");
		doctypeStringLc = doctypeStringLc.replace("\n", "");
		doctypeStringLc = doctypeStringLc.replace("\t", "");
		
		// "<!DOCTYPE html>" lowercases and strips to "<!doctypehtml>", which is 9 + 5 = 14
		// characters ending in "html>".
		if (doctypeStringLc.length() == 14 && doctypeStringLc.endsWith("html>")){
			return DOCTYPE_HTML_5;
		}
		
		// This runs before the 4.01 test because XHTML declarations also contain "html". Within
		// each group, "strict" wins over "transitional" and "frameset" when more than one appears.
		// A declaration matching neither group's words ends as DOCTYPE_UNKNOWN.
		if (doctypeStringLc.contains("xhtml") && doctypeStringLc.contains("1.0")){
			if (doctypeStringLc.contains("strict")){
				return DOCTYPE_XHTML_1_0_STRICT;
			} else if (doctypeStringLc.contains("transitional")){
				return DOCTYPE_XHTML_1_0_TRANSITIONAL;
			} else if (doctypeStringLc.contains("frameset")){
				return DOCTYPE_XHTML_1_0_FRAMESET;
			}
		}
		
		// The HTML 4.01 strict public identifier has no "strict" word, but its DTD file name
		// strict.dtd supplies one.
		if (doctypeStringLc.contains("html") && doctypeStringLc.contains("4.01")){
			if (doctypeStringLc.contains("strict")){
				return DOCTYPE_HTML_4_01_STRICT;
			} else if (doctypeStringLc.contains("transitional")){
				return DOCTYPE_HTML_4_01_TRANSITIONAL;
			} else if (doctypeStringLc.contains("frameset")){
				return DOCTYPE_HTML_4_01_FRAMESET;
			}
		}
		
		return DOCTYPE_UNKNOWN;
	}
	
	
	private static String getDoctypeStringLowerCase(ParserPrep pp) {
		
		// Searches from the start of the page; a missing opening text or a missing closing >
		// yields null, which getDoctype turns into DOCTYPE_MISSING.
		int oldDocTypeStart = pp.findNextString(0, "<!DOCTYPE");
		if (oldDocTypeStart == -1) return null;
		int oldDocTypeEnd = pp.findNextString(oldDocTypeStart, ">");
		if (oldDocTypeEnd == -1) return null;
		
		// The substring includes the closing >, which the 14-character HTML5 test relies on.
		return pp.getPage().substring(oldDocTypeStart, oldDocTypeEnd + 1).toLowerCase();
	}
	
	
	/**
	 * Prints the class of each sample: seven standard declarations, then text with no declaration
	 * (missing_doctype), then a declaration naming no known type (unknown_doctype).
	 */
	public static void main(String[] args){
		System.out.println(getDoctype(new ParserPrep("<!DOCTYPE html>")));
		System.out.println(getDoctype(new ParserPrep("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">")));
		System.out.println(getDoctype(new ParserPrep("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">")));
		System.out.println(getDoctype(new ParserPrep("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">")));
		System.out.println(getDoctype(new ParserPrep("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">")));
		System.out.println(getDoctype(new ParserPrep("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">")));
		System.out.println(getDoctype(new ParserPrep("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">")));
		System.out.println(getDoctype(new ParserPrep("xxx")));
		System.out.println(getDoctype(new ParserPrep("<!DOCTYPE edferfref >")));
	}
	
}
