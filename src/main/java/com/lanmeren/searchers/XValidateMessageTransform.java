/*
 * Turns XML validator warning strings into short user-facing messages, plus an HTML info text that
 * names the DTD in use. transform tests the warning against known phrasings in a fixed order and
 * stores it in a field that the private handlers read. It then dispatches to one handler, which
 * pulls tag or attribute names out by quote positions and builds both texts. Handlers mark tag
 * names through addTagMarkup, which links names found in the static help set and escapes the rest.
 * The info text is kept in a field, so getInfoText returns the one from the latest transform call,
 * or null before any call.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.TextUtils;

import java.util.HashSet;

/**
 * Translates XHTML validation warnings into readable messages.
 */

public class XValidateMessageTransform
{
	/**
	 * Null until the first transform call; each call replaces it, and getInfoText hands it out as
	 * is.
	 */
	private String infoText = null;
	/**
	 * Set first in transform so every handler can parse the current warning without taking a
	 * parameter.
	 */
	private String original = null;
	private TextUtils tu = new TextUtils();
	/**
	 * Named in the opening sentence of every info text.
	 */
	private String dtdName;
	
	
	/* ************** XHTML-to-English Translation of Warnings ******************/
	
	public XValidateMessageTransform(String _dtdName)
	{
		dtdName = _dtdName;
	}
	
	/*
	 * If not recognized the original will be returned
	 */
	public String transform(String _original)
	{
		original = _original;
		
		System.out.println("Original warning: *" + original + "*");
		
		// Each test pairs a fixed prefix with a fixed inner or trailing phrase; the first match
		// returns, and the tests after it are not tried.
		if (original.startsWith("Element type \"") && original.endsWith("\" must be declared."))
			return nonExistantTag();
		if (original.startsWith("Attribute \"") && original.indexOf("must be declared for element type \"") != -1)
			return nonExistantAttribute();
		// This check must stay before the next one: an incomplete-content warning also contains
		// "must match", so swapping them would send it to unexpectedInnerTag.
		if (original.startsWith("The content of element type \"") && original.indexOf("is incomplete, it must match \"") != -1)
			return tagWithMissingContent();
		if (original.startsWith("The content of element type \"") && original.indexOf("must match") != -1)
			return unexpectedInnerTag();
		if (original.startsWith("The element type \"") && original.indexOf("must be terminated by the matching end-tag \"") != -1)
			return noMatchingEndTag();
		if (original.startsWith("Attribute \"") && original.indexOf("is required and must be specified for element type \"") != -1)
			return missingRequiredAttribute();
		// The fixed-text warnings carry no names, so exact equality is enough to recognize them.
		if (original.equals("The entity name must immediately follow the '&' in the entity reference."))
			return unescapedAmpersand();
		if (original.startsWith("Document root element \"") && (original.indexOf("must match DOCTYPE root \"") != -1))
			return unexpectedStartingTag();
		if (original.equals("XML document structures must start and end within the same entity."))
			return didntStartAndEndTheSameWay();
		if (original.equals("The content of elements must consist of well-formed character data or markup."))
			return invalidTag();
		if (original.equals("Comment must start with \"<!--\"."))
			return invalidOpenComment();
		
		// An unrecognized warning still gets an info text, with its angle brackets escaped by
		// createInfoText, and is returned unchanged.
		createInfoText(original);
		
		return original;
	}
	
	/**
	 * Cuts the name out between the fixed prefix and suffix: in "Element type \"h4\" must be
	 * declared." the prefix is 14 characters and the suffix 19, so the 35-character warning yields
	 * substring(14, 16), which is "h4".
	 */
	private String nonExistantTag()
	{		
		/*
		 * E.g., - Element type "h4" must be declared.
		 */
		
		String tagName = original.substring("Element type \"".length(), (original.length() - "\" must be declared.".length()));
		
		// &lt; and &gt; contain no literal angle brackets, so createInfoText leaves them alone and
		// they render as brackets around the name.
		String newMessage = "There is no &lt;" + tagName + "&gt; tag.";
		
		createInfoText(newMessage);
		
		return newMessage;
	}
	
