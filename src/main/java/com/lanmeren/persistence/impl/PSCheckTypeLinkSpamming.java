package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

/**
 * The settings for the LinkSpamming check
 *
 */
public class PSCheckTypeLinkSpamming extends PSCheckType
{
	/**
	 * The getter returns the value as set. Only getMaxRepeatsConstrained applies the 0 and 40
	 * bounds.
	 */
	private int maxRepeats = 4;
	private boolean mustBeEntireURL = true;
	private boolean ignoreLinksToDomainBeingTrawled = true;

	
	public PSCheckTypeLinkSpamming()
	{
		addPFD( new PFD("maxRepeats"                    , 0 ,"int"     , 0, "The maximum number of times a link may be repeated") );
		addPFD( new PFD("mustBeEntireURL"               , 0 ,"boolean" , 0, "If true a link must contain the entire url to be considered a copy, if false linking to the same domain can be considered a copy") );
		addPFD( new PFD("ignoreLinksToDomainBeingTrawled"              , 0 ,"boolean" , 0, "If true links to the same domain as the site being trawled will not be considered as copies") );
	}
	@Override
	public String getXMLNodeName()
	{
		return "linkSpamming";
	}

	/**
	 * @return the maxRepeats
	 */
	public synchronized int getMaxRepeats()
	{
		return maxRepeats;
	}

	/**
	 * @return the maxRepeats value constrained to between 0 and 40
	 */
	public synchronized int getMaxRepeatsConstrained()
	{
		// The bounds are checked on read; the stored maxRepeats keeps whatever setMaxRepeats was
		// given, including negatives.
		return constrainIntegerValue(maxRepeats, 0, 40);
	}
	
	/**
	 * @param maxRepeats the maxRepeats to set
	 */
	public synchronized void setMaxRepeats(int maxRepeats)
	{
		// Any int is accepted, with no range check.
		this.maxRepeats = maxRepeats;
	}
	/**
	 * @return the mustBeEntireURL
	 */
	public synchronized boolean isMustBeEntireURL()
	{
		return mustBeEntireURL;
	}
	/**
	 * @param mustBeEntireURL the mustBeEntireURL to set
	 */
	public synchronized void setMustBeEntireURL(boolean mustBeEntireURL)
	{
		this.mustBeEntireURL = mustBeEntireURL;
	}

	/**
	 * @return the ignoreLinksToDomainBeingTrawled
	 */
	public synchronized boolean isIgnoreLinksToDomainBeingTrawled()
	{
		return ignoreLinksToDomainBeingTrawled;
	}

	/**
	 * @param ignoreLinksToDomainBeingTrawled the ignoreLinksToDomainBeingTrawled to set
	 */
	public synchronized void setIgnoreLinksToDomainBeingTrawled(boolean ignoreLinksToDomainBeingTrawled)
	{
		this.ignoreLinksToDomainBeingTrawled = ignoreLinksToDomainBeingTrawled;
	}

	
}
