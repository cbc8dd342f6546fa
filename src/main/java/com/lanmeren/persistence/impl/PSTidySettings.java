package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * A persistable bean holding the HTML Tidy settings.
 */
public class PSTidySettings extends PersistenceBase {

	/**
	 * Field initializers are the defaults a new instance starts with. Of the flags,
	 * encloseBlockText, encloseText, fixBackslash, fixComments, indentContent, literalAttribs,
	 * numEntities, quoteAmpersand, quoteMarks, quoteNbsp, smartIndent and xmlPIs start true; the
	 * rest start false.
	 */
	private boolean breakBeforeBR = false;
	private boolean burstSlides = false;
	private boolean dropEmptyParas = false;
	private boolean dropFontTags = false;
	private boolean encloseBlockText = true;
	private boolean encloseText = true;
	private boolean fixBackslash = true;
	private boolean fixComments = true;
	private boolean hideEndTags = false;
	private boolean indentAttributes = false;
	private boolean indentContent = true;
	private boolean literalAttribs = true;
	private boolean logicalEmphasis = false;
	private boolean makeClean = false;
	private boolean numEntities = true;
	private boolean quoteAmpersand = true;
	private boolean quoteMarks = true;
	private boolean quoteNbsp = true;
	private boolean smartIndent = true;
	private boolean upperCaseAttrs = false;
	private boolean upperCaseTags = false;
	private boolean word2000 = false;
	private boolean wrapAsp = false;
	private boolean wrapAttVals = false;
	private boolean wrapJste = false;
	private boolean wrapPhp = false;
	private boolean wrapScriptlets = false;
	private boolean wrapSection = false;
	private boolean xmlPIs = true;
	private boolean xmlSpace = false;
	/**
	 * The int setters store any value unchecked, so zero or negative numbers are kept as given.
	 * Per their descriptors, spaces is the indent step, tabSize the tab width and wrapLen the line
	 * length, all counted in characters.
	 */
	private int spaces = 4;
	private int tabSize = 8;
	private int wrapLen = 80;
	/**
	 * Starts empty rather than null, but setAltText accepts null and getAltText then returns null.
	 */
	private String altText = "";