	private String tagWithMissingContent()
	{
		/*
		 * E.g., the content of element type "title" is [...]
		 */
		
		int quote1Pos = original.indexOf("\"", 0);
		// The name is whatever lies between the first two double quotes; anything after them is
		// ignored.
		int quote2Pos = original.indexOf("\"", quote1Pos + 1);
		
		String tagName = original.substring(quote1Pos + 1, quote2Pos);
		
		String newMessage = "The tag " + addTagMarkup(tagName) + " requires extra content.";
		
		createInfoTextHTML(newMessage);
		
		return newMessage;
	}
	
	private String nonExistantAttribute()
	{
		/*
		 * E.g., Attribute "lang" must be declared for element type "table".
		 */
		
		int quote1Pos = original.indexOf("\"", 0);
		int quote2Pos = original.indexOf("\"", quote1Pos + 1);
		int quote3Pos = original.indexOf("\"", quote2Pos + 1);
		// Quotes one and two enclose the attribute name, quotes three and four the tag name: in
		// Attribute "lang" must be declared for element type "table". the first pair sits at 10
		// and 15, giving "lang".
		int quote4Pos = original.indexOf("\"", quote3Pos + 1);
		
		String attributeName = original.substring(quote1Pos + 1, quote2Pos);
		String tagName = original.substring(quote3Pos + 1, quote4Pos);
		
		// The message already holds entities and possibly a link, so it goes to
		// createInfoTextHTML, which does not escape it again.
		String newMessage = "There is no \"" + escapeMarkup(attributeName) + "\" attribute for the " + addTagMarkup(tagName) + " tag.";
		
		createInfoTextHTML(newMessage);
		
		return newMessage;
	}

	
	
	private String unexpectedInnerTag()
	{
		/*
		 * E.g., - The content of element type "table" must match "(table*)", with table-* used repetitively in any order.
		 * 		   The content of element type "div" must match "(#PCDATA|table|*)".
		 */
		
		// Find tag name/ find 2nd quote
		int closingQuoteIndex = original.indexOf("\"", 0);
		closingQuoteIndex = original.indexOf("\"", closingQuoteIndex + 1);
		
		// 29 is the length of the prefix "The content of element type \"" tested in transform, so
		// the name starts just after its opening quote; for "div" the closing quote is at 32,
		// giving substring(29, 32).
		String tagName = original.substring(29, closingQuoteIndex);
		
		String newMessage = "Unexpected tag found inside " + addTagMarkup(tagName) + " tag.";
		
		createInfoTextHTML(newMessage);
		
		return newMessage;
	}
	
	private String noMatchingEndTag()
	{
		/*
		 * E.g., - The element type "td" must be terminated by the matching end-tag "</td>".
		 */
		
		int quote1Pos = original.indexOf("\"", 0);
		// In The element type "td" must be terminated... the quotes sit at 17 and 20, so the name
		// is substring(18, 20), "td".
		int quote2Pos = original.indexOf("\"", quote1Pos + 1);
		
		String tagName = original.substring(quote1Pos + 1, quote2Pos);
		
		// &#60;/ and &#62; make the required end tag show literally in the rendered text.
		String newMessage = "The " + addTagMarkup(tagName) + " tag must be closed with &#60;/" + escapeMarkup(tagName) + "&#62;";
		
		createInfoTextHTML(newMessage);
		
		return newMessage;
	}
	
	private String missingRequiredAttribute()
	{
		/*
		 * E.g., - Attribute "value" is required and must be specified for element type "param".
		 */
		
		int quote1Pos = original.indexOf("\"", 0);
		int quote2Pos = original.indexOf("\"", quote1Pos + 1);
		int quote3Pos = original.indexOf("\"", quote2Pos + 1);
		// Same four-quote layout as nonExistantAttribute: the attribute name comes first, then the
		// tag name.
		int quote4Pos = original.indexOf("\"", quote3Pos + 1);
		
		String attributeName = original.substring(quote1Pos + 1, quote2Pos);
		String tagName = original.substring(quote3Pos + 1, quote4Pos);
		
		String newMessage = "The attribute \"" + escapeMarkup(attributeName) + "\" is required for the " + addTagMarkup(tagName) + " tag.";
		
		createInfoTextHTML(newMessage);
		
		return newMessage;
		
	}
	
