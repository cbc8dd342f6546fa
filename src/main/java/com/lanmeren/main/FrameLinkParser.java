package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

public class FrameLinkParser {
	/**
	 * Makes one link per "<FRAME " tag that has a non-empty src before the tag's closing '>'.
	 */
	public static List<FrameLink> parseFrameLinks(PageWrapper pw){
		ParserPrep parserPrep=pw.getParserPrep();
		List<FrameLink> links=new ArrayList<FrameLink>();
		int startPos=0;
		// Ends once a search returns -1. The startPos++ below stops the same tag from being found
		// again.
		while (startPos<parserPrep.getPageLength()-1 && startPos!=-1){
			String url=null;
			//Check for any 'FRAME' tag
			startPos=parserPrep.findNextString(startPos,"<FRAME ");
			//Check for any 'src' attribute after this
			int srcPos=parserPrep.findNextString(startPos," src");
			//Find the ender of the tag, so that we can check the 'src' is inside it
			int endPos=parserPrep.findNextString(startPos,">");
			//Do the checks and parse URL if we are still valid
			boolean stillValid=true;
			// The src must come before this tag's '>', otherwise it belongs to a later tag.
			if (startPos==-1 || srcPos==-1 || endPos==-1 || srcPos>=endPos){
				stillValid=false;
			}else {
				url=parserPrep.getURL(srcPos);
				if (url==null || url.length()==0){
					stillValid=false;
				}
			}
			//If still valid, set up and add link
			if (stillValid){
				FrameLink link=new FrameLink();
				link.setReferrerURL(pw.getURL());
				//The 1 is so the closing '>' counts as part of the link.
				link.setStartPos(startPos);
				link.setEndPos(endPos+1);
				// Resolved against the base URL and the page URL. Any MalformedURLException is
				// carried on the link.
				FinalizedURL finalizedURL=URLFinalizer.finalizeURL(parserPrep.getBaseURL(),pw.getURL(),url);
				link.setOriginalyFileProtocol(finalizedURL.isOriginalyFileProtocol());
				link.setURL(finalizedURL.getUrl());
				link.setMalformedURLException(finalizedURL.getMalformedURLException());
				links.add(link);
			}
			//increment start pos so that we can check for the next link
			if (startPos!=-1){
				startPos++;
			}
		}
		return links;
	}
}
