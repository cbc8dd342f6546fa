/*
 * Checks one link found on a page: it drops malformed URLs, non-http/https/file schemes and
 * addresses on the don't-download list, downloads the rest through SpiderIO, then runs the result
 * through an ordered chain of failure tests. Each failing test, when its flag allows, builds a
 * Problem with an HTML results name, a plain-text name and info text from LVInfoTextGen, and adds
 * it to the source page pw. Each link is turned into a GenericLinkCheckerResult that pairs a
 * success flag with the downloaded page so the caller can reuse the content. escapeHTML keeps the
 * URL from breaking the anchor markup built for each problem.
 */
package com.lanmeren.searchers;

import com.lanmeren.main.Link;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.Problem;
import com.lanmeren.main.SpiderIO;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;

import java.io.FileNotFoundException;
import java.util.List;

import javax.net.ssl.SSLException;

public class GenericLinkChecker
{

	/**
	 * Tests run in a fixed order and the first failing one returns, so the slow test is the only
	 * one that can add a second problem for the same link. The find flags only decide whether a
	 * problem is recorded; a failing test returns false either way. The result's page is null when
	 * nothing was downloaded, and hashCode is passed unchanged into every Problem.
	 */
	public static GenericLinkCheckerResult checkLink(SpiderIO spiderIO, Link link, int linkNo,
													PageWrapper pw, int hashCode,
													boolean findMalformed, boolean findTimeouts, boolean findSlow,
													int maxDownloadTime,
													boolean followRedirects, boolean findMaxRedirects,
													List<String> ignoreHTTPCodes, boolean findDownloadExceptions,
													boolean findText)
	{
		// A URL that failed to parse is reported before any download, and the result is false with
		// no page even when findMalformed is off.
		if (link.getMalformedURLException() != null) {
			if (findMalformed) {
				String resultsListName = "Broken link: URL may be malformed <A HREF=\""
										 + escapeHTML(link.getURL()) + "\">"
										 + escapeHTML(link.getURL()) + "</A>";
			
				Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
											  Problem.getLineNoForStartPos(link.getStartPos(), pw),
											  resultsListName,
											  LVInfoTextGen.getInfoText(LVInfoTextGen.TYPE_MALFORMED_URL,
																		link, -1, null),
											  hashCode,
											  "Malformed URL");
				
				problem.setPlainTextName("Broken link: URL may be malformed: "
										 + link.getURL());
			
				// The sub-problem evaluation needs the parser prep, so it runs only for HTML
				// pages.
				if (pw.isHTML())
					problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
				pw.addProblem(problem);
			}
			
			return new GenericLinkCheckerResult(false, null);
		}

		String urlLowerCase = link.getURL().toLowerCase();
		
		//Links starting with anything other than http[s]:// or file:// need not be checked
		if (!(urlLowerCase.startsWith("http://") ||
			  urlLowerCase.startsWith("https://") ||
			  urlLowerCase.startsWith("file://")))
		{
			return new GenericLinkCheckerResult(false, null);
		}
		
		
		if (Utils.isOnDontDownloadList(link.getURL()))
			return new GenericLinkCheckerResult(false, null);
		
	
		// The link number is handed to the shared spiderIO rather than passed to downloadPage, so
		// it has to be set right before each download.
		spiderIO.setLinkNo(linkNo);
		PageWrapper linkPW = spiderIO.downloadPage(link);
		
		// A null page means no download took place; the link fails without any problem being
		// recorded.
		if (linkPW == null)
			return new GenericLinkCheckerResult(false, null);
		
		
		// A download time of Integer.MAX_VALUE marks a timeout. Checking it first keeps a
		// timed-out link from also being reported as slow.
		if (linkPW.getDownloadTimeMS() == Integer.MAX_VALUE) {
			if (findTimeouts) {
				Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
											  Problem.getLineNoForStartPos(link.getStartPos(), pw),
											  "Broken link: timed out <A HREF=\"" + escapeHTML(link.getURL())
												+ "\">"
												+ escapeHTML(link.getURL()) + "</A>",
											  LVInfoTextGen.getInfoText
												(LVInfoTextGen.TYPE_TIMEOUT, link, -1, null),
											  hashCode,
											  "-");
				
				problem.setPlainTextName("Broken link: timed out " + link.getURL());
				pw.addProblem(problem);
				
				if (pw.isHTML())
					problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
			}
			