	/**
	 * "&amp;amp;" passes through createInfoText untouched, because only angle brackets are escaped
	 * there. It shows as "&amp;" when rendered.
	 */
	private String unescapedAmpersand()
	{
		String newMessage = "Ampersand (&) should be escaped, use &amp;amp;";
		
		createInfoText(newMessage);
		
		return newMessage;
	}
	
	private String unexpectedStartingTag()
	{
		/*
		 * Esp right at the start, get the warning, "Document root element "test", must match DOCTYPE root "html"."
		 */
		
		String newMessage = "Opening tag should be " + addTagMarkup("html");
		
		// The names in the warning are not parsed; the message always points to html as the root.
		createInfoTextHTML(newMessage);
		
		return newMessage;
	}
	
	private String didntStartAndEndTheSameWay()
	{
		String newMessage = "XHTML Documents should end in the same way they started";
		
		// The hint goes only into the info text; the returned message stays the short sentence.
		createInfoTextHTML(newMessage + "<BR> Hint: Check the correct opening tag (" + addTagMarkup("html") + ") was used.");
		
		return newMessage;
	}
	
	private String invalidTag()
	{
		String newMessage = "Invalid tag found";
		
		// As above, the returned message omits the hint that the info text carries.
		createInfoTextHTML(newMessage + "<BR> Hint: Check for empty tags (&lt;&gt;) and tags which contain invalid characters.");
		
		return newMessage;
	}
	
	private String invalidOpenComment()
	{
		/*
		 * E.g., Comment must start with "<!--".  
		 */
		
		String newMessage = "Comment must start with \"&lt;!--\"";
		
		createInfoTextHTML(newMessage);
		
		return newMessage;
	}
	
	private void createInfoText(String message)
	{
		StringBuffer text = new StringBuffer();
		// Literal < and > in the message become &#60; and &#62; so raw warning text shows as text;
		// existing entities and & pass through untouched.
		text.append("While validating as " + dtdName + 
				", the following error was found: <BR>" + replaceOpenCloseBraces(message));
		
		infoText = text.toString();
	}
	
	private void createInfoTextHTML(String message)
	{
		StringBuffer text = new StringBuffer();
		text.append("While validating as " + dtdName + ", the following error was found:<BR>");
		// The message is appended without escaping, because callers already embed escaped names,
		// links and <BR> in it.
		infoText = text.toString() + message;
	}
	
	private String replaceOpenCloseBraces(String message)
	{
		message = tu.replaceAll(message, '<', "&#60;");
		message = tu.replaceAll(message, '>', "&#62;");
		
		return message;
	}
	
	private String escapeMarkup(String text)
	{
		// '&' must be replaced first. Otherwise the '&' in the entities added by the later
		// replacements would be escaped again, turning "&#60;" into "&#38;#60;".
		text = tu.replaceAll(text, '&', "&#38;");
		text = replaceOpenCloseBraces(text);
		text = tu.replaceAll(text, '"', "&#34;");
		
		return text;
	}
	
	/**
	 * Encloses the tag name in escaped angle brackets. If help exists for the tag,
	 * the result is wrapped in a link to that help.
	 */
	private String addTagMarkup(String tag)
	{
		// The lookup is lowercased because the set holds lowercase names, so "TD" also gets a
		// link; names not in the set go through escapeMarkup instead.
		if (tagsWithHelp.contains(tag.toLowerCase()))
			return "<a href=\"http://taghelp.example/TagHelpServlet/TagHelpServlet?tag=" + tag + "\">&#60;" + tag + "&#62;</a>";
		else
			return "&#60;" + escapeMarkup(tag) + "&#62;";
	}
	
	public String getInfoText()
	{
		// Reflects only the most recent transform call.
		return infoText;
	}
	