	/**
	 * Constructor.
	 */
	public PSTidySettings() {
		// Registers one descriptor per persisted field. The first argument spells the field name
		// exactly and the type string matches the Java type. Renaming or retyping a field
		// therefore means changing its descriptor here too, and a new field needs its own line
		// here or it has no entry in this list.
		addPFD(new PFD("breakBeforeBR", 0, "boolean", 0, "If true the following tidy setting will be applied: Put <BR> tags on a new line"));
		addPFD(new PFD("burstSlides", 0, "boolean", 0, "If true the following tidy setting will be applied: Create slides on each <H2> element"));
		addPFD(new PFD("dropEmptyParas", 0, "boolean", 0, "If true the following tidy setting will be applied: Discard empty <P> elements"));
		addPFD(new PFD("dropFontTags", 0, "boolean", 0, "If true the following tidy setting will be applied: Remove <FONT> presentation tags"));
		addPFD(new PFD("encloseBlockText", 0, "boolean", 0, "If true the following tidy setting will be applied:  Enclose block text in <P> tags"));
		addPFD(new PFD("encloseText", 0, "boolean", 0, "If true the following tidy setting will be applied:  Enclose body text in <P> tags"));
		// In the Java source "\\" is one backslash, so the stored text reads "replace \ with /".
		addPFD(new PFD("fixBackslash", 0, "boolean", 0, "If true the following tidy setting will be applied: Fix backslashes (replace \\ with /)"));
		addPFD(new PFD("fixComments", 0, "boolean", 0, "If true the following tidy setting will be applied: Ensure comments have adjacent hyphens"));
		addPFD(new PFD("hideEndTags", 0, "boolean", 0, "If true the following tidy setting will be applied:  Replace </XYZ> with <ABC /> close tags when possible"));
		addPFD(new PFD("indentAttributes", 0, "boolean", 0, "If true the following tidy setting will be applied: Add a newline and indent for attributes"));
		addPFD(new PFD("indentContent", 0, "boolean", 0, "If true the following tidy setting will be applied: Indent content of tags"));
		addPFD(new PFD("literalAttribs", 0, "boolean", 0, "If true the following tidy setting will be applied: Allow attributes to contain newlines"));
		addPFD(new PFD("logicalEmphasis", 0, "boolean", 0, "If true the following tidy setting will be applied: Use logical emphasis (replace i with em & b with strong)"));
		addPFD(new PFD("makeClean", 0, "boolean", 0, "If true the following tidy setting will be applied: Remove presentation clutter"));
		addPFD(new PFD("numEntities", 0, "boolean", 0, "If true the following tidy setting will be applied: Use numeric entities"));
		addPFD(new PFD("quoteAmpersand", 0, "boolean", 0, "If true the following tidy setting will be applied: Output ampersands as &"));
		// The escaped quote makes the stored text read: Change " to &quot;
		addPFD(new PFD("quoteMarks", 0, "boolean", 0, "If true the following tidy setting will be applied: Change \" to &quot;"));
		addPFD(new PFD("quoteNbsp", 0, "boolean", 0, "If true the following tidy setting will be applied: Output nbsp as entity"));
		addPFD(new PFD("smartIndent", 0, "boolean", 0, "If true the following tidy setting will be applied: Use text / block level indenting"));
		addPFD(new PFD("upperCaseAttrs", 0, "boolean", 0, "If true the following tidy setting will be applied: Output attributes in upper case"));
		addPFD(new PFD("upperCaseTags", 0, "boolean", 0, "If true the following tidy setting will be applied: Output tags in upper case"));
		addPFD(new PFD("word2000", 0, "boolean", 0, "If true the following tidy setting will be applied: Cleanup markup clutter generated by Word 2000"));
		addPFD(new PFD("wrapAsp", 0, "boolean", 0, "If true the following tidy setting will be applied: Wrap within ASP elements"));
		addPFD(new PFD("wrapAttVals", 0, "boolean", 0, "If true the following tidy setting will be applied: Wrap within attribute values"));
		addPFD(new PFD("wrapJste", 0, "boolean", 0, "If true the following tidy setting will be applied: Wrap within JSTE elements"));
		addPFD(new PFD("wrapPhp", 0, "boolean", 0, "If true the following tidy setting will be applied: Wrap within PHP elements"));
		addPFD(new PFD("wrapScriptlets", 0, "boolean", 0, "If true the following tidy setting will be applied: Wrap inside JavaScript string literals"));
		addPFD(new PFD("wrapSection", 0, "boolean", 0, "If true the following tidy setting will be applied: Wrap inside <!["));
		addPFD(new PFD("xmlPIs", 0, "boolean", 0, "If true the following tidy setting will be applied: End PIs with ?>"));
		addPFD(new PFD("xmlSpace", 0, "boolean", 0, "If true the following tidy setting will be applied: Add xml:space attribute as needed"));
		addPFD(new PFD("spaces", 0, "int", 0, "The number of spaces to indent by"));
		addPFD(new PFD("tabSize", 0, "int", 0, "The tab size in characters"));
		addPFD(new PFD("wrapLen", 0, "int", 0, "The wrap length in characters"));
		addPFD(new PFD("altText", 0, "String", 0, "The default img alt text"));
	}

	/**
	 * Each persisted bean returns its own node name. This one is "tidySettings", while PSTimer and
	 * PSUserSearch use "timer" and "userSearch".
	 */
	@Override
	public String getXMLNodeName() {
		return "tidySettings";
	}

	/**
	 * Returns the breakBeforeBR.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isBreakBeforeBR() {
		// Every accessor locks this instance on its own. A single read or write is consistent
		// across threads, but a sequence of calls is not one atomic step. Callers that must see
		// several settings together have to synchronize on the instance themselves.
		return breakBeforeBR;
	}

	/**
	 * Sets the breakBeforeBR.
	 * 
	 * @param breakBeforeBR
	 *            The breakBeforeBR to set
	 */
	public synchronized void setBreakBeforeBR(boolean breakBeforeBR) {
		this.breakBeforeBR = breakBeforeBR;
	}

