package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

/**
 * The settings for the MissingImageAttributes check
 *
 */
public class PSCheckTypeMisssingImageAttributes extends PSCheckType
{
	/**
	 * All three checks are on by default. Each field has a PFD with the same name and the type
	 * "boolean".
	 */
	private boolean checkWidth = true;
	private boolean checkHeight = true;
	private boolean checkAlt = true;
	
	public PSCheckTypeMisssingImageAttributes()
	{
		addPFD( new PFD("checkWidth"                     , 0 , "boolean" , 0, "If true, check all images have a width attribute") );
		addPFD( new PFD("checkHeight"                    , 0 , "boolean" , 0, "If true, check all images have a height attribute") );
		addPFD( new PFD("checkAlt"                       , 0 , "boolean" , 0, "If true, check all images have an alt attribute") );
	}
	@Override
	public String getXMLNodeName()
	{
		// The node name keeps the same "misssing" spelling as the class name.
		return "misssingImageAttributes";
	}
	
	/**
	 * @return the checkWidth
	 */
	public synchronized boolean isCheckWidth()
	{
		return checkWidth;
	}
	/**
	 * @param checkWidth the checkWidth to set
	 */
	public synchronized void setCheckWidth(boolean checkWidth)
	{
		this.checkWidth = checkWidth;
	}
	/**
	 * @return the checkHeight
	 */
	public synchronized boolean isCheckHeight()
	{
		return checkHeight;
	}
	/**
	 * @param checkHeight the checkHeight to set
	 */
	public synchronized void setCheckHeight(boolean checkHeight)
	{
		this.checkHeight = checkHeight;
	}
	/**
	 * @return the checkAlt
	 */
	public synchronized boolean isCheckAlt()
	{
		return checkAlt;
	}
	/**
	 * @param checkAlt the checkAlt to set
	 */
	public synchronized void setCheckAlt(boolean checkAlt)
	{
		this.checkAlt = checkAlt;
	}
}
