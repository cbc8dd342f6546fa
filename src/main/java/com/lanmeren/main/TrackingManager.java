/*
 * Works out which install campaign this copy belongs to and which checks that campaign turns on.
 * The campaign ID comes from persisted settings or, when none is stored, from the path text in a
 * .campg file; anything missing, malformed or unknown becomes the none ID and is stored too.
 * getEnabledCheckIDsOnInstall maps the ID to a campaign's check IDs or a default set, and
 * getEnabledCheckIDsOnInstallText turns those into a sentence for the welcome tip.
 */
package com.lanmeren.main;

import com.lanmeren.searchers.Searcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrackingManager {

	public static final String CAMPAIGN_ID_NONE = "none";
	public static final String INSTALL_PATH_ID_START = "ms";
	public static final String INSTALL_PATH_ID_END = "me";
	
	private static TrackingManager instance = null;
	private String campaignID;
	/**
	 * Created on first use by getCampaigns and reused afterwards.
	 */
	private Campaigns campaigns = null;
	
	private TrackingManager() {
		loadCampaignID();
	}
	
	synchronized public static TrackingManager getIns() {
		if (instance==null) {
			instance = new TrackingManager();
		}
		return instance;
	}
	
	public String getEnabledCheckIDsOnInstallText() {
		if (Main.isMTrawl()) return "We've automatically enabled link checking, image checking & html validation in the checks tab below.";
		
		Set<String> enabledIDs = getEnabledCheckIDsOnInstall();
		List<Searcher> checks = ChecksView.getHardCodedSearchers();
		List<String> checkNames = new ArrayList<String>();
		for(Searcher s : checks) {
			String id = s.getCampaignCheckID();
			// Names keep searcher order, and a name shared by several searchers appears once.
			if (id!=null && enabledIDs.contains(id) && !checkNames.contains(s.getCampaignCheckName())) {
				checkNames.add(s.getCampaignCheckName());
			}
		}
		
		// Five or more names collapse to the first three plus a count: six names become three
		// names and 3 more checks, while four names are all listed.
		if (checkNames.size()>= 5) {
			int oldSize = checkNames.size();
			while(checkNames.size()>3) checkNames.remove(checkNames.size()-1);
			checkNames.add((oldSize-3)+" more checks");
		}
			
		StringBuilder sb = new StringBuilder("We've enabled ");
		for(int i=0; i < checkNames.size(); i++) {
			// Commas separate names and an ampersand precedes the last, for example A, B & C.
			if (i!=0 && i==checkNames.size()-1) sb.append(" & ");
			else if (i!=0) sb.append(", ");
			sb.append(checkNames.get(i));
		}
		sb.append(" for you.");
		return sb.toString();
	}

	/**
	 * The default set is used when the ID is none, when the campaigns file failed to load, or when
	 * no campaign has this ID.
	 */
	public Set<String> getEnabledCheckIDsOnInstall() {

		String campaignID = getCampaignID();
		if (campaignID.equals(CAMPAIGN_ID_NONE)) {
			return getDefaultEnabledCheckIDs();
		}
		
		Campaigns campaigns = getCampaigns();
		if (campaigns.isFileLoadError()) {
			return getDefaultEnabledCheckIDs();
		}
		
		Campaign campaign = campaigns.getCampaigns().get(campaignID);
		if (campaign==null) {
			return getDefaultEnabledCheckIDs();
		}
		else {
			return campaign.getCheckIDs();
		}
	}
	
	private Set<String> getDefaultEnabledCheckIDs() {
		Set<String> ids = new HashSet<String>();
		ids.add("links");
		ids.add("spelling");
		ids.add("htmlValidator");
		ids.add("cssValidator");
		ids.add("analytics");
		ids.add("copyright");
		return ids;
	}
	
	public Campaigns getCampaigns() {
		if (campaigns==null) {
			campaigns = new Campaigns();
		}
		return campaigns;
	}
	
	public String getCampaignID() {
		return campaignID;
	}

	private void loadCampaignID() {
		// A stored ID, including none, ends the lookup, so the file is read only while nothing is
		// stored.
		if (IO.serializedSettings.trackingCampaignID!=null) {
			campaignID = IO.serializedSettings.trackingCampaignID;
			return;
		}
		
		String installerPath;
		try {
			// A relative path, so the file is looked for in the working directory; a read failure
			// means no campaign.
			installerPath = IO.loadTextSystemNoCatch(new File(".campg"));
		}
		catch (IOException e) {
			setNoID();
			return;
		}
		
		// The ID is the text between the last ms and the last me, so msMyPathme gives MyPath; a
		// missing marker or me before ms means no campaign.
		final int idStart = installerPath.lastIndexOf(INSTALL_PATH_ID_START);
		final int idEnd = installerPath.lastIndexOf(INSTALL_PATH_ID_END);
		if (idStart==-1 || idEnd==-1 || idStart==idEnd || idStart>idEnd) {
			setNoID();
			return;
		}
		
		campaignID = installerPath.substring(idStart+INSTALL_PATH_ID_START.length(),idEnd);

		if (campaignID.length()==0) {
			setNoID();
			return;
		}
		
		Campaigns campaigns = getCampaigns();
		if (campaigns.isFileLoadError()) {
			setNoID();
			return;
		}
		
		if (!campaigns.getCampaigns().keySet().contains(campaignID)) {
			setNoID();
			return;
		}
		
		// Only an ID found among the loaded campaigns is stored.
		IO.serializedSettings.trackingCampaignID = campaignID;
	}
	
	public static void setInstallDate() {
		// -1 marks that no install date is set yet, so the first call's time is kept and later
		// calls change nothing.
		if (IO.serializedSettings.installDate==-1) {
			IO.serializedSettings.installDate = System.currentTimeMillis();
		}
	}
	
	public static long getInstallDate() {
		return IO.serializedSettings.installDate;
	}
	
	private void setNoID() {
		IO.serializedSettings.trackingCampaignID = CAMPAIGN_ID_NONE;
		campaignID = CAMPAIGN_ID_NONE;
	}
	
	/**
	 * Prints MyPath, the ID the parsing rule extracts from a sample path.
	 */
	public static void main(String[] arg) {
		String installerPath = "msMyPathme";
		final int idStart = installerPath.lastIndexOf(INSTALL_PATH_ID_START);
		final int idEnd = installerPath.lastIndexOf(INSTALL_PATH_ID_END);
		System.out.println(installerPath.substring(idStart+INSTALL_PATH_ID_START.length(),idEnd));
	}
	
}