	/**
	 * Returns the burstSlides.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isBurstSlides() {
		return burstSlides;
	}

	/**
	 * Sets the burstSlides.
	 * 
	 * @param burstSlides
	 *            The burstSlides to set
	 */
	public synchronized void setBurstSlides(boolean burstSlides) {
		this.burstSlides = burstSlides;
	}

	/**
	 * Returns the dropEmptyParas.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isDropEmptyParas() {
		return dropEmptyParas;
	}

	/**
	 * Sets the dropEmptyParas.
	 * 
	 * @param dropEmptyParas
	 *            The dropEmptyParas to set
	 */
	public synchronized void setDropEmptyParas(boolean dropEmptyParas) {
		this.dropEmptyParas = dropEmptyParas;
	}

	/**
	 * Returns the dropFontTags.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isDropFontTags() {
		return dropFontTags;
	}

	/**
	 * Sets the dropFontTags.
	 * 
	 * @param dropFontTags
	 *            The dropFontTags to set
	 */
	public synchronized void setDropFontTags(boolean dropFontTags) {
		this.dropFontTags = dropFontTags;
	}

	/**
	 * Returns the encloseBlockText.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isEncloseBlockText() {
		return encloseBlockText;
	}

	/**
	 * Sets the encloseBlockText.
	 * 
	 * @param encloseBlockText
	 *            The encloseBlockText to set
	 */
	public synchronized void setEncloseBlockText(boolean encloseBlockText) {
		this.encloseBlockText = encloseBlockText;
	}

	/**
	 * Returns the encloseText.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isEncloseText() {
		return encloseText;
	}

	/**
	 * Sets the encloseText.
	 * 
	 * @param encloseText
	 *            The encloseText to set
	 */
	public synchronized void setEncloseText(boolean encloseText) {
		this.encloseText = encloseText;
	}

	/**
	 * Returns the fixBackslash.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isFixBackslash() {
		return fixBackslash;
	}

	/**
	 * Sets the fixBackslash.
	 * 
	 * @param fixBackslash
	 *            The fixBackslash to set
	 */
	public synchronized void setFixBackslash(boolean fixBackslash) {
		this.fixBackslash = fixBackslash;
	}

	/**
	 * Returns the fixComments.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isFixComments() {
		return fixComments;
	}

	/**
	 * Sets the fixComments.
	 * 
	 * @param fixComments
	 *            The fixComments to set
	 */
	public synchronized void setFixComments(boolean fixComments) {
		this.fixComments = fixComments;
	}

	/**
	 * Returns the hideEndTags.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isHideEndTags() {
		return hideEndTags;
	}

	/**
	 * Sets the hideEndTags.
	 * 
	 * @param hideEndTags
	 *            The hideEndTags to set
	 */
	public synchronized void setHideEndTags(boolean hideEndTags) {
		this.hideEndTags = hideEndTags;
	}

	/**
	 * Returns the indentAttributes.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isIndentAttributes() {
		return indentAttributes;
	}

	/**
	 * Sets the indentAttributes.
	 * 
	 * @param indentAttributes
	 *            The indentAttributes to set
	 */
	public synchronized void setIndentAttributes(boolean indentAttributes) {
		this.indentAttributes = indentAttributes;
	}

	/**
	 * Returns the indentContent.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isIndentContent() {
		return indentContent;
	}

	/**
	 * Sets the indentContent.
	 * 
	 * @param indentContent
	 *            The indentContent to set
	 */
	public synchronized void setIndentContent(boolean indentContent) {
		this.indentContent = indentContent;
	}

	/**
	 * Returns the literalAttribs.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isLiteralAttribs() {
		return literalAttribs;
	}

	/**
	 * Sets the literalAttribs.
	 * 
	 * @param literalAttribs
	 *            The literalAttribs to set
	 */
	public synchronized void setLiteralAttribs(boolean literalAttribs) {
		this.literalAttribs = literalAttribs;
	}