			return new GenericLinkCheckerResult(false, linkPW);
		}
		

		if (findSlow) {
			// Milliseconds become fractional seconds before the comparison: 2500 ms against a
			// limit of 2 gives 2.5 and is reported, while 2000 ms gives 2.0 and is not. This
			// branch does not return, so the remaining tests still run.
			if (((double)linkPW.getDownloadTimeMS()) / 1000 > maxDownloadTime) {
				Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
											  Problem.getLineNoForStartPos(link.getStartPos(), pw),
											  "Slow link: <A HREF=\"" + escapeHTML(link.getURL()) + "\">"
											   + escapeHTML(link.getURL()) + "</A>"
											  + " (" + LVInfoTextGen.getTimeInSecsTo2DP(linkPW.getDownloadTimeMS())
											  + " secs)",
											  LVInfoTextGen.getSlowLinkInfoText(link, linkPW.getDownloadTimeMS()),
											  hashCode,
											  "-");
				
				problem.setPlainTextName("Slow link: " + link.getURL()
								 + " ("
								 + LVInfoTextGen.getTimeInSecsTo2DP(linkPW.getDownloadTimeMS())
								 + " secs)");
				pw.addProblem(problem);
			
				if (pw.isHTML())
					problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
			}
		}
			
		// No find flag gates this case: a page reached by redirection is always reported when
		// following redirects is off.
		if (linkPW.isReachedByRedirection() && !followRedirects) {
			String resultsListName = "Broken link: redirects to another address <A HREF=\""
									  + escapeHTML(link.getURL()) + "\">"
									  + escapeHTML(link.getURL()) + "</A>";
			
			Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
										  Problem.getLineNoForStartPos(link.getStartPos(),pw),
										  resultsListName,
										  LVInfoTextGen.getInfoText
										     (LVInfoTextGen.TYPE_REDIRECTION, link, -1, null),
										  hashCode,
										  "Uses redirection");
	
			problem.setPlainTextName("Broken link: redirects to another address " + link.getURL());
			pw.addProblem(problem);
			
			if (pw.isHTML())
				problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
			
			return new GenericLinkCheckerResult(false, linkPW);
		}
		
		// Reached only when redirects may be followed or none happened, so a malformed redirect
		// target is never reported alongside the plain redirection problem.
		if (linkPW.isRedirectedToMalformedURL()) {
			if (findMalformed) {
				String resultsListName = "Broken link: redirects to a malformed URL <A HREF=\""
										  + escapeHTML(link.getURL()) + "\">"
										  + escapeHTML(link.getURL()) + "</A>";
			
				Problem problem = new Problem(link.getStartPos(),link.getEndPos(),
											  Problem.getLineNoForStartPos(link.getStartPos(),pw),
											  resultsListName,
											  LVInfoTextGen.getInfoText
											     (LVInfoTextGen.TYPE_REDIRECTS_TO_MALFORMED,
											     link, -1, null),
											  hashCode,
											  "Malformed redirection URL");
				
				problem.setPlainTextName("Broken link: redirects to a malformed URL: "
										 + link.getURL());
			
				if (pw.isHTML())
					problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
				pw.addProblem(problem);
			}
			
			return new GenericLinkCheckerResult(false, linkPW);
		}
		
		
		if (linkPW.isRedirectionLimitExceeded()) {
			if (findMaxRedirects) {
				// The limit shown in the message is read from the persisted connection settings
				// when the problem is built, and it is read again for the plain-text name.
				String resultsListName = "Broken link: Redirection limit ("
									  + PSM.getIns().getPRoot().getAdvancedSettings()
									    .getAdvancedSettingsConnection()
									    .getMaxRedirectionsConstrained()
									  + ") exceeded "
									  + "<A HREF=\""
									  + escapeHTML(link.getURL()) + "\">"
									  + escapeHTML(link.getURL()) + "</A>";
			
				Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
											  Problem.getLineNoForStartPos(link.getStartPos(), pw),
											  resultsListName,
											  LVInfoTextGen.getInfoText
											  	(LVInfoTextGen.TYPE_REDIRECTION_LIMIT,
											  	link, -1, null),
											  hashCode,
											  "Redirection limit exceeded");
				
				problem.setPlainTextName("Broken link: Redirection limit (" +
										 PSM.getIns().getPRoot().getAdvancedSettings()
										    .getAdvancedSettingsConnection()
										    .getMaxRedirectionsConstrained()
										 + ") exceeded " + link.getURL());
				
				pw.addProblem(problem);
				if (pw.isHTML())
					problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
			}
			
			return new GenericLinkCheckerResult(false, linkPW);
		}
		
		
		//HTTP Error code
		if (Utils.isHTTPErrorCode(linkPW.getHTTPCode())) {
			// The ignore list holds codes as strings, so the code is compared in its decimal text
			// form: 404 matches "404". An ignored code suppresses only the problem, and the link
			// still returns false.
			if (!ignoreHTTPCodes.contains(new Integer(linkPW.getHTTPCode()).toString())) {
				String resultsListName = "Broken link: " + linkPW.getHTTPCode()
									+ " (" + Utils.getHTTPErrorCodeText(linkPW.getHTTPCode())
									+ ") "
									+ "<A HREF=\""
									+ escapeHTML(link.getURL()) + "\">" + escapeHTML(link.getURL()) + "</A>";
			
						
				Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
											  Problem.getLineNoForStartPos(link.getStartPos(),pw),
											  resultsListName,
											  LVInfoTextGen.getInfoText
											     (LVInfoTextGen.TYPE_HTTP_ERROR_CODE, link,
											      linkPW.getHTTPCode(), null),
											  hashCode,
											  "HTTP Error Code");
				
				problem.setPlainTextName("Broken link: " + linkPW.getHTTPCode()
										 + " ("
										 + Utils.getHTTPErrorCodeText(linkPW.getHTTPCode())
										 + ") "
										 + link.getURL());
			
				pw.addProblem(problem);
				if (pw.isHTML())
					problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
			}
			
			return new GenericLinkCheckerResult(false, linkPW);
		}
		
				
		//FILE NOT FOUND
		if (linkPW.getDownloadException() != null &&
			linkPW.getDownloadException().getClass().equals(FileNotFoundException.class))
		{
			// The exception's class must be exactly FileNotFoundException, so its subclasses fall
			// through to the generic exception branch. This case has no find flag and is always
			// recorded.
			String resultsListName = "Broken link: " + "File not found <A HREF=\""
									  + escapeHTML(link.getURL()) + "\">" + escapeHTML(link.getURL()) + "</A>";
			
			Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
										  Problem.getLineNoForStartPos(link.getStartPos(),pw),
										  resultsListName,
										  LVInfoTextGen.getInfoText
										     (LVInfoTextGen.TYPE_FNF, link, -1, null),
										  hashCode,
										  "File Not Found");
			
			problem.setPlainTextName("Broken link: " + "File not found " + link.getURL());
			
			if (pw.isHTML())
				problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
			pw.addProblem(problem);
			
			return new GenericLinkCheckerResult(false, linkPW);
		}		
		
		
		// Any other download exception lands here, and findDownloadExceptions only controls
		// whether it is recorded.
		if (linkPW.getDownloadException() != null) {
			if (findDownloadExceptions) {
				// instanceof also catches SSLException subclasses, and the exception itself is
				// handed to the info text for the SSL message.
				if (linkPW.getDownloadException() instanceof SSLException) {
					String resultsListName = "Broken link: Could not contact server (SSL Error) <A HREF=\""
											  + escapeHTML(link.getURL()) + "\">" + escapeHTML(link.getURL()) + "</A>";
				
					Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
												  Problem.getLineNoForStartPos(link.getStartPos(),pw),
												  resultsListName,
												  LVInfoTextGen.getInfoText
												    (LVInfoTextGen.TYPE_SSL, link,
												     linkPW.getHTTPCode(),
												     (SSLException)linkPW.getDownloadException()),
												  hashCode,
												  "Couldn't contact server (SSL Error)");
					
					problem.setPlainTextName("Broken link: Could not contact server (SSL Error): "
											 + link.getURL());
				
					if (pw.isHTML())
						problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
					pw.addProblem(problem);
				} else {
					String resultsListName = "Broken link: Could not contact server <A HREF=\""
											  + escapeHTML(link.getURL()) + "\">" + escapeHTML(link.getURL()) + "</A>";
				
					Problem problem = new Problem(link.getStartPos(), link.getEndPos(),
												  Problem.getLineNoForStartPos(link.getStartPos(),pw),
												  resultsListName,
												  LVInfoTextGen.getInfoText(
													LVInfoTextGen.TYPE_EXCEPTION, link,
													linkPW.getHTTPCode(), null),
												  hashCode,
												  "Couldn't contact server");
												  
					problem.setPlainTextName("Broken link: Could not contact server: "
											 + link.getURL());
				
					if (pw.isHTML())
						problem.evaluateFirstSubProblemViewableOutsideIndexes(pw.getParserPrep());
					pw.addProblem(problem);
				}
			}
			
			return new GenericLinkCheckerResult(false, linkPW);
		}		
		
	
		// Success means every test passed; a link reported as slow can still return true with its
		// page.
		return new GenericLinkCheckerResult(true, linkPW);
	}

	/**
	 * Escapes the five characters that matter in HTML text and in double-quoted attributes. For
	 * example, a"b&c becomes a&quot;b&amp;c. A null input returns null.
	 */
	private static String escapeHTML(String s)
	{
		if (s == null)
			return null;
		// Sixteen spare characters leave room for a few entity expansions before the builder has
		// to grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				// The single quote becomes a numeric reference, which also keeps single-quoted
				// attributes intact.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
