/*
 * Checks every hyperlink on a page by handing it, with the current link-validator settings, to
 * GenericLinkChecker, then adds its own problems when the downloaded target matches the configured
 * error text or lacks the linked bookmark. Settings are read afresh from PSM on each call, and the
 * check box writes its state back to PSM. checkHTMLDocument creates a new SpiderIO per page and
 * stores it in a field that checkLink and getDownloader then read. A static tally, shared by all
 * instances and clones, counts pages whose problem list grew.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.ValidatorSettingsDialogue;
import com.lanmeren.main.BooleanTextSearcher;
import com.lanmeren.main.Downloader;
import com.lanmeren.main.HyperLink;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.RandomIterator;
import com.lanmeren.main.SpiderIO;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;

public class LinkValidator extends Searcher {

	public StyledCheckBox button = new StyledCheckBox();



	    private SpiderIO spiderIO;
	    /**
	     * Static, so the count accumulates across every instance, including those made by cloneMe,
	     * until resetTally sets it back to zero.
	     */
	    private static int tally = 0;
		/**
		 * Cached searcher for the error-text terms, kept between calls and rebuilt by
		 * getBooleanTextSearcher when the configured text changes.
		 */
		private static BooleanTextSearcher bts = null;

	    public LinkValidator(){
	        button.addActionListener(new ActionListener(){
	            public void actionPerformed(ActionEvent e){
	            	PSM.getIns().getPRoot().getCheckTypeLinkValidator().setOn(button.isSelected());
		        }
	        });
	        // Starts the box from the stored setting so it shows the saved state before any click.
	        button.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkValidator().isOn());
	        setOptionsListName("Check hyperlinks");
	        setShortDescription("Checks for broken clickable links");
	        setLongDescription("");
	        setResultsListName("Broken Hyperlink");
	    }
	    
	    /**
	     * Returns null when trawling for text is off or no text is set. Otherwise it reuses the
	     * cached searcher while its original terms equal the configured text, and builds a new one
	     * when they differ (changing the text from "error" to "not found" forces a rebuild). It
	     * hands out bts.cloneMe() rather than the cached instance itself.
	     */
	    public static BooleanTextSearcher getBooleanTextSearcher(){
			if (!PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithText()) return null;
			if (PSM.getIns().getPRoot().getCheckTypeLinkValidator().getTrawlPagesText() == null) return null;

			if ((bts == null) || (!bts.getOriginalTerms().equals(PSM.getIns().getPRoot().getCheckTypeLinkValidator().getTrawlPagesText()))){
				bts = new BooleanTextSearcher(PSM.getIns().getPRoot().getCheckTypeLinkValidator().getTrawlPagesText(), true);
			}
			return bts.cloneMe();		     
	    }

		@Override
		public String getHelpURL() {
			return "checkhyperlinks";

		}
	    
	    public void resetTally(){
	        tally = 0;
	    }
	    
	    protected static synchronized void incrementTally(){
	        tally++;
	    }

	    public int getTally(){
	        return tally;
	    }
		
		public StyledCheckBox getButton(){
			return button;
		}

		/**
		 * Hash of a constant string, so every instance returns the same value; it is passed to
		 * each Problem this check creates.
		 */
		public int hashCode(){
			return "LinkValidator.java".hashCode();
		}
	    
	    public int getMaxPagesInTrial(){
			return 1;
		}
		
		public boolean isOn(){	
			return PSM.getIns().getPRoot().getCheckTypeLinkValidator().isOn();
		}
		
		public boolean hasSettings(){
			return true;
		}
		
		public void showSettings(){
			Main.setWaitCursor(true);
			new ValidatorSettingsDialogue(ValidatorSettingsDialogue.LINK_HYPER);
			Main.setWaitCursor(false);
		}
	

		
				
		/**
		 * Returns pw with any new problems, or null as soon as Main.waitingToStop is true after a
		 * link, in which case the remaining links are skipped and the tally is left unchanged.
		 */
		public PageWrapper checkHTMLDocument(PageWrapper pw){

			RandomIterator<HyperLink> ri = new RandomIterator<HyperLink>(pw.getHyperLinks()); // links are checked in random order
			// A fresh SpiderIO per page replaces the field, so getDownloader returns the one from
			// the most recent page, or null before any page has been checked.
			spiderIO = new SpiderIO(getSpider(), getThreadNo(), true);
			spiderIO.setGenerateParserPrepUserViewableMap(false);
		
		
			// Snapshot taken so the tally rises only once per page, however many problems its
			// links add, whether from GenericLinkChecker or from checkLink.
			int problemCountBeforeCheck = pw.getProblems().size();
			
			while (ri.getItemsReturned() < ri.getItemCount()){
		
					// Arguments evaluate left to right, so getNextItem advances first and
					// getItemsReturned then gives a 1-based position: the first link drawn gets
					// linkNo 1.
					checkLink(ri.getNextItem(), ri.getItemsReturned(), pw);
					if (Main.waitingToStop == true) return null;
		
			}
			if (pw.getProblems().size() > problemCountBeforeCheck){
				incrementTally();
			}
		
			return pw;
		}


		
	/**
	 * GenericLinkChecker does the download and its own reporting from the flags passed; the
	 * slow-link flags come from the separate slow-links check settings. This method can then add
	 * up to two more problems for the same link, one for error text and one for a missing
	 * bookmark.
	 */
	private void checkLink(HyperLink link, int linkNo, PageWrapper pw){
	    
		GenericLinkCheckerResult genericLinkCheckerResult = GenericLinkChecker.checkLink(spiderIO, link, linkNo, pw, hashCode(), PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFindMalforedURLs(), PSM.getIns().getPRoot().getCheckTypeLinkValidator().isShowErrorForTimeouts(), PSM.getIns().getPRoot().getCheckTypeSlowLinks().isOn(), PSM.getIns().getPRoot().getCheckTypeSlowLinks().getMaxDownloadTimeConstrained(), PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFollowRedirects(), PSM.getIns().getPRoot().getCheckTypeLinkValidator().isShowErrorForMaxRedirects(), PSM.getIns().getPRoot().getCheckTypeLinkValidator().getIgnoreHTTPCodes(), PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFindDownloadExceptions(), PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithText());
		
		// Without usable content neither the error-text test nor the bookmark test can run, so
		// both are skipped.
		if (genericLinkCheckerResult.isGotContentOK() == false) return;// download was not OK
		
	    if (PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithText() && genericLinkCheckerResult.getPw().isContainsLinkValidatorErrorText()){ // check text
	        String resultsListName = "Broken link: Error text matches for page: <A HREF=\"" + link.getURL() + "\">" + link.getURL() + "</A>";
	        Problem problem = new Problem(link.getStartPos(), link.getEndPos(), Problem.getLineNoForStartPos(link.getStartPos(), pw), resultsListName,  LVInfoTextGen.getInfoText(LVInfoTextGen.TYPE_ERROR_TEXT, link, genericLinkCheckerResult.getPw().getHTTPCode(), null), hashCode(), "Error Text Matched");
	        // The plain name appends the bookmark only when the link has one, while the HTML name
	        // shows the URL alone.
	        problem.setPlainTextName("Broken link: Error text matches for page: " + link.getURL() + (link.getBookmark() != null ? link.getBookmark() : ""));
	       	pw.addProblem(problem);
	       	problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
	    }
	    
	    // All four conditions must hold: the target is HTML, the link carries a bookmark, the
	    // option is on, and the target page has no matching anchor.
	    if (genericLinkCheckerResult.getPw().isHTML() && (link.getBookmark() != null) && (PSM.getIns().getPRoot().getCheckTypeLinkValidator().isFindMissingBookmarks() == true) && (!containsBookmark(genericLinkCheckerResult.getPw(), link.getStrippedBookmark()))){ // missing bookmark
	        String resultsListName = "Link to missing anchor (bookmark) <A HREF=\"" + link.getURL() + link.getBookmark() + "\">" + link.getURL() + link.getBookmark() + "</A>";
	    	Problem problem = new Problem(link.getStartPos(), link.getEndPos(), Problem.getLineNoForStartPos(link.getStartPos(), pw), resultsListName, LVInfoTextGen.getInfoText(LVInfoTextGen.TYPE_MISSING_BOOKMARK, link,  genericLinkCheckerResult.getPw().getHTTPCode(), null), hashCode(), "Missing Anchor");
	        problem.setPlainTextName("Link to missing anchor (bookmark): " + link.getURL() + link.getBookmark());
	       	pw.addProblem(problem);
	       	problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
	    }


	}


	
	
	/**
	 * "top" is accepted without looking at anchors, in line with the HTML rule that this fragment
	 * scrolls to the top of the document. Other names match case-insensitively, so bookmark
	 * "Intro" finds anchor "intro". An empty anchor list gives false for anything but top.
	 */
	private boolean containsBookmark(PageWrapper pw, String bookmark){	
		if (bookmark.equalsIgnoreCase("top")) return true;
		List<String> anchors = pw.getAnchors();
		for (int i = 0; i < anchors.size(); i++){
			if (anchors.get(i).toLowerCase().equals(bookmark.toLowerCase())){
				Main.println("Bookmark: " + bookmark + " found");
				return true;
			}
		}
		Main.println("Bookmark: " + bookmark + " NOT found");

		return false;
	}
	
	public Downloader getDownloader(){
		return spiderIO;
	}
	
	public synchronized Searcher cloneMe(){
		return new LinkValidator();
	}

	
	   // icons
    private static ImageIcon icon48 = IO.getImageIcon("checks/checkHyperlinks48.png");
    private static ImageIcon icon48Disabled = IO.getImageIcon("checks/checkHyperlinks48Disabled.png");
    public static ImageIcon icon16 = IO.getImageIcon("checks/checkHyperlinks16.png");	

    
	@Override
	public ImageIcon getIcon48() {
		return icon48;
	}

	@Override
	public ImageIcon getIcon48Disabled() {
		return icon48Disabled;
	}

	@Override
	public ImageIcon getIcon16() {
		return icon16;
	}

	public String getCampaignCheckID() {
		return "links";
	}
	
	public String getCampaignCheckName() {
		return "link checking";
	}
	
	   public boolean isAvailableInMTrawl() {
	        return true;
	    }

}