	/**
	 * Returns the logicalEmphasis.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isLogicalEmphasis() {
		return logicalEmphasis;
	}

	/**
	 * Sets the logicalEmphasis.
	 * 
	 * @param logicalEmphasis
	 *            The logicalEmphasis to set
	 */
	public synchronized void setLogicalEmphasis(boolean logicalEmphasis) {
		this.logicalEmphasis = logicalEmphasis;
	}

	/**
	 * Returns the makeClean.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isMakeClean() {
		return makeClean;
	}

	/**
	 * Sets the makeClean.
	 * 
	 * @param makeClean
	 *            The makeClean to set
	 */
	public synchronized void setMakeClean(boolean makeClean) {
		this.makeClean = makeClean;
	}

	/**
	 * Returns the numEntities.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isNumEntities() {
		return numEntities;
	}

	/**
	 * Sets the numEntities.
	 * 
	 * @param numEntities
	 *            The numEntities to set
	 */
	public synchronized void setNumEntities(boolean numEntities) {
		this.numEntities = numEntities;
	}

	/**
	 * Returns the quoteAmpersand.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isQuoteAmpersand() {
		return quoteAmpersand;
	}

	/**
	 * Sets the quoteAmpersand.
	 * 
	 * @param quoteAmpersand
	 *            The quoteAmpersand to set
	 */
	public synchronized void setQuoteAmpersand(boolean quoteAmpersand) {
		this.quoteAmpersand = quoteAmpersand;
	}

	/**
	 * Returns the quoteMarks.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isQuoteMarks() {
		return quoteMarks;
	}

	/**
	 * Sets the quoteMarks.
	 * 
	 * @param quoteMarks
	 *            The quoteMarks to set
	 */
	public synchronized void setQuoteMarks(boolean quoteMarks) {
		this.quoteMarks = quoteMarks;
	}

	/**
	 * Returns the quoteNbsp.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isQuoteNbsp() {
		return quoteNbsp;
	}

	/**
	 * Sets the quoteNbsp.
	 * 
	 * @param quoteNbsp
	 *            The quoteNbsp to set
	 */
	public synchronized void setQuoteNbsp(boolean quoteNbsp) {
		this.quoteNbsp = quoteNbsp;
	}

	/**
	 * Returns the smartIndent.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isSmartIndent() {
		return smartIndent;
	}

	/**
	 * Sets the smartIndent.
	 * 
	 * @param smartIndent
	 *            The smartIndent to set
	 */
	public synchronized void setSmartIndent(boolean smartIndent) {
		this.smartIndent = smartIndent;
	}

	/**
	 * Returns the upperCaseAttrs.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isUpperCaseAttrs() {
		return upperCaseAttrs;
	}

	/**
	 * Sets the upperCaseAttrs.
	 * 
	 * @param upperCaseAttrs
	 *            The upperCaseAttrs to set
	 */
	public synchronized void setUpperCaseAttrs(boolean upperCaseAttrs) {
		this.upperCaseAttrs = upperCaseAttrs;
	}

	/**
	 * Returns the upperCaseTags.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isUpperCaseTags() {
		return upperCaseTags;
	}

	/**
	 * Sets the upperCaseTags.
	 * 
	 * @param upperCaseTags
	 *            The upperCaseTags to set
	 */
	public synchronized void setUpperCaseTags(boolean upperCaseTags) {
		this.upperCaseTags = upperCaseTags;
	}

	/**
	 * Returns the word2000.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isWord2000() {
		return word2000;
	}

	/**
	 * Sets the word2000.
	 * 
	 * @param word2000
	 *            The word2000 to set
	 */
	public synchronized void setWord2000(boolean word2000) {
		this.word2000 = word2000;
	}

	/**
	 * Returns the wrapAsp.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isWrapAsp() {
		return wrapAsp;
	}

	/**
	 * Sets the wrapAsp.
	 * 
	 * @param wrapAsp
	 *            The wrapAsp to set
	 */
	public synchronized void setWrapAsp(boolean wrapAsp) {
		this.wrapAsp = wrapAsp;
	}