	/*
	 * Hashset of tags that can be got help on
	 */
	private static HashSet<String> tagsWithHelp = new HashSet<String>();
	
	/**
	 * Runs once when the class loads; the set is shared by all instances and only read afterwards,
	 * by addTagMarkup.
	 */
	static
	{
		// Entries are lowercase to match the lowercased lookup; "!doctype" lets a DOCTYPE name be
		// linked too.
		tagsWithHelp.add("!doctype");
		tagsWithHelp.add("a");
		tagsWithHelp.add("abbr");
		tagsWithHelp.add("acronym");
		tagsWithHelp.add("address");
		tagsWithHelp.add("applet");
		tagsWithHelp.add("area");
		tagsWithHelp.add("b");
		tagsWithHelp.add("base");
		tagsWithHelp.add("basefont");
		tagsWithHelp.add("bdo");
		tagsWithHelp.add("big");
		tagsWithHelp.add("blockquote");
		tagsWithHelp.add("body");
		tagsWithHelp.add("br");
		tagsWithHelp.add("button");
		tagsWithHelp.add("caption");
		tagsWithHelp.add("center");
		tagsWithHelp.add("cite");
		tagsWithHelp.add("code");
		tagsWithHelp.add("col");
		tagsWithHelp.add("colgroup");
		tagsWithHelp.add("dd");
		tagsWithHelp.add("del");
		tagsWithHelp.add("dir");
		tagsWithHelp.add("div");
		tagsWithHelp.add("dfn");
		tagsWithHelp.add("dl");
		tagsWithHelp.add("dt");
		tagsWithHelp.add("em");
		tagsWithHelp.add("fieldset");
		tagsWithHelp.add("font");
		tagsWithHelp.add("form");
		tagsWithHelp.add("frame");
		tagsWithHelp.add("frameset");
		tagsWithHelp.add("h1");
		tagsWithHelp.add("h2");
		tagsWithHelp.add("h3");
		tagsWithHelp.add("h4");
		tagsWithHelp.add("h5");
		tagsWithHelp.add("h6");
		tagsWithHelp.add("head");
		tagsWithHelp.add("hr");
		tagsWithHelp.add("html");
		tagsWithHelp.add("i");
		tagsWithHelp.add("iframe");
		tagsWithHelp.add("img");
		tagsWithHelp.add("input");
		tagsWithHelp.add("ins");
		tagsWithHelp.add("kbd");
		tagsWithHelp.add("label");
		tagsWithHelp.add("legend");
		tagsWithHelp.add("li");
		tagsWithHelp.add("link");
		tagsWithHelp.add("map");
		tagsWithHelp.add("menu");
		tagsWithHelp.add("meta");
		tagsWithHelp.add("noframes");
		tagsWithHelp.add("noscript");
		tagsWithHelp.add("object");
		tagsWithHelp.add("ol");
		tagsWithHelp.add("optgroup");
		tagsWithHelp.add("option");
		tagsWithHelp.add("p");
		tagsWithHelp.add("param");
		tagsWithHelp.add("pre");
		tagsWithHelp.add("q");
		tagsWithHelp.add("s");
		tagsWithHelp.add("samp");
		tagsWithHelp.add("script");
		tagsWithHelp.add("select");
		tagsWithHelp.add("small");
		tagsWithHelp.add("span");
		tagsWithHelp.add("strike");
		tagsWithHelp.add("strong");
		tagsWithHelp.add("style");
		tagsWithHelp.add("sub");
		tagsWithHelp.add("sup");
		tagsWithHelp.add("table");
		tagsWithHelp.add("tbody");
		tagsWithHelp.add("td");
		tagsWithHelp.add("textarea");
		tagsWithHelp.add("tfoot");
		tagsWithHelp.add("th");
		tagsWithHelp.add("thead");
		tagsWithHelp.add("title");
		tagsWithHelp.add("tr");
		tagsWithHelp.add("tt");
		tagsWithHelp.add("u");
		tagsWithHelp.add("ul");
		tagsWithHelp.add("var");
	}
}
