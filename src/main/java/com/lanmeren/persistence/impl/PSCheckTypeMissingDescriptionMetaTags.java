package com.lanmeren.persistence.impl;

/**
 *  Simple check, no settings needed
 *
 */
public class PSCheckTypeMissingDescriptionMetaTags extends PSCheckType
{
	/**
	 * No PFDs are registered; the class only supplies its XML node name.
	 */
	@Override
	public String getXMLNodeName()
	{
		return "missingDescriptionMetaTags";
	}

}