	/**
	 * Returns the wrapAttVals.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isWrapAttVals() {
		return wrapAttVals;
	}

	/**
	 * Sets the wrapAttVals.
	 * 
	 * @param wrapAttVals
	 *            The wrapAttVals to set
	 */
	public synchronized void setWrapAttVals(boolean wrapAttVals) {
		this.wrapAttVals = wrapAttVals;
	}

	/**
	 * Returns the wrapJste.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isWrapJste() {
		return wrapJste;
	}

	/**
	 * Sets the wrapJste.
	 * 
	 * @param wrapJste
	 *            The wrapJste to set
	 */
	public synchronized void setWrapJste(boolean wrapJste) {
		this.wrapJste = wrapJste;
	}

	/**
	 * Returns the wrapPhp.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isWrapPhp() {
		return wrapPhp;
	}

	/**
	 * Sets the wrapPhp.
	 * 
	 * @param wrapPhp
	 *            The wrapPhp to set
	 */
	public synchronized void setWrapPhp(boolean wrapPhp) {
		this.wrapPhp = wrapPhp;
	}

	/**
	 * Returns the wrapScriptlets.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isWrapScriptlets() {
		return wrapScriptlets;
	}

	/**
	 * Sets the wrapScriptlets.
	 * 
	 * @param wrapScriptlets
	 *            The wrapScriptlets to set
	 */
	public synchronized void setWrapScriptlets(boolean wrapScriptlets) {
		this.wrapScriptlets = wrapScriptlets;
	}

	/**
	 * Returns the wrapSection.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isWrapSection() {
		return wrapSection;
	}

	/**
	 * Sets the wrapSection.
	 * 
	 * @param wrapSection
	 *            The wrapSection to set
	 */
	public synchronized void setWrapSection(boolean wrapSection) {
		this.wrapSection = wrapSection;
	}

	/**
	 * Returns the xmlPIs.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isXmlPIs() {
		return xmlPIs;
	}

	/**
	 * Sets the xmlPIs.
	 * 
	 * @param xmlPIs
	 *            The xmlPIs to set
	 */
	public synchronized void setXmlPIs(boolean xmlPIs) {
		this.xmlPIs = xmlPIs;
	}

	/**
	 * Returns the xmlSpace.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isXmlSpace() {
		return xmlSpace;
	}

	/**
	 * Sets the xmlSpace.
	 * 
	 * @param xmlSpace
	 *            The xmlSpace to set
	 */
	public synchronized void setXmlSpace(boolean xmlSpace) {
		this.xmlSpace = xmlSpace;
	}

	/**
	 * Returns the spaces.
	 * 
	 * @return int
	 */
	public synchronized int getSpaces() {
		return spaces;
	}

	/**
	 * Sets the spaces.
	 * 
	 * @param spaces
	 *            The spaces to set
	 */
	public synchronized void setSpaces(int spaces) {
		this.spaces = spaces;
	}

	/**
	 * Returns the tabSize.
	 * 
	 * @return int
	 */
	public synchronized int getTabSize() {
		return tabSize;
	}

	/**
	 * Sets the tabSize.
	 * 
	 * @param tabSize
	 *            The tabSize to set
	 */
	public synchronized void setTabSize(int tabSize) {
		this.tabSize = tabSize;
	}

	/**
	 * Returns the wrapLen.
	 * 
	 * @return int
	 */
	public synchronized int getWrapLen() {
		return wrapLen;
	}

	/**
	 * Sets the wrapLen.
	 * 
	 * @param wrapLen
	 *            The wrapLen to set
	 */
	public synchronized void setWrapLen(int wrapLen) {
		this.wrapLen = wrapLen;
	}

	/**
	 * Returns the altText.
	 * 
	 * @return String
	 */
	public synchronized String getAltText() {
		return altText;
	}

	/**
	 * Sets the altText.
	 * 
	 * @param altText
	 *            The altText to set
	 */
	public synchronized void setAltText(String altText) {
		this.altText = altText;
	}

}
