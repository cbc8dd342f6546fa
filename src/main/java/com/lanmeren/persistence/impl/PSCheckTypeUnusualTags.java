package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for the non-standard HTML tags check: the tag names which are allowed, seeded in the
 * constructor with every element of the HTML 4.01 specification (strict, transitional and
 * frameset).
 */
public class PSCheckTypeUnusualTags extends PSCheckType {
	/**
	 * Default entries are lower case tag names without angle brackets.
	 */
	private List<String> allowedTags = new ArrayList<String>();

	public PSCheckTypeUnusualTags() {

		//add fixups

		addPFD(new PFD("allowedTags", 0, "String", 1, "The HTML tag names which will not be flagged as non-standard (case-insensitive)" ));

		//add default allowed tags

		allowedTags.add("a");
		allowedTags.add("abbr");
		allowedTags.add("acronym");
		allowedTags.add("address");
		allowedTags.add("applet");
		allowedTags.add("area");
		allowedTags.add("b");
		allowedTags.add("base");
		allowedTags.add("basefont");
		allowedTags.add("bdo");
		allowedTags.add("big");
		allowedTags.add("blockquote");
		allowedTags.add("body");
		allowedTags.add("br");
		allowedTags.add("button");
		allowedTags.add("caption");
		allowedTags.add("center");
		allowedTags.add("cite");
		allowedTags.add("code");
		allowedTags.add("col");
		allowedTags.add("colgroup");
		allowedTags.add("dd");
		allowedTags.add("del");
		allowedTags.add("dfn");
		allowedTags.add("dir");
		allowedTags.add("div");
		allowedTags.add("dl");
		allowedTags.add("dt");
		allowedTags.add("em");
		allowedTags.add("fieldset");
		allowedTags.add("font");
		allowedTags.add("form");
		allowedTags.add("frame");
		allowedTags.add("frameset");
		allowedTags.add("h1");
		allowedTags.add("h2");
		allowedTags.add("h3");
		allowedTags.add("h4");
		allowedTags.add("h5");
		allowedTags.add("h6");
		allowedTags.add("head");
		allowedTags.add("hr");
		allowedTags.add("html");
		allowedTags.add("i");
		allowedTags.add("iframe");
		allowedTags.add("img");
		allowedTags.add("input");
		allowedTags.add("ins");
		allowedTags.add("isindex");
		allowedTags.add("kbd");
		allowedTags.add("label");
		allowedTags.add("legend");
		allowedTags.add("li");
		allowedTags.add("link");
		allowedTags.add("map");
		allowedTags.add("menu");
		allowedTags.add("meta");
		allowedTags.add("noframes");
		allowedTags.add("noscript");
		allowedTags.add("object");
		allowedTags.add("ol");
		allowedTags.add("optgroup");
		allowedTags.add("option");
		allowedTags.add("p");
		allowedTags.add("param");
		allowedTags.add("pre");
		allowedTags.add("q");
		allowedTags.add("s");
		allowedTags.add("samp");
		allowedTags.add("script");
		allowedTags.add("select");
		allowedTags.add("small");
		allowedTags.add("span");
		allowedTags.add("strike");
		allowedTags.add("strong");
		allowedTags.add("style");
		allowedTags.add("sub");
		allowedTags.add("sup");
		allowedTags.add("table");
		allowedTags.add("tbody");
		allowedTags.add("td");
		allowedTags.add("textarea");
		allowedTags.add("tfoot");
		allowedTags.add("th");
		allowedTags.add("thead");
		allowedTags.add("title");
		allowedTags.add("tr");
		allowedTags.add("tt");
		allowedTags.add("u");
		allowedTags.add("ul");
		allowedTags.add("var");
	}

	@Override
	public String getXMLNodeName() {
		return "unusualTags";
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this setting.
	 */
	public synchronized List<String> getAllowedTags() {
		return allowedTags;
	}

	/**
	 * Replaces the whole list, defaults included. The list given is kept, not copied.
	 */
	public synchronized void setAllowedTags(List<String> allowedTags) {
		this.allowedTags = allowedTags;
	}

	/**
	 * Clears the defaults too. Rebuild with addAllowedTags, which accepts duplicates.
	 */
	public synchronized void clearAllowedTags() {
		this.allowedTags.clear();
	}

	public synchronized void addAllowedTags(String tag) {
		this.allowedTags.add(tag);
	}
}
