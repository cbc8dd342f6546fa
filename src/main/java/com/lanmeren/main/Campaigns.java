/*
 * Loads campaign definitions once, in the constructor, from app/camps.props relative to the
 * working directory. Each key of the form campaignID_<id>.checks with a non-empty id and a
 * non-empty value becomes a Campaign whose check IDs are the semicolon-separated, trimmed,
 * non-blank parts of that value. If reading fails, fileLoadError is set and the map stays empty.
 */
package com.lanmeren.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class Campaigns {

  private static final String CAMPAIGN_ID_START = "campaignID_";
  private static final String CAMPAIGN_ID_END = ".checks";
  private Map<String,Campaign> campaigns = new HashMap<String,Campaign>();
  private boolean fileLoadError = false;

  public Campaigns() {
    Properties props;
    try {
      props = new Properties();
      try (FileInputStream in = new FileInputStream(new File("app/camps.props"))) {
        props.load(in);
      }
    }
    catch (IOException e) {
      fileLoadError = true;
      return;
    }
    Set<Object> keys = props.keySet();
    Iterator<Object> itr = keys.iterator();
    while (itr.hasNext()) {
      String key = (String)itr.next();
      // Example: campaignID_seo.checks gives the id seo, while campaignID_.checks is skipped by
      // the length test.
      if (key.startsWith(CAMPAIGN_ID_START) && key.endsWith(CAMPAIGN_ID_END) && key.length() != CAMPAIGN_ID_START.length()+CAMPAIGN_ID_END.length()) {
        String campaignID = key.substring(CAMPAIGN_ID_START.length(),key.length()-CAMPAIGN_ID_END.length());
        String value = (String)props.get(key);
        if (value != null && value.length() != 0) {
          Set<String> _checkIDs = new HashSet<String>();
          // A value such as " a; b;;a " yields {a, b}: blank parts are skipped and the set removes
          // the duplicate.
          StringTokenizer st = new StringTokenizer(value,";");
          while (st.hasMoreTokens()) {
            String checkID = st.nextToken().trim();
            if (checkID.length() == 0)
              continue;
            _checkIDs.add(checkID);
          }
          campaigns.put(campaignID,new Campaign(_checkIDs));
        }
      }
    }
  }

  public synchronized Map<String,Campaign> getCampaigns() {
    return campaigns;
  }

  public boolean isFileLoadError() {
    return fileLoadError;
  }

}
