/*
 * Checks every image a page refers to, from its HTML through ImageParser and from its CSS images,
 * and records a Problem on the PageWrapper for each image that is malformed, slow, timed out,
 * redirected, over the redirection limit, answered with an HTTP error code, or not reachable.
 * checkHTMLDocument and checkCSSDocument walk the descriptors with a RandomIterator, create a
 * fresh ImageIO in the imageIO field (which getDownloader exposes), and hand each descriptor to
 * checkImage. checkImage downloads where the scheme allows, then adds at most one missing-image
 * problem plus an optional slow-image problem, chosen by flags read from PSM settings. A static
 * tally counts documents that gained problems.
 */
package com.lanmeren.searchers;

import com.lanmeren.dialogues.ValidatorSettingsDialogue;
import com.lanmeren.main.Downloader;
import com.lanmeren.main.IO;
import com.lanmeren.main.ImageDescriptor;
import com.lanmeren.main.ImageIO;
import com.lanmeren.main.ImageParser;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.RandomIterator;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.swing.ImageIcon;

public class ImageValidator extends Searcher
{

	/**
	 * Kept in step with the persisted ImageValidator on/off flag: the constructor loads its state
	 * from PSM and its listener writes every change back.
	 */
	public StyledCheckBox button = new StyledCheckBox();
	
	private ImageIO imageIO;
	/**
	 * Static, so every instance shares one count, including those made by cloneMe.
	 */
	private static int tally = 0;
	
