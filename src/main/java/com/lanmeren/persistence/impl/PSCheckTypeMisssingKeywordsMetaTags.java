package com.lanmeren.persistence.impl;

/**
 *  Simple check, no settings needed
 *
 */
public class PSCheckTypeMisssingKeywordsMetaTags extends PSCheckType
{
	/**
	 * No PFDs are registered. The node name keeps the class's "misssing" spelling.
	 */
	@Override
	public String getXMLNodeName()
	{
		return "misssingKeywordsMetaTags";
	}

}
