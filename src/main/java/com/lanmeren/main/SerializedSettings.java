package com.lanmeren.main;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings that are serialized to disk but are not stored in the secure root.
 */
public class SerializedSettings implements Serializable
{
	/**
	 * The checks that should be hidden when in trial mode
	 */	
	public Map<String, List<Integer>> trialHiddenProblems = new HashMap<String, List<Integer>>();
	
	/**
	 * Used for caching the co-branding lookups
	 */
	public Map<String, Long> cobrandingCache = new HashMap<String, Long>();
	
	/**
	 * Number of trawls since an ad was last shown
	 */
	public int trawlsSinceAdLastShown = 0;
	
	
	/**
	 * Whether an import of the settings has already been attempted.
	 */
	public boolean attemptedSettingsImport = false;
	
	
	/**
	 * A fresh instance starts with true. Deserialization does not run these initializers, so a
	 * stream lacking this field yields false.
	 */
	public boolean firstRun = true;
	
	/**
	 * The campaign ID we are tracking.
	 */
	public String trackingCampaignID = null;
	/**
	 * This starts at -1 until a value is assigned.
	 */
	public long installDate = -1;

}