	public ImageValidator()
	{
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				PSM.getIns().getPRoot().getCheckTypeImageValidator().setOn(button.isSelected());
			}
		});
		
		button.setSelected(PSM.getIns().getPRoot().getCheckTypeImageValidator().isOn());
		
		setOptionsListName("Find missing images");
		setShortDescription("Checks for missing (broken) images.");
		setLongDescription("This configurable check type checks for any invalid images included in the html of a page. This check type will return a error for any image which returns an error code e.g. 404. <BR><BR>This check type will also show an error when a LanmeRen cannot contact the server hosting an image. <BR><BR>This will also show an error for images with badly formed URLs.");
		setResultsListName("Invalid Image");
	}

	public String getHelpURL()
	{
		return "findmissingimages";
	}
	
	public void resetTally(){tally = 0;}
	
	/**
	 * Being static synchronized, this locks the class itself, so increments from different
	 * instances use one lock.
	 */
	protected static synchronized void incrementTally(){tally++;}
	
	public int getTally(){return tally;}
	
	public StyledCheckBox getButton() {return button;}
	
	
	/**
	 * Every instance, clones included, has the same hash; it is passed into each Problem built
	 * here, so all their problems carry one value.
	 */
	public int hashCode(){return ("ImageValidator.java").hashCode();}
	
	public int getMaxPagesInTrial() {return 1;}
	
	public boolean isOn(){return PSM.getIns().getPRoot().getCheckTypeImageValidator().isOn();}

	public boolean hasSettings(){return true;}
	
	public void showSettings()
	{
		Main.setWaitCursor(true);
		new ValidatorSettingsDialogue(ValidatorSettingsDialogue.IMAGE);
		Main.setWaitCursor(false);
	}

	/**
	 * Images from the HTML come first in the list and CSS images after them; nothing removes
	 * duplicates, so an image found in both is checked twice.
	 */
	public PageWrapper checkHTMLDocument(PageWrapper pw)
	{
		List<ImageDescriptor> images = new ArrayList<ImageDescriptor>();
		images.addAll(new ImageParser(pw).getImageDescriptors());
		images.addAll(pw.getCssImages());
		RandomIterator<ImageDescriptor> i = new RandomIterator<ImageDescriptor>(images);
		imageIO = new ImageIO();
		ImageDescriptor image;
		// Comparing against this count makes the tally go up at most once per document, however
		// many new problems its images add.
		int problemCountBeforeCheck = pw.getProblems().size();
		// Stops once the iterator has handed out as many items as it holds; an empty list skips
		// the loop and returns pw unchanged.
		while(i.getItemsReturned() < i.getItemCount())
		{
			image = i.getNextItem();
			// Passes the running count of returned items, which checkImage gives to ImageIO as the
			// image number.
			checkImage(image, pw, i.getItemsReturned());
			// If a stop is requested, null is returned at once and the tally is left alone even
			// when problems were already added.
			if(Main.waitingToStop)
				return null;
		}
		if(pw.getProblems().size() > problemCountBeforeCheck)
			incrementTally();
		return pw;
	}
	
	public boolean isCssDocumentChecker(){return true;}
	
	/**
	 * Same loop as checkHTMLDocument but over the CSS images only, with nothing returned; a stop
	 * request also skips the tally.
	 */
	public void checkCSSDocument(PageWrapper pw)
	{
		
		RandomIterator<ImageDescriptor> i = new RandomIterator<ImageDescriptor>(pw.getCssImages());
		imageIO = new ImageIO();
		ImageDescriptor image;
		int problemCountBeforeCheck = pw.getProblems().size();
		while(i.getItemsReturned() < i.getItemCount())
		{
			image = i.getNextItem();
			checkImage(image, pw, i.getItemsReturned());
			if(Main.waitingToStop)
				return;
		}
		if(pw.getProblems().size() > problemCountBeforeCheck)
			incrementTally();
	}
	
	private void checkImage(ImageDescriptor image, PageWrapper pw, int itemsReturnedCount)
	{
		String resultsListName;
		Problem problem;
		
		// Captured before the download, because image is reassigned to the download result or to
		// null, and every message must still show the URL as written.
		String originalURL = image.getURL();
		
		// If a URL exception exists but malformed-URL reporting is off, neither this branch nor
		// the next runs, so the image is passed over without a problem.
		if(image.getURLException() != null && PSM.getIns().getPRoot().getCheckTypeImageValidator().isFindMalforedURLs())
		{
			resultsListName = "Missing image: URL may be malformed <A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
			problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
					resultsListName,getInfoText(image, -1, false, true, false, null, false, false, originalURL, false, false),this.hashCode(),"Malformed URL");
			problem.setPlainTextName("Missing image: URL may be malformed: " + originalURL);
			if(pw.isHTML())
				problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
			pw.addProblem(problem);
		}
		else if(image.getURLException() == null)
		{
			if(!(image.getURL().toLowerCase().startsWith("http://") || image.getURL().toLowerCase().startsWith("https://") || image.getURL().toLowerCase().startsWith("file://")) || Utils.isOnDontDownloadList(image.getURL()))
				image = null;
			else //Attempt to download the file
			{
				imageIO.setImageNo(itemsReturnedCount);
				// The returned descriptor carries the download time, HTTP code, exception and
				// redirection flags that the branches below test; a download time of
				// Integer.MAX_VALUE is treated as a timeout.
				image = imageIO.download(image, getSpider(), getThreadNo());
			}
			if(Main.waitingToStop)
				return;
			
			// Download time is in milliseconds and the limit in seconds, e.g. 3500 ms gives 3.5,
			// which beats a limit of 3 and adds a slow-image problem; this is independent of, and
			// may sit beside, a missing-image problem below.
			if(image != null && image.getDownloadTime() != Integer.MAX_VALUE && PSM.getIns().getPRoot().getCheckTypeSlowImages().isOn() && ((double)image.getDownloadTime() / (double)1000) > PSM.getIns().getPRoot().getCheckTypeSlowImages().getMaxDownloadTimeConstrained())
			{
				problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),"Slow image: <A HREF=\"" + originalURL + "\">" + originalURL + "</A> (" + getTimeInSecsTo2DP(image.getDownloadTime()) + " secs)",getSlowImageInfoText(image,image.getDownloadTime(), originalURL), this.hashCode(),"-");
				problem.setPlainTextName("Slow image: " + originalURL + " (" + getTimeInSecsTo2DP(image.getDownloadTime()) + " secs)");
				pw.addProblem(problem);
				if(pw.isHTML())
					problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
			}
			
			if(image != null)
			{
				// A timeout with timeout reporting off falls through both this and the next
				// branch, so nothing is reported for it.
				if(image.getDownloadTime() == Integer.MAX_VALUE && PSM.getIns().getPRoot().getCheckTypeImageValidator().isShowErrorForTimeouts())
				{
					resultsListName = "Missing image: timed out <A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
					problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
							resultsListName,getInfoText(image, -1, false, false, false, null, false, false, originalURL, false,true),this.hashCode(),"Timed out");
					problem.setPlainTextName("Missing image: timed out " + originalURL);
					pw.addProblem(problem);
					if(pw.isHTML())
						problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
				}
				else if(image.getDownloadTime() != Integer.MAX_VALUE)
				{
					// Redirection counts as a fault only when following redirects is turned off in
					// the settings.
					if(image.isReachedByRedirection() && ! PSM.getIns().getPRoot().getCheckTypeImageValidator().isFollowRedirects())
					{
						resultsListName = "Missing image: redirects to another address <A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
						problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
								resultsListName,getInfoText(image, -1, false, false, false, null, true, false, originalURL, false, false),this.hashCode(),"Uses redirection");
						problem.setPlainTextName("Missing image: redirects to another address " + originalURL);
						pw.addProblem(problem);
						if(pw.isHTML())
							problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
					}
					else if(image.isRedirectedToMalformedURL() && PSM.getIns().getPRoot().getCheckTypeImageValidator().isFindMalforedURLs())
					{
						resultsListName = "Missing image: Redirects to malformed URL <A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
						problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
								resultsListName,getInfoText(image, -1, false, true, false, null, false, false, originalURL, true, false),this.hashCode(),"Malformed redirection URL");
						problem.setPlainTextName("Missing image: Redirects to malformed URL: " + originalURL);
						if(pw.isHTML())
							problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
						pw.addProblem(problem);
					}
					else if(! image.isRedirectedToMalformedURL())
					{
						// The limit shown in the message is read from the connection settings at
						// the moment the problem is built.
						if(image.isRedirectionLimitExceeded() && PSM.getIns().getPRoot().getCheckTypeImageValidator().isShowErrorForMaxRedirects())
						{
							resultsListName = "Missing image: Redirection limit (" + PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getMaxRedirectionsConstrained() + ") exceeded "
								+ "<A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
							problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
									resultsListName,getInfoText(image, -1, false, false, false, null, false, true, originalURL, false, false),this.hashCode(),"Redirection limit exceeded");
							problem.setPlainTextName("Missing image: Redirection limit (" + PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getMaxRedirectionsConstrained() + ") exceeded " + originalURL);
							pw.addProblem(problem);
							if(pw.isHTML())
								problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
						}
						else if(! image.isRedirectionLimitExceeded())
						{
							// The ignore list holds codes as strings, so the code is turned into
							// text for the lookup, e.g. 404 becomes "404".
							if(Utils.isHTTPErrorCode(image.getHTTPCode()) && ! PSM.getIns().getPRoot().getCheckTypeImageValidator().getIgnoreHTTPCodes().contains(new Integer(image.getHTTPCode()).toString()))
							{
								resultsListName = "Missing image: " + image.getHTTPCode() + " (" + Utils.getHTTPErrorCodeText(image.getHTTPCode()) + ") "
									+ "<A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
								problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
										resultsListName,getInfoText(image, image.getHTTPCode(), false, false, false, null, false, false, originalURL, false, false),this.hashCode(),"HTTP Error Code");
								problem.setPlainTextName("Missing image: " + image.getHTTPCode() + " (" + Utils.getHTTPErrorCodeText(image.getHTTPCode()) + ") " + originalURL);
								pw.addProblem(problem);
								if(pw.isHTML())
									problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
							}
							else if(! Utils.isHTTPErrorCode(image.getHTTPCode()))
							{
								// Matches only the exact FileNotFoundException class, not
								// subclasses, and is tested before the download-exception setting,
								// so a missing local file is reported even with that setting off.
								if(image.getDownloadException() != null && image.getDownloadException().getClass().equals(FileNotFoundException.class))
								{
									resultsListName = "Missing image: File not found <A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
									problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
											resultsListName,getInfoText(image, -1, false, false, true, null, false, false, originalURL, false, false),this.hashCode(),"File Not Found");
									problem.setPlainTextName("Missing image: File not found " + originalURL);
									pw.addProblem(problem);
									if(pw.isHTML())
										problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
								}
								else if(image.getDownloadException() != null && PSM.getIns().getPRoot().getCheckTypeImageValidator().isFindDownloadExceptions())
								{
									// instanceof here, unlike the exact-class test above, so
									// SSLException subclasses also get the SSL message.
									if(image.getDownloadException() instanceof SSLException)
									{
										resultsListName = "Missing image: Could not contact server (SSL Error) <A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
										problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
												resultsListName,getInfoText(image, image.getHTTPCode(), true, false, false, (SSLException)image.getDownloadException(), false, false, originalURL, false, false),this.hashCode(),"Couldn't contact server (SSL Error) ");
										problem.setPlainTextName("Missing image: Could not contact server (SSL Error): " + originalURL);
										pw.addProblem(problem);
										if(pw.isHTML())
											problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
									}
									else
									{
										resultsListName = "Missing image: Could not contact server <A HREF=\"" + originalURL + "\">" + originalURL + "</A>";
										problem = new Problem(image.getStartPos(),image.getEndPos(),Problem.getLineNoForStartPos(image.getStartPos(),pw),
												resultsListName,getInfoText(image, image.getHTTPCode(), true, false, false, null, false, false, originalURL, false, false),this.hashCode(),"Couldn't contact server");
										problem.setPlainTextName("Missing image: Could not contact server: " + originalURL);
										pw.addProblem(problem);
										if(pw.isHTML())
											problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds the HTML detail text: when any cause flag is set, a non-null sslException takes first
	 * place, and otherwise the first true flag in parameter order picks one explanation; with no
	 * flag set it shows the HTTP code instead.
	 */
	private String getInfoText(ImageDescriptor imageDescriptor, int httpCode, boolean exceptionOnly, boolean isMalformed, boolean isFNF, SSLException sslException, boolean isRedirect, boolean redirectionLimitExceeded, String originalURL, boolean redirectedToMalformedURL, boolean timedOut)
	{
		StringBuffer text = new StringBuffer();
		text.append("URL: <A HREF=\"" + originalURL + "\">" + originalURL + "</A><BR>");
		if(exceptionOnly || isMalformed || isFNF || isRedirect || redirectionLimitExceeded || redirectedToMalformedURL || timedOut)
		{
			if(sslException != null)
			{
				// The product name in the text depends on Main.isMTrawl, both here and in the
				// other messages below.
				text.append("<BR>" + (Main.isMTrawl()?"mTrawl":"LanmeRen") + " could not contact the server properly because there was an error dealing with the SSL connection (Used for https:// images).<BR><BR>");
				if(sslException.getMessage() != null && sslException.getMessage().length() > 0)
				{
					text.append("More details about the error are below:<BR>");
					text.append(sslException.getMessage() + "<BR><BR>");
				}
				text.append("Although " + (Main.isMTrawl()?"mTrawl":"LanmeRen") + " could not download the image, a web browser may be able to. It is suggested you try accessing the image with your browser.");
			}
			else if(exceptionOnly)
                text.append("<BR>" + (Main.isMTrawl()?"mTrawl":"LanmeRen") + " did not recieve an appropriate HTTP response code because the server could not be reached.<BR>");
			else if(isMalformed)
				text.append("<BR>" + (Main.isMTrawl()?"mTrawl":"LanmeRen") + " suspects the link URL is malformed e.g. the URL may not use a standard protocol such as \"http://\" Some or all browsers may not be able to interpret such links.<BR>");
			else if(isFNF)
				text.append("<BR>" + (Main.isMTrawl()?"mTrawl":"LanmeRen") + " could not find the local file.<BR>");
			else if(isRedirect)
				text.append("<BR>The linked image uses HTTP redirection to forward users to another URL. You are seeing this error because you selected the \"Show all redirections as errors\" option in the  Validate Images check settings dialog.<BR>");
			else if(redirectionLimitExceeded)
				text.append("<BR>The linked image uses chained HTTP redirection to forward users to another URL; there were too many redirections in the chain. The generally accepted maximum number of chained redirections which should be used is 5. " +
						(Main.isMTrawl()?"mTrawl":"LanmeRen") + " was set to follow a maximum of " + PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getMaxRedirectionsConstrained() +
						"; this value can be altered in LanmeRen using Settings > Advanced Settings > Connection.<BR>");
			else if(redirectedToMalformedURL)
				text.append("<BR>The linked image redirects to a URL which appears to be malformed.<BR>");
			else if(timedOut)
                text.append("<BR>The linked image timed out.<BR>");
		}
		else
		{
			// -1 means no code is known, so the line is left out; the meaning line appears only
			// when Utils returns text for the code.
			if(httpCode != -1)
                text.append("HTTP response code: " + httpCode + "<BR>");
			if(Utils.getHTTPErrorCodeText(httpCode) != null)
                text.append("HTTP response code meaning: " + Utils.getHTTPErrorCodeText(httpCode) + "<BR>");
			// 401 gets an extra hint about adding credentials.
			if(httpCode == 401)
                text.append("<BR>You can stop this error from appearing by adding a login/password for this image using Settings > Basic Authentication Manager.<BR><BR>");
		}
		return text.toString();
	}
	
	private String getSlowImageInfoText(ImageDescriptor image, int downloadTime, String originalURL)
	{
		StringBuffer text = new StringBuffer();
		text.append("Image URL: <A HREF=\"" + originalURL + "\">" + originalURL + "</A><BR><BR>");
		if(downloadTime == Integer.MAX_VALUE)
			text.append("The image timed out while downloading.<BR>");
		else
			text.append("The image took " + getTimeInSecsTo2DP(downloadTime) + " seconds to download<BR>");
		return text.toString();
	}
	
	/**
	 * Converts milliseconds to seconds rounded to two places, e.g. 3456 / 10 = 345.6, rounded to
	 * 346, / 100 = 3.46.
	 */
	private double getTimeInSecsTo2DP(int time)
	{
		return Math.round(((double)time / (double)10)) / (double)100;
	}
	
	public boolean isAvailableInMTrawl(){return true;}
	
	/**
	 * Returns the ImageIO from the latest check, or null before any check has run.
	 */
	public Downloader getDownloader(){return imageIO;}
	
	/**
	 * Builds a new instance rather than copying fields; the static tally and icons stay shared.
	 */
	public synchronized Searcher cloneMe(){return new ImageValidator();}
	
	/**
	 * Loaded once when the class is loaded and shared by all instances.
	 */
	private static ImageIcon icon48 = IO.getImageIcon("checks/images48.png");
	private static ImageIcon icon48Disabled = IO.getImageIcon("checks/images48Disabled.png");
	public static ImageIcon icon16 = IO.getImageIcon("checks/images16.png");
	
	public ImageIcon getIcon48() {return icon48;}
	public ImageIcon getIcon48Disabled() {return icon48Disabled;}
	public ImageIcon getIcon16() {return icon16;}
	
	public String getCampaignCheckID() {return "links";}
	public String getCampaignCheckName() {return "link checking";}
}
