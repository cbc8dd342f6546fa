/*
 * Link variant for stylesheets that adds a media string to the inherited link fields, all of which
 * its constructor fills through the Link setters.
 */
package com.lanmeren.main;

import java.net.MalformedURLException;

public class CSSLink extends Link {

  private String media;

  public CSSLink(String url, MalformedURLException malformedURLException, String referrerURL,
             int startPos, int endPos, boolean originalyFileProtocol, String media) {
   
    setURL(url);
    setMalformedURLException(malformedURLException);
    setReferrerURL(referrerURL);
    setStartPos(startPos);
    setEndPos(endPos);
    setOriginalyFileProtocol(originalyFileProtocol);

    setMedia(media);
  }

  public String getMedia() {
    return media;
  }

  public void setMedia(String _media) {
    media = _media;
  }

}
