/*
 * Holds the settings for the nu validation check: a schema string to validate against, plus three
 * flags. The flags cover pages with an unrecognised doctype, local files that could be html 5 or
 * xhtml 5, and mismatched content-type headers. The constructor registers one PFD per setting
 * through the inherited addPFD, each giving the field name, type and a user-facing description.
 * Every getter and setter is synchronized on the instance, so a value written by one thread is
 * seen by a reader on another.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

public class PSCheckTypeNuValidate extends PSCheckType {
	
	/**
	 * The schema setting is a plain string compared by value, and these constants are its
	 * recognised values.
	 */
	public static final String USER_SCHEMA_SETTING_DOCTYPE_DETECT = "detect from doctype";
	public static final String USER_SCHEMA_SETTING_HTML_5 = "html 5";
	public static final String USER_SCHEMA_SETTING_XHTML_5 = "xhtml 5";
	public static final String USER_SCHEMA_SETTING_XHTML_1_0_STRICT = "xhtml 1.0 strict";
	
	public static final String USER_SCHEMA_SETTING_XHTML_1_0_TRANSITIONAL = "xhtml 1.0 transitional";
	public static final String USER_SCHEMA_SETTING_HTML_4_01_STRICT = "html 4.01 strict";
	public static final String USER_SCHEMA_SETTING_HTML_4_01_TRANSITIONAL = "html 4.01 transitional";
		
	/**
	 * Starts in doctype-detect mode. setSchema accepts any string, so nothing here rejects a value
	 * outside the constants above.
	 */
	private String 			schema 								= 	USER_SCHEMA_SETTING_DOCTYPE_DETECT;
	private boolean			ignoreUnknownDoctype 				= 	false;
	private boolean			validateLocalHTML5AsXHTML5			=	false;
	/**
	 * This is the only flag here that starts true, so wrong mime types in the content-type header
	 * are tolerated unless it is turned off.
	 */
	private boolean			laxAboutHTTPContentType				=	true;
		
	/**
	 * constructor to add all fixups for this plugin
	 */
	public PSCheckTypeNuValidate() {
		//add fixups		
		addPFD(new PFD("schema", 0, "String", 0, "The schema to validate html against options are |" + PSCheckTypeNuValidate.USER_SCHEMA_SETTING_DOCTYPE_DETECT + "|" + PSCheckTypeNuValidate.USER_SCHEMA_SETTING_HTML_5 + "|" + PSCheckTypeNuValidate.USER_SCHEMA_SETTING_XHTML_5 + "|" + PSCheckTypeNuValidate.USER_SCHEMA_SETTING_XHTML_1_0_STRICT + "|" + PSCheckTypeNuValidate.USER_SCHEMA_SETTING_HTML_4_01_STRICT + "|" + PSCheckTypeNuValidate.USER_SCHEMA_SETTING_HTML_4_01_TRANSITIONAL + "|"));
		addPFD(new PFD("ignoreUnknownDoctype", 0, "boolean", 0, "If false an error will be shown for any page without a recognised doctype, if true validation will fail silently"));
		addPFD(new PFD("validateLocalHTML5AsXHTML5", 0, "boolean", 0, "The difference between html 5 & xhtml 5 isn't apparent from the doctype. In doctypeDetect mode this is usually detected from the http content-type header. For local files this information isn't available. We default to validating local files as html 5, if this is true they're validated as xhtml5." ));
		addPFD(new PFD("laxAboutHTTPContentType", 0, "boolean", 0, "If true the validator will ignore incorrect mime types in the http content-type header." ));
	}
	
	/**
	 * Returns the fixed name nuValidate that identifies this check type's settings.
	 */
	@Override
	public String getXMLNodeName() {
		return "nuValidate";
	}

	public synchronized String getSchema() {
		return schema;
	}

	public synchronized void setSchema(String schema) {
		this.schema = schema;
	}

	public synchronized boolean isIgnoreUnknownDoctype() {
		return ignoreUnknownDoctype;
	}

	public synchronized void setIgnoreUnknownDoctype(boolean ignoreUnknownDoctype) {
		this.ignoreUnknownDoctype = ignoreUnknownDoctype;
	}
	public synchronized boolean isValidateLocalHTML5AsXHTML5() {
		return validateLocalHTML5AsXHTML5;
	}
	public synchronized void setValidateLocalHTML5AsXHTML5(boolean validateLocalHTML5AsXHTML5) {
		this.validateLocalHTML5AsXHTML5 = validateLocalHTML5AsXHTML5;
	}
	public synchronized boolean isLaxAboutHTTPContentType() {
		return laxAboutHTTPContentType;
	}
	public synchronized void setLaxAboutHTTPContentType(boolean laxAboutHTTPContentType) {
		this.laxAboutHTTPContentType = laxAboutHTTPContentType;
	}	
}
