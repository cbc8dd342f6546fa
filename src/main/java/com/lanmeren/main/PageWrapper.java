/*
 * Holds what is known about one crawled page or stylesheet: its URL, download outcome, content,
 * parsed links, problems found by searchers and CSS media. The PSPageWrapper constructor and getPS
 * convert to and from a persisted form that carries the title, flags, hyperlinks, problems and
 * searcher hashes but not the content or download state. Used searcher hashes travel in that form
 * as one backslash-joined string. setContent derives the content hash and newline offsets
 * together, and getContentMD5 caches a digest. getContentFreeClone builds a lighter copy and
 * toggles a volatile field last, so a thread that calls checkVisibility on the copy sees the
 * copied fields.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.persistence.impl.PSHyperLink;
import com.lanmeren.persistence.impl.PSPageWrapper;
import com.lanmeren.persistence.impl.PSProblem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.SSLException;

import org.apache.commons.codec.digest.DigestUtils;

public class PageWrapper implements Serializable
{
	/**
	 * Rebuilds a page from its persisted form. Fields outside that form, such as content, HTTP
	 * code, download time and the frame, JS and CSS link lists, keep their declared defaults.
	 */
	public PageWrapper(PSPageWrapper ps)
	{
		setURL(ps.getUrl());
		setHTMLTitle(ps.getTitle());
		setEncoding(ps.getEncoding());
		setOriginalCookieString(ps.getOriginalCookieString());
		setContentHash(ps.getContentHash());
		setResultNo(ps.getResultNo());
		setProblemResultNo(ps.getProblemResultNo());		
		setContainsForm(ps.isContainsForm());
		setContainsLoginForm(ps.isContainsLoginForm());
		setSourceFormAction(ps.isSourceFormAction());
		setFormAction(ps.getFormAction());
		
		for(PSHyperLink psLink : ps.getHyperlinks())
			hyperLinks.add(new HyperLink(psLink));
		
		for(PSProblem psProblem : ps.getProblems())
			addProblem(new Problem(psProblem));

		// The persisted hashes form one string split on single backslashes. For example, "3\17"
		// gives {3, 17} and an empty string gives an empty set. A non-numeric token makes the
		// Integer constructor throw NumberFormatException.
		StringTokenizer st = new StringTokenizer(ps.getUsedSearchers(), "\\");
		usedSearchers = new HashSet<Integer>();
		while(st.hasMoreTokens())
			usedSearchers.add(new Integer(st.nextToken()));

		setHTML(ps.isHtml());
		setCss(ps.isCss());
		setMedia(ps.getMedia());
	}

	public PageWrapper()
	{
	}

	/**
	 * The inverse of the PSPageWrapper constructor: each field read there is written here. A field
	 * added to one side must be added to the other to survive a round trip.
	 */
	public PSPageWrapper getPS()
	{
		PSPageWrapper ps = new PSPageWrapper();
		ps.setUrl(getURL());
		ps.setTitle(getHTMLTitle());
		ps.setEncoding(getEncoding());
		ps.setOriginalCookieString(getOriginalCookieString());
		ps.setContentHash(getContentHash());
		ps.setResultNo(getResultNo());
		ps.setProblemResultNo(getProblemResultNo());		
		ps.setContainsForm(containsForm());
		ps.setContainsLoginForm(containsLoginForm());
		ps.setSourceFormAction(isSourceFormAction());
		ps.setFormAction(getFormAction());
		
		List<PSHyperLink> psLinks = new ArrayList<PSHyperLink>();
		for(HyperLink link : hyperLinks)
			psLinks.add(link.getPS());
		ps.setHyperlinks(psLinks);
		
		List<PSProblem> psProblems = new ArrayList<PSProblem>();
		for(Problem problem : getProblems())
			psProblems.add(problem.getPS());
		ps.setProblems(psProblems);
	
		// A backslash goes only between entries, so {3, 17} becomes "3\17" or "17\3", since
		// HashSet order is unspecified. An empty set becomes an empty string, which the
		// constructor reads back as an empty set.
		StringBuffer sb = new StringBuffer();
		for(Integer id : usedSearchers)
		{
			if(sb.length() != 0)
				sb.append("\\");
			sb.append(id);
		}
		ps.setUsedSearchers(sb.toString());

		ps.setHtml(isHTML());
		ps.setCss(isCss());
		ps.setMedia(getMedia());
		return ps;
	}

	private Exception downloadException = null;
	/**
	 * Stays -1 until a response code is recorded.
	 */
	private int httpCode = -1;
	/**
	 * Integer.MAX_VALUE marks a timed-out download; downloadedPropperly and
	 * getFormActionDownloadErrorDescription both test for it.
	 */
	private int downloadTimeMS;
	private String content;
	/**
	 * Cached by getContentMD5, and set directly by getContentFreeClone because the clone has no
	 * content to hash.
	 */
	private String contentMD5;
	private String encoding;
	/**
	 * Stays -1 until setContent or setContentHash gives it a value.
	 */
	private int contentHash = -1;
	private boolean isInScope;
	private int resultNo;
	private long lastModified = 0;
	private String originalCookieString = null;
	private boolean reachedByRedirection = false;
	private boolean redirectionLimitExceeded = false;
	private boolean redirectedToMalformedURL = false;
	private boolean fromHTTP = false;
	private boolean fromLocal = false;
	private boolean fromEditor = false;
	private String httpContentTypeHeader = null;
	private byte[] contentBytes = null;

	// Positions of every newline character in the content
	private int[] returnCarriageOffsets = null;
	/**
	 * Written by setMemoryBarrier and read by checkVisibility. Under the Java memory model, a
	 * thread that reads it after the write also sees every field written before that write.
	 */
	private volatile boolean memoryBarrier;
	
	private int problemResultNo = -1;
	private List<Problem> problems = new ArrayList<Problem>();

	// Hashes of all the searchers that have been used on this page
	public Set<Integer> usedSearchers = new HashSet<Integer>();
	
	private boolean seoObtainedFromAllPages = false;

	public void setURL(String _url)
	{
		url = _url;
	}

	public String getURL()
	{
		return url;
	}

	public void setDownloadException(Exception _downloadException)
	{
		downloadException = _downloadException;
	}

	public Exception getDownloadException()
	{
		return downloadException;
	}

	public void setHTTPCode(int _httpCode)
	{
		httpCode = _httpCode;
	}

	public int getHTTPCode()
	{
		return httpCode;
	}

	public void setDownloadTimeMS(int downloadTimeMS)
	{
		this.downloadTimeMS = downloadTimeMS;
	}

	public int getDownloadTimeMS()
	{
		return downloadTimeMS;
	}

	/**
	 * _content must not be null, since its hashCode is taken first. The hash and the newline
	 * offsets are both refreshed here, so changing content only through this method keeps the
	 * three in step.
	 */
	public void setContent(String _content)
	{
		content = _content;
		contentHash = content.hashCode();
		storeReturnCarriageOffsets();
	}

	public String getContent()
	{
		return content;
	}

	/**
	 * Computes the hex MD5 of the content on the first call and caches it. Returns null while
	 * there is neither content nor a cached value.
	 */
	public String getContentMD5()
	{
		if(contentMD5 == null)
		{
			if(content == null)
				return null;
			contentMD5 = DigestUtils.md5Hex(getContent());
		}
		return contentMD5;
	}

	/**
	 * Scans with indexOf and resumes one past each hit. For "a\nb\n" the hits are 1 and 3; pos
	 * then becomes 4, equal to the length, and the loop ends with [1, 3]. Null content gives an
	 * empty array, not null.
	 */
	private void storeReturnCarriageOffsets()
	{
		if(content == null)
		{
			returnCarriageOffsets = new int[0];
			return;
		}

		List<Integer> returnCarriageOffsetsList = new ArrayList<Integer>(100);
		int pos = -1;
		int pageLength = content.length();
		while(++pos < pageLength)
		{
			pos = content.indexOf("\n", pos);
			if(pos == -1)
				break;
			returnCarriageOffsetsList.add(pos);
		}

		returnCarriageOffsets = new int[returnCarriageOffsetsList.size()];
		for(int i = 0; i < returnCarriageOffsets.length; i++)
			returnCarriageOffsets[i] = returnCarriageOffsetsList.get(i);
	}

	public int[] getReturnCarriageOffsets()
	{
		return returnCarriageOffsets;
	}

	/**
	 * Falls back to the platform default from IO when no encoding was set.
	 */
	public String getEncoding()
	{
		if(encoding != null)
			return encoding;
		return IO.getDefaultEncodingForPlatform();
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public void setContentHash(int _contentHash)
	{
		contentHash = _contentHash;
	}

	public int getContentHash()
	{
		return contentHash;
	}

	public void setIsInScope(boolean _isInScope)
	{
		isInScope = _isInScope;
	}

	public boolean isInScope()
	{
		return isInScope;
	}

	public void setResultNo(int _resultNo)
	{
		resultNo = _resultNo;
	}

	public int getResultNo()
	{
		return resultNo;
	}

	public void setProblemResultNo(int _problemResultNo)
	{
		problemResultNo = _problemResultNo;
	}

	public int getProblemResultNo()
	{
		return problemResultNo;
	}

	public void setProblems(List<Problem> _problems)
	{
		problems = _problems;
	}

	public void addProblem(Problem problem)
	{
		problems.add(problem);
	}

	public List<Problem> getProblems()
	{
		return problems;
	}

	/**
	 * Counts problems whose searcher hash code equals hash by a linear pass; the result is 0 when
	 * the list is empty.
	 */
	public int countProblemsWithHash(long hash)
	{
		int count = 0;
		
		for(int i=0; i<problems.size(); i++)
		{
			Problem problem = problems.get(i);
			if(problem.getSearcherHashCode() == hash)
				count++;
		}
			
		return count;
	}
	
	public boolean hasProblems()
	{
		return problems.size() > 0;
	}

	public void setLastModified(long _lastModified)
	{
		lastModified = _lastModified;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	/**
	 * True only when no failure marker is set. The markers are the redirection limit, a malformed
	 * redirect target, a download exception, the Integer.MAX_VALUE timeout time and an HTTP code
	 * that Utils treats as an error.
	 */
	public boolean downloadedPropperly()
	{
		return !isRedirectionLimitExceeded() && getDownloadException() == null && getDownloadTimeMS() != Integer.MAX_VALUE && !isRedirectedToMalformedURL() && !Utils.isHTTPErrorCode(getHTTPCode());
	}

	public void setOriginalCookieString(String _originalCookieString)
	{
		originalCookieString = _originalCookieString;
	}

	public String getOriginalCookieString()
	{
		return originalCookieString;
	}

	public void setReachedByRedirection(boolean _reachedByRedirection)
	{
		reachedByRedirection = _reachedByRedirection;
	}

	public boolean isReachedByRedirection()
	{
		return reachedByRedirection;
	}

	public void setRedirectionLimitExceeded(boolean _redirectionLimitExceeded)
	{
		redirectionLimitExceeded = _redirectionLimitExceeded;
	}

	public boolean isRedirectionLimitExceeded()
	{
		return redirectionLimitExceeded;
	}

	public boolean isRedirectedToMalformedURL()
	{
		return redirectedToMalformedURL;
	}

	public void setRedirectedToMalformedURL(boolean _redirectedToMalformedURL)
	{
		redirectedToMalformedURL = _redirectedToMalformedURL;
	}

	public boolean isFromHTTP()
	{
		return fromHTTP;
	}

	public void setFromHTTP(boolean fromHTTP)
	{
		this.fromHTTP = fromHTTP;
	}

	public boolean isFromLocal()
	{
		return fromLocal;
	}

	public void setFromLocal(boolean fromLocal)
	{
		this.fromLocal = fromLocal;
	}

	public boolean isFromEditor()
	{
		return fromEditor;
	}

	public void setFromEditor(boolean fromEditor)
	{
		this.fromEditor = fromEditor;
	}

	public String getHttpContentTypeHeader()
	{
		return httpContentTypeHeader;
	}

	public void setHttpContentTypeHeader(String httpContentTypeHeader)
	{
		this.httpContentTypeHeader = httpContentTypeHeader;
	}

	public byte[] getContentBytes()
	{
		return contentBytes;
	}

	public void setContentBytes(byte[] contentBytes)
	{
		this.contentBytes = contentBytes;
	}

	/**
	 * An HTML page shows its title, or its URL when the title is null or blank. A CSS file shows
	 * the last path segment, and anything else shows the full URL.
	 */
	public String getDisplayableTitle()
	{
		if(isHTML())
		{
			if(htmlTitle == null || htmlTitle.trim().length() == 0)
				return getURL();
			return htmlTitle;
		}

		if(isCss())
		{
			int startPos = 0;
			for(int i = url.length() - 2; i > 0; i--)
				if(url.charAt(i) == '/')
				{
					startPos = i + 1;
					break;
				}
			return url.substring(startPos);
		}
		return url;
	}

	/**
	 * Flipping the volatile field puts a volatile write after all preceding field writes. Call it
	 * once the object is fully filled in.
	 */
	public void setMemoryBarrier()
	{
		memoryBarrier = !memoryBarrier;
	}

	/**
	 * This volatile read pairs with setMemoryBarrier; a reader calls it before reading fields of
	 * an object filled in by another thread.
	 */
	public void checkVisibility()
	{
		boolean x = memoryBarrier;
	}

	/**
	 * The hash goes into a set, so adding the same hash twice has no effect.
	 */
	public void addSearcherHash(int hash)
	{
		usedSearchers.add(hash);
	}

	public boolean searcherUsed(int hash)
	{
		return usedSearchers.contains(hash);
	}

	private List<HyperLink> hyperLinks = new ArrayList<HyperLink>();
	private List<FrameLink> frameLinks = new ArrayList<FrameLink>();
	private List<JSLink> jsLinks = new ArrayList<JSLink>();
	private List<IFrameLink> iFrameLinks = new ArrayList<IFrameLink>();
	private List<HttpRefreshLink> httpRefreshLinks = new ArrayList<HttpRefreshLink>();
	private List<FontLink> cssFontLinks = new ArrayList<FontLink>();
	private List<ImageDescriptor> cssImages = new ArrayList<ImageDescriptor>();
	private List<String> anchors;
	private boolean html = false;
	private String url;
	private String htmlTitle;
	private boolean containsForm = false;
	private boolean containsLoginForm = false;
	private boolean isSourceFormAction = false;
	private PSFormAction formAction = null;
	private boolean containsLinkValidatorErrorText = false;
	private List<BooleanTextSearcherSelection> linkValidatorErrorTextSelections = null;

	private ParserPrep parserPrep;

	public void setHTMLTitle(String htmlTitle)
	{
		this.htmlTitle = htmlTitle;
	}

	public String getHTMLTitle()
	{
		return htmlTitle;
	}

	/**
	 * Leaves the current title unchanged when TextUtils finds none.
	 */
	public void setHTMLTitleFromContent()
	{
		TextUtils tu = new TextUtils();
		String title = tu.getHTMLPageTitle(getContent());
		if(title != null)
			setHTMLTitle(title);
	}

	public void setParserPrep(ParserPrep parserPrep)
	{
		this.parserPrep = parserPrep;
	}

	public ParserPrep getParserPrep()
	{
		return parserPrep;
	}

	public void setHyperLinks(List<HyperLink> links)
	{
		hyperLinks = links;
	}

	public List<HyperLink> getHyperLinks()
	{
		return hyperLinks;
	}

	public void setFrameLinks(List<FrameLink> frameLinks)
	{
		this.frameLinks = frameLinks;
	}

	public List<FrameLink> getFrameLinks()
	{
		return frameLinks;
	}

	public void setIFrameLinks(List<IFrameLink> iFrameLinks)
	{
		this.iFrameLinks = iFrameLinks;
	}

	public List<IFrameLink> getIFrameLinks()
	{
		return iFrameLinks;
	}

	public void setHttpRefreshLinks(List<HttpRefreshLink> httpRefreshLinks)
	{
		this.httpRefreshLinks = httpRefreshLinks;
	}

	public List<HttpRefreshLink> getHttpRefreshLinks()
	{
		return httpRefreshLinks;
	}

	public void setCssFontLinks(List<FontLink> cssFontLinks)
	{
		this.cssFontLinks = cssFontLinks;
	}

	public List<FontLink> getCssFontLinks()
	{
		return cssFontLinks;
	}

	public List<ImageDescriptor> getCssImages()
	{
		return cssImages;
	}

	public void setCssImages(List<ImageDescriptor> cssImages)
	{
		this.cssImages = cssImages;
	}

	public void setJSLinks(List<JSLink> jsLinks)
	{
		this.jsLinks = jsLinks;
	}

	public List<JSLink> getJSLinks()
	{
		return jsLinks;
	}

	public void setAnchors(List<String> anchors)
	{
		this.anchors = anchors;
	}

	public List<String> getAnchors()
	{
		return anchors;
	}

	public void setHTML(boolean html)
	{
		this.html = html;
	}

	public boolean isHTML()
	{
		return html;
	}

	/**
	 * A problem counts when it has a viewable sub-problem and, in addition, trial mode is off, the
	 * trial does not restrict results, or the problem is not hidden.
	 * getIndexOfFirstBrowserViewableProblem uses the same test, so the two must stay in step.
	 */
	public boolean hasOneOrMoreBrowserViewableProblems()
	{
		for(Problem problem : getProblems())
			if(problem.hasOneOrMoreViewableSubProblem() && (Main.isTrialMode() == false || !PSM.getIns().getSecureRoot().isResultsRestrictedTrial() || problem.isHidden() == false))
				return true;

		return false;
	}

	/**
	 * Returns the list position of the first problem that passes the viewable test, or -1 when
	 * none does.
	 */
	public int getIndexOfFirstBrowserViewableProblem()
	{
		int i = 0;
		for(Problem problem : getProblems())
		{
			if(problem.hasOneOrMoreViewableSubProblem() && (Main.isTrialMode() == false || !PSM.getIns().getSecureRoot().isResultsRestrictedTrial() || problem.isHidden() == false))
				return i;
			i++;
		}

		return -1;
	}

	/**
	 * The checks run in a fixed order and the first match wins. A page that exceeded the
	 * redirection limit reports that even when a download exception is also set. The last message
	 * is returned when no failure marker is set.
	 */
	public String getFormActionDownloadErrorDescription()
	{
		if(isRedirectionLimitExceeded())
			return "Maximum chained redirections limit exceeded";

		if(isRedirectedToMalformedURL())
			return "Redirected to a malformed URL";

		if(Utils.isHTTPErrorCode(getHTTPCode()))
			return "HTTP error code " + getHTTPCode() + " was returned";

		if(getDownloadException() != null)
		{
			// SSL failures get fixed text instead of the exception message.
			if(getDownloadException() instanceof SSLException)
				return "Could not contact server (SSL Error)";
			if(getDownloadException().getMessage() != null)
				return getDownloadException().getMessage();
			return "Error contacting server";
		}

		if(getDownloadTimeMS() == Integer.MAX_VALUE)
			return "Download timed out";

		return "Unknown error occured";
	}

	public void setSourceFormAction(boolean isSourceFormAction)
	{
		this.isSourceFormAction = isSourceFormAction;
	}

	public boolean isSourceFormAction()
	{
		return isSourceFormAction;
	}

	public void setFormAction(PSFormAction formAction)
	{
		this.formAction = formAction;
	}

	public PSFormAction getFormAction()
	{
		return formAction;
	}

	/**
	 * Copies the form-action flag and object from the link that led to this page.
	 */
	public void copyFormActionInfo(HyperLink link)
	{
		isSourceFormAction = link.isSourceFormAction();
		formAction = link.getFormAction();
	}

	public void setContainsForm(boolean containsForm)
	{
		this.containsForm = containsForm;
	}

	public boolean containsForm()
	{
		return containsForm;
	}

	public void setContainsLoginForm(boolean containsLoginForm)
	{
		this.containsLoginForm = containsLoginForm;
	}

	public boolean containsLoginForm()
	{
		return containsLoginForm;
	}

	public void setContainsLinkValidatorErrorText(boolean containsLinkValidatorErrorText)
	{
		this.containsLinkValidatorErrorText = containsLinkValidatorErrorText;
	}

	public boolean isContainsLinkValidatorErrorText()
	{
		return containsLinkValidatorErrorText;
	}

	public void setLinkValidatorErrorTextSelections(List<BooleanTextSearcherSelection> linkValidatorErrorTextSelections)
	{
		this.linkValidatorErrorTextSelections = linkValidatorErrorTextSelections;
	}

	public List<BooleanTextSearcherSelection> getLinkValidatorErrorTextSelections()
	{
		return linkValidatorErrorTextSelections;
	}

	/**
	 * Builds a copy without the content, content bytes, parser prep and the frame, iframe, JS,
	 * refresh and CSS link lists. Hyperlinks, anchors and link-validator selections are shared by
	 * reference. Searcher hashes and problems get new collections holding the same elements.
	 * Because the method is synchronized, two clones of one page are never built at once.
	 */
	public synchronized PageWrapper getContentFreeClone()
	{
		PageWrapper pw = new PageWrapper();
		pw.setURL(getURL());
		pw.setContentHash(getContentHash());
		pw.setDownloadException(getDownloadException());
		pw.setHTTPCode(getHTTPCode());
		pw.setDownloadTimeMS(getDownloadTimeMS());
		pw.setHTMLTitle(getHTMLTitle());
		pw.setHyperLinks(getHyperLinks());
		pw.setHTML(isHTML());
		pw.setIsInScope(isInScope());
		pw.setResultNo(getResultNo());
		pw.setProblemResultNo(getProblemResultNo());
		pw.setAnchors(getAnchors());
		pw.setLastModified(getLastModified());
		pw.setSourceFormAction(isSourceFormAction());
		pw.setFormAction(getFormAction());
		pw.setContainsForm(containsForm());
		pw.setContainsLoginForm(containsLoginForm());
		pw.setOriginalCookieString(getOriginalCookieString());
		pw.setContainsLinkValidatorErrorText(isContainsLinkValidatorErrorText());
		pw.setLinkValidatorErrorTextSelections(getLinkValidatorErrorTextSelections());
		pw.setReachedByRedirection(isReachedByRedirection());
		pw.setRedirectionLimitExceeded(isRedirectionLimitExceeded());
		pw.setRedirectedToMalformedURL(isRedirectedToMalformedURL());
		pw.setFromHTTP(isFromHTTP());
		pw.setFromLocal(isFromLocal());
		pw.setFromEditor(isFromEditor());
		pw.setHttpContentTypeHeader(getHttpContentTypeHeader());
		// getEncoding has already applied the platform default, so the clone holds an explicit
		// encoding even when this page had none.
		pw.setEncoding(getEncoding());
		pw.setCss(isCss());
		pw.setMedia(getMedia());

		pw.contentMD5 = getContentMD5(); // We cache this so it won't need recalculating, as it is not possible after the content is removed

		// A new set, so searcher hashes added later to either page do not show up in the other.
		pw.usedSearchers = new HashSet<Integer>(usedSearchers);
		pw.setProblems(new ArrayList<Problem>(getProblems()));
		// Must stay last: this volatile write publishes every field set above to a thread that
		// later calls checkVisibility on the clone.
		pw.setMemoryBarrier();

		return pw;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if(getContent() != null)
			sb.append("content: " + getContent());
		if(getURL() != null)
			sb.append("URL: " + getURL());
		if(getDownloadException() != null)
			sb.append("Download exception: " + getDownloadException());

		// Entries are appended with no separator between them.
		sb.append("httpCode: " + getHTTPCode());
		sb.append("pageDownloadTime: " + getDownloadTimeMS());
		if(htmlTitle != null)
			sb.append("title: " + htmlTitle);
		sb.append("contentHash: " + getContentHash());
		sb.append("isHTML: " + isHTML());
		sb.append("isInScope: " + isInScope());
		sb.append("resultNo: " + getResultNo());
		sb.append("problemResultNo: " + getProblemResultNo());
		sb.append("lastModified: " + getLastModified());
		return sb.toString();
	}

	public boolean isSeoObtainedFromAllPages()
	{
		return seoObtainedFromAllPages;
	}

	public void setSeoObtainedFromAllPages(boolean seoObtainedFromAllPages)
	{
		this.seoObtainedFromAllPages = seoObtainedFromAllPages;
	}

	// CSS -------------------------------------------------------------------------------------------
	
	// CSS links found in this page
	private List<CSSLink> cssLinks = new ArrayList<CSSLink>();
	public List<CSSLink> getCssLinks()
	{
		return cssLinks;
	}
	public void setCssLinks(List<CSSLink> cssLinks)
	{
		this.cssLinks = cssLinks;
	}
	
	private boolean css = false;
	/**
	 * Starts at the CssLinkHelper default rather than null.
	 */
	private String media = CssLinkHelper.getDefaultMedia();
	
	public boolean isCss()
	{
		return css;
	}

	public void setCss(boolean css)
	{
		this.css = css;
	}
	
	/**
	 * Maps the internal value "noneCss1" to "none" for display; any other value is shown
	 * unchanged.
	 */
	public String getMediaForUI()
	{
		if(media.equals("noneCss1"))
			return "none";
		else
			return media;
	}
	
	public String getMedia()
	{
		return media;
	}
	
	public void setMedia(String media)
	{
		this.media = media;
	}

}
