package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.searchers.LinkValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

public class SpiderIO implements Downloader {

	/**
	 * Null when built with the one-argument constructor; every log call checks it first.
	 */
	private Spider parent = null;
	/**
	 * Used in log messages; a value of -1 skips Utils.pauseIfNeeded in both download paths.
	 */
	private int threadNo;
	/**
	 * Both byte counters are zeroed at the start of each download; the network path adds the
	 * content's character length, while loadText adds the file's byte count.
	 */
	private int bytesTotal;
	private int bytesSinceReset;
	/**
	 * Set by downloadPage on every call and read by log messages and getURL.
	 */
	private String url;
	/**
	 * A value of -1 means no link is assigned, which makes isWorking false and drops the number
	 * from the monitor text.
	 */
	private int linkNo = -1;
	/**
	 * When true, network downloads return a cached wrapper if one exists; local downloads never
	 * consult the cache.
	 */
	private boolean returnCachedPages;
	/**
	 * Shared by all instances and keyed by the link's original URL, even when the page was reached
	 * through redirects; it is read and written through the synchronized static methods.
	 */
	private static Hashtable<String,PageWrapper> cache;
	private Utils utils = new Utils();
	private boolean generateParserPrepUserViewableMap = true;	
	/**
	 * URLs ordered from least to most recently used, with index 0 evicted first; it is kept only
	 * while old-item replacement is on and the cache size limit is above zero.
	 */
	private static ArrayList<String> accessOrder = new ArrayList<String>();
	/**
	 * Shared so that only one thread at a time downloads a given URL, across all instances.
	 */
	private static DownloadSyncronizer downloadSyncronizer = new DownloadSyncronizer();
	/**
	 * True while spinning for the per-URL lock; getMonitorActivityName reports it before anything
	 * else.
	 */
	private boolean waitingForDownloadLock = false;
	
	/**
	 * Counts retries already done; downloadNetworkPage also resets it when the connection was
	 * found to be lost.
	 */
	private int retryNo;
	
	static {
		// Runs resetCache so that cache and accessOrder exist before any instance is used.
		resetCache();
	}

	private EncodingAwareDocumentDownloader encodedDownloader = new EncodingAwareDocumentDownloader();

	public SpiderIO(Spider _parent, int _threadNo, boolean _returnCachedPages) {
		parent = _parent;
		threadNo = _threadNo;
		returnCachedPages = _returnCachedPages;
	}

	public void setGenerateParserPrepUserViewableMap(boolean _generateParserPrepUserViewableMap) {
		generateParserPrepUserViewableMap = _generateParserPrepUserViewableMap;
	}

	/**
	 * Builds an instance with no parent spider, so nothing is logged, and threadNo keeps its
	 * default of 0.
	 */
	public SpiderIO(boolean _returnCachedPages) {
		returnCachedPages = _returnCachedPages;
	}

	/**
	 * Returns null both when a stop is requested and when any Throwable, including an Error,
	 * escapes, so callers must treat null as "no result".
	 */
	public PageWrapper downloadPage(Link link) {
		try {
			url = link.getURL();
			if (url.toLowerCase().startsWith("file://"))
				return downloadLocalPage(link);
			else 
				return downloadNetworkPageSynchronized(link);
		}
		catch (Throwable t) { //includes OutOfMemoryError
			System.out.println("Throwable thrown in thread " + threadNo + ": " + t);
			if (parent != null)
				parent.log("Throwable in thread no: " + threadNo + "\n" + t.toString(), threadNo);
			return null;
		}
	}

	/**
	 * Polls aquireDownloadLock with a 1 ms sleep between attempts and checks Main.waitingToStop on
	 * each pass, so a stop request ends the wait; a lock won at the same moment as the stop is
	 * released at once.
	 */
	private PageWrapper downloadNetworkPageSynchronized(Link link) {
			//only one thread downloads a given URL at a time:
			String lockURL = link.getURL();
			boolean lockAquired = false;
			while (!lockAquired) {
				lockAquired = downloadSyncronizer.aquireDownloadLock(lockURL);
				if (Main.waitingToStop) {
					if (lockAquired)
						//release so that waiters do not keep waiting on the lock:
						downloadSyncronizer.releaseDownloadLock(lockURL);
					return null;
				}
				if (!lockAquired) {
					waitingForDownloadLock = true;
					spiderIOLockWait();						
				}
			}
			waitingForDownloadLock = false;
			PageWrapper pw = null;
			// The finally block runs IO.threadRequestSleep while still holding the lock, then
			// releases it even if the download throws.
			try {
				pw = downloadNetworkPageRetryIfNeeded(link);
			} finally { //release even if thread is killed:
				IO.threadRequestSleep();
				downloadSyncronizer.releaseDownloadLock(lockURL);
			}
			return pw;
		
	}
	
	public static void releaseAllLocks() {
		downloadSyncronizer.releaseAllLocks();
	}

	private void spiderIOLockWait() {
		try {
			Thread.sleep(1); //gives up CPU
		} catch (Exception e) {
		}
	}

	/**
	 * A cache hit returns at once without touching retryNo. Otherwise each attempt is retried only
	 * when it produced no HTTP code and ended in a timeout or a non-FileNotFound exception. With a
	 * retry limit of 2 this gives at most three attempts: retryNo goes 0, 1, 2, and the third
	 * failure meets 2 >= 2 and is returned.
	 */
	private PageWrapper downloadNetworkPageRetryIfNeeded(Link link) {
		if (returnCachedPages) {
			PageWrapper cacheVersion = getCacheVersion(link.getURL());
			if (cacheVersion != null) {
				if (parent != null)
					parent.log("Returning cached pw for page: " + url.toString(), threadNo);
				return cacheVersion;
			}
		}
		retryNo = 0;
		PageWrapper pw = null;
		// Clears a flag on SSLSocketFactoryWrapper before the first attempt; each failed attempt
		// passes its exception to checkExceptionForCreateSocketError.
		SSLSocketFactoryWrapper.setRetryWithNoHost(false);
		while (true) {
			pw = downloadNetworkPage(link);
			if (pw == null) //download stopped
				return null;
			boolean isNonFnFDownloadException = (pw.getDownloadException() != null) && !pw.getDownloadException().getClass().equals(FileNotFoundException.class);
			boolean isTimeout = pw.getDownloadTimeMS() == Integer.MAX_VALUE;
			boolean gotHttp = pw.getHTTPCode() != -1;
			// Examples: a timeout with code -1 is retried; a FileNotFoundException with code -1 is
			// returned; any exception that still got an HTTP code such as 500 is returned.
			if (!isNonFnFDownloadException && !isTimeout || gotHttp)
				return pw;
			//Retry
			if (retryNo >= PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getRetryTimesConstrained())
				return pw;
			Main.println("Retrying download for page: " + link.getURL());
			if (parent != null)
				parent.errorLog("Retrying download for page: " + link.getURL(), threadNo);			
			// The failed attempt was already cached by downloadNetworkPage, so it must be dropped
			// before retrying, or a later cache lookup would return the failure.
			removeFromCache(link.getURL());
			retryDelay();
			retryNo++;
		}
	}

	/**
	 * The outer loop repeats only when an IOException occurs and SpiderConnectionChecker reports
	 * the connection was down, so it keeps trying until the network returns or a stop is
	 * requested. The inner loop follows redirects one hop at a time.
	 */
	public PageWrapper downloadNetworkPage(Link link) {
		if (threadNo != -1)
			Utils.pauseIfNeeded();
		Main.println("Spider IO cache size: " + cache.size());
		bytesTotal = 0;
		bytesSinceReset = 0;
		PageWrapper pw = new PageWrapper();
		if (link instanceof HyperLink)
			pw.copyFormActionInfo((HyperLink)link);		
		long startTime = System.currentTimeMillis();
		HttpURLConnection urlConnection = null;
		String content = null;
		String encoding = null;
		byte[] bytes = null;
		String cookieStringUsed = null;
		try {
			boolean keepRetrying = true;
			while (keepRetrying) {
				if (Main.waitingToStop)
					return null;
				try {
					pw.setURL(link.getURL());
					boolean newDownloadNeeded = true;
					// Starts at -1 so that the first request counts as 0. With a limit of 5, five
					// redirects are followed, and a sixth Location header raises redirNo to 6 and
					// stops the chain.
					int redirNo = -1;
					String urlToDownload = link.getURL();
					while (newDownloadNeeded) {
						redirNo++;
						if (redirNo > PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getMaxRedirectionsConstrained()) {
							pw.setRedirectionLimitExceeded(true);
							pw.setReachedByRedirection(true);
							// The wrapper is returned here before the HTML and CSS flags are set.
							putCachedVersion(link.getURL(), pw); //important to cache otherwise refetched
							return pw;
						}
						URL urlObj = new URL(urlToDownload);
						if (parent != null)
							parent.log("About to open HttpURLConnection for page: " + url.toString() + " redir no: " + redirNo + " retry no: " + retryNo + " Actual url: " + urlToDownload, threadNo);
						urlConnection = Utils.openProxiedConnection(URLCaseConverter.convertIfSet(urlObj));
						// Redirects are followed by hand so that every hop gets the user agent,
						// timeouts, credentials, cookies and referrer, and is counted against the
						// redirect limit.
						urlConnection.setInstanceFollowRedirects(false);
						urlConnection.setRequestProperty("User-Agent", utils.getUserAgentString());
						// The timeout setting is in seconds; for example, 30 becomes 30000 ms for
						// both the connect and the read timeout.
						urlConnection.setConnectTimeout(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained() * 1000);
						urlConnection.setReadTimeout(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained() * 1000);
						urlConnection = utils.addPasswordIfNeeded(urlToDownload, urlConnection);
						urlConnection = Utils.addProxyAuthIfNeeded(urlConnection);
						cookieStringUsed = CookieHandler.useCookies(urlConnection);
						// The Referer header is sent only when a referrer exists, is not marked
						// EMPTY_REFERRER, and sending is enabled in the settings.
						if (link.getReferrerURL() != null && !link.getReferrerURL().contains("EMPTY_REFERRER") && PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSendReferrer())
							urlConnection.setRequestProperty("Referer", link.getReferrerURL());
						if (link instanceof HyperLink) {
							HyperLink hyperLink = (HyperLink)link;
							if (hyperLink.isSourceFormAction() && hyperLink.getFormAction().isPost()) {
								// POST data always goes with the first request; redirected
								// requests repeat it only when the setting allows.
								if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSendPostDataForRedirectedURLs() ||
							     redirNo == 0) {
									if (parent != null)
										parent.log("About to add post data for page: " + url.toString() + " redir no: " + redirNo + " retry no: " + retryNo + " Actual url: " + urlToDownload, threadNo);
									utils.addPostData(urlConnection, hyperLink.getFormAction().getPostData());
								}
							}
						}
						String locationField = urlConnection.getHeaderField("Location");
						if (locationField != null)
							try {
								locationField = (new URL(urlObj, locationField)).toString();
							}
							catch (MalformedURLException e2) {
								urlConnection.disconnect();
								// With no exception or timeout recorded, the retry loop returns
								// this wrapper as is.
								pw.setRedirectedToMalformedURL(true); //don't retry
								pw.setReachedByRedirection(true);
								putCachedVersion(link.getURL(), pw); //important to cache otherwise refetched
								return pw;
							}
						newDownloadNeeded = (locationField != null);
						if (newDownloadNeeded) {
							urlToDownload = locationField; //for next download
							pw.setURL(urlToDownload); //so that relative links are evaluated from redirected link
							// Cookies from each intermediate response are stored before
							// disconnecting, so the next hop sends them.
							CookieHandler.storeCookies(urlConnection);
							urlConnection.disconnect();
						}
					}
					pw.setReachedByRedirection(redirNo != 0);
					pw.setHTML(isHTML(urlConnection));
					pw.setCss(isCSS(urlConnection));
					// For content that is neither HTML nor CSS, only the status code is kept; the
					// body is never read.
					if (!pw.isHTML() && !pw.isCss()) {				
						pw.setHTTPCode(urlConnection.getResponseCode());
						urlConnection.disconnect();						
						putCachedVersion(link.getURL(), pw);
						return pw;
					}
					if (parent != null)
						parent.log("About to open BufferedInputStream for: " + url.toString(), threadNo);
					
					EncodingAwareContentDescriptor eadd = encodedDownloader.download(urlConnection);
					content = eadd.getContent();
					encoding = eadd.getEncoding();
					bytes = eadd.getBytes();
					// A response typed as HTML whose text lacks "<html" (in any case) is turned
					// into non-HTML and returned without content.
					if (pw.isHTML() && !StringUtils.containsIgnoreCase(content, "<html")) {
						pw.setHTML(false);
						pw.setHTTPCode(urlConnection.getResponseCode());
						urlConnection.disconnect();						
						putCachedVersion(link.getURL(), pw);
						return pw;
					}
					bytesTotal += content.length();
					bytesSinceReset += content.length();
					if (parent != null)
						parent.log("Download complete for: " + url.toString(), threadNo);
					pw.setHTTPCode(urlConnection.getResponseCode());
					if (parent != null)
						parent.log("Got HTTP code.", threadNo);
					CookieHandler.storeCookies(urlConnection);
					if (parent != null)
						parent.log("Cookies stored.", threadNo);
					keepRetrying = false;
					urlConnection.disconnect();
					if (parent != null)
						parent.log("Disconntected.", threadNo);
				} //end try
				catch (IOException se) {
					if (Main.waitingToStop)
						return null;
					if (parent != null)
						parent.log("About to check connection...", threadNo);			
					if (SpiderConnectionChecker.wasConnected()) {
						if (parent != null)
							parent.log("Connection was tentitively OK.", threadNo);
						throw se; //let other try-catch handle page download exception
					}
					retryNo = 0;
					if (parent != null)
						parent.log("Was disconnected, trying again.", threadNo);
				}
			} //end while
		} //end try
		catch (SocketTimeoutException e) {
			if (Main.waitingToStop)
				return null;
				if (parent != null)
					parent.errorLog("Timeout Exception for url: " + link.getURL() + " link was found on page: " + link.getReferrerURL() + "\n" + e, threadNo);
				// Integer.MAX_VALUE is the timeout marker that downloadNetworkPageRetryIfNeeded
				// checks.
				pw.setDownloadTimeMS(Integer.MAX_VALUE); //for the spider
				putCachedVersion(link.getURL(), pw);
				return pw;
		}
		catch (Exception e) {
			if (Main.waitingToStop)
				return null;
			if (e.getClass().equals(NullPointerException.class)) {
				Main.println("The null pointer!: " + e);
				e.printStackTrace();				
			}
			if (parent != null)
				parent.log("Page download error: \n" + link.getURL() + "\n" + e, threadNo);
			Main.println("SpiderIO Page download error: " + link.getURL() + " " + e);			
			e.printStackTrace();
			String guessedContentType = null;
			// urlConnection can be null if the failure came before a connection was opened; the
			// inner catch absorbs that, and the HTTP code is kept only when it can be read.
			try {
				guessedContentType = TextUtils.guessContentTypeFromName(urlConnection.getURL().toString());
				pw.setHTTPCode(urlConnection.getResponseCode());
			}
			catch (Exception e1) {
				Main.println("Error making the guessed content type from name after a net error: " + e1);
			}
			if (parent != null)
				parent.errorLog("Download Exception for url: " + link.getURL() + " link was found on page: " + link.getReferrerURL() + "MIME Type: " + (urlConnection != null ? urlConnection.getContentType() : null) + " Type guessed from name: " + guessedContentType + " :\n" + e, threadNo);
			pw.setDownloadException(e);
			putCachedVersion(link.getURL(), pw);
			try {
				urlConnection.disconnect();
			} catch (Exception urlConE) {
				//null pointer here
				Main.println("Ignoring diconnection exception in SpiderIO");
			}
			SSLSocketFactoryWrapper.checkExceptionForCreateSocketError(e); 
			return pw;
		}
		// Checked again because a stop may have been requested while the response was being read.
		if (Main.waitingToStop)
			return null;
		long finishTime = System.currentTimeMillis();
		pw.setContent((new TextUtils()).convertToUnixNewlines(content));
		pw.setEncoding(encoding);
		pw.setDownloadTimeMS((int) (finishTime - startTime));
		pw.setLastModified(urlConnection.getLastModified());
		pw.setOriginalCookieString(cookieStringUsed);
		pw.setFromHTTP(true);
		pw.setHttpContentTypeHeader(urlConnection.getContentType()); //for the Spider		
		pw.setContentBytes(bytes);
		// HTML pages get a parser prep, anchors, form flags and, if text trawling is on, a scan
		// for error text that ignores case unless case-sensitive matching is set.
		if (pw.isHTML()) {
			pw.setParserPrep(new ParserPrep(pw.getContent(), generateParserPrepUserViewableMap));
			pw.setAnchors(new AnchorParser(pw.getParserPrep()).getAnchors());
			FormParser fp = new FormParser(pw);
			pw.setContainsForm(fp.getFormIds().size() != 0);
			pw.setContainsLoginForm(fp.pageContainsProbableLoginForm());
			BooleanTextSearcher bts = LinkValidator.getBooleanTextSearcher();
			if (PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithText() &&
					bts != null) {
				if (bts.scan(pw.getContent(), !PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithTextCaseSense())) {
					pw.setContainsLinkValidatorErrorText(true);
					pw.setLinkValidatorErrorTextSelections(bts.getSelections());				
				}
			}
		} else if (pw.isCss() && link instanceof CSSLink) 
			pw.setMedia(((CSSLink)link).getMedia());
		
		// Every return path except a stop request caches its wrapper, so failures and non-HTML
		// results are not fetched again.
		putCachedVersion(link.getURL(), pw);
		if (parent != null)
			parent.log("Document downloaded ok.", threadNo);
		return pw;
	}
	
	/**
	 * The Content-Type header and the MIME type guessed from the URL must both allow HTML; either
	 * one may be missing, but not both. For example, a null header with a text/html guess gives
	 * true, while text/html with an image/png guess gives false.
	 */
	private boolean isHTML(HttpURLConnection urlConnection) throws IOException {
		String contentType = urlConnection.getContentType();
		String guessedMimeFromURL = TextUtils.guessContentTypeFromName(urlConnection.getURL().toString()); 
		if (contentType == null && guessedMimeFromURL == null)
			return false;
		if ((contentType == null || isHTMLMime(contentType))
				&& (guessedMimeFromURL == null || isHTMLMime(guessedMimeFromURL)))
			return true;
		return false;
	}

	/**
	 * A prefix match accepts parameters such as "; charset=UTF-8", and XML types also count as
	 * HTML here.
	 */
	private boolean isHTMLMime(String mime) {
		mime = mime.trim();
		mime = mime.toLowerCase();
		return (mime.startsWith("text/html")) || (mime.startsWith("application/xhtml+xml")) || 
		   (mime.startsWith("application/xml")) || (mime.startsWith("text/xml")) ;
	}
	
	/**
	 * Uses the same rule as isHTML, but for text/css.
	 */
	private boolean isCSS(HttpURLConnection urlConnection) throws IOException {
		String contentType = urlConnection.getContentType();
		String guessedMimeFromURL = TextUtils.guessContentTypeFromName(urlConnection.getURL().toString()); 
		if (contentType == null && guessedMimeFromURL == null)
			return false;
		if ((contentType == null || isCSSMime(contentType))
				&& (guessedMimeFromURL == null || isCSSMime(guessedMimeFromURL)))
			return true;
		return false;
	}

	private boolean isCSSMime(String mime) {
		mime = mime.trim();
		mime = mime.toLowerCase();
		return (mime.startsWith("text/css"));
	}	
		
	/**
	 * Local files bypass both the per-URL lock and the cache. A CSSLink is always treated as CSS;
	 * any other link counts as HTML either on trust or after a check of the file's content.
	 */
	public PageWrapper downloadLocalPage(Link link) {
		if (threadNo != -1)
			Utils.pauseIfNeeded();
		IO.threadRequestSleep();
		bytesTotal = 0;
		bytesSinceReset = 0;
		PageWrapper pw = new PageWrapper();
		if (link instanceof HyperLink)
			pw.copyFormActionInfo((HyperLink)link);		
		long startTime = System.currentTimeMillis();
		EncodingAwareContentDescriptor fileDesc = null;
		try {
			pw.setURL(link.getURL());
			String pathName = pw.getURL().substring(7, pw.getURL().length());
			pw.setLastModified(new File(pathName).lastModified());
			boolean replaceEncodedSpaces = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isDecodeSpacesForLocalTrawl();
			if (replaceEncodedSpaces)
				pathName = (new TextUtils()).replaceAll(pathName, "%20", ' '); //convert into filesystem representation
			fileDesc = loadText(pathName);
			if (link instanceof CSSLink)
				pw.setCss(true);
			else {
				//now check if not HTML
				if (!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().isCheckLocalPagesAreHTML()) //trust the flag and do not check the actual file
					pw.setHTML(true);
				else {
					if (Utils.isHTMLFileOnDisk(fileDesc.getContent(), pathName))
						pw.setHTML(true);
					else {
						pw.setHTML(false);
						// Returns before any content is set on the wrapper.
						return pw; //document is to be ignored if file is not HTML
					}
				}
			}
		}
		catch (IOException e) {
			if (parent != null)
				parent.log("Page download error: \n" + link.getURL() + "\n" + e, threadNo);
			if (parent != null)
				parent.errorLog("Download Exception for url: " + link.getURL() + " link was found on page: " + link.getReferrerURL() + " " + e, threadNo);
			Main.println("SpiderIO Page download error: " + link.getURL() + " " + e);
			pw.setDownloadException(e);
			return pw;
		}
		long finishTime = System.currentTimeMillis();
		pw.setContent((new TextUtils()).convertToUnixNewlines(fileDesc.getContent()));
		pw.setEncoding(fileDesc.getEncoding());
		pw.setDownloadTimeMS((int) (finishTime - startTime));
		pw.setFromLocal(true);
		pw.setContentBytes(fileDesc.getBytes());
		if (pw.isHTML()) {
			pw.setParserPrep(new ParserPrep(pw.getContent(), generateParserPrepUserViewableMap));
			pw.setAnchors(new AnchorParser(pw.getParserPrep()).getAnchors());
			BooleanTextSearcher bts = LinkValidator.getBooleanTextSearcher();
			if (PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithText() &&
					bts != null) {
				if (bts.scan(pw.getContent(), !PSM.getIns().getPRoot().getCheckTypeLinkValidator().isTrawlPagesWithTextCaseSense())) {
					pw.setContainsLinkValidatorErrorText(true);
					pw.setLinkValidatorErrorTextSelections(bts.getSelections());				
				}
			}
		} else if (pw.isCss() && link instanceof CSSLink) 
			pw.setMedia(((CSSLink)link).getMedia());
		return pw;
	}

	private EncodingAwareContentDescriptor loadText(String pathAndName) throws IOException {
		EncodingAwareContentDescriptor fileDesc = EncodingAwareLocalDocumentFileHandler.loadNoErrorHandling(new File(pathAndName));
		bytesTotal += fileDesc.getBytesCount();
		bytesSinceReset += fileDesc.getBytesCount();
		return fileDesc;
	}

	/**
	 * Moves a hit to the end of accessOrder only when LRU replacement is active, and runs
	 * checkVisibility on any wrapper it returns.
	 */
	private synchronized static PageWrapper getCacheVersion(String url) {
		PageWrapper pw = cache.get(url);
		if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsPages() && PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderPageCacheSizeConstrained() > 0 && pw != null) {
			accessOrder.remove(url);
			accessOrder.add(url); //puts at end as "most recently used"
		}
		if (pw != null)
			pw.checkVisibility();
		return pw;
	}	

	/**
	 * Below the limit, it stores the URL, replacing any entry already under it, and appends the
	 * URL to accessOrder only if it is new. At the limit, a new URL evicts accessOrder[0] only
	 * when replacement is on; otherwise nothing is stored. Example: limit 2, order [A,B]; putting
	 * C removes A and leaves [B,C]. With a limit of 0, nothing is ever cached.
	 */
	private synchronized static void putCachedVersion(String url, PageWrapper pw) {
		if (cache.size() < PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderPageCacheSizeConstrained()) {
			if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsPages() && PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderPageCacheSizeConstrained() > 0 && !cache.containsKey(url))
				accessOrder.add(url); //add as new youngest item in cache
			// The cache holds the result of getContentFreeClone, not the wrapper returned to the
			// caller.
			cache.put(url, pw.getContentFreeClone());
		} else {
			if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsPages() && PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderPageCacheSizeConstrained() > 0 && !cache.containsKey(url)) { //can't put in twice of course
				String oldestURL = accessOrder.get(0);
				accessOrder.remove(0);	
				cache.remove(oldestURL);
				cache.put(url, pw.getContentFreeClone());
				accessOrder.add(url); //add as new youngest item in cache
			}
		}
		
	}

	/**
	 * Replaces both structures together so that accessOrder never names URLs that are missing from
	 * a fresh cache.
	 */
	public synchronized static void resetCache() {
		cache = new Hashtable<String, PageWrapper>();
		accessOrder = new ArrayList<String>();
	}

	private synchronized static void removeFromCache(String url) {
		cache.remove(url);
		if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsPages() && PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderPageCacheSizeConstrained() > 0)
			accessOrder.remove(url);
	}

	public static int getCacheSize() {
		return cache.size();
	}

	/**
	 * The delay setting is in seconds; an interrupted sleep is logged and the retry goes ahead.
	 */
	private void retryDelay() {
		try {
			Thread.sleep(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getRetryDelaySecsConstrained() * 1000);
		}
		catch (Exception e) {
			Main.println("SpiderIO thread sleep error: " + e);
		}
	}

	public void setLinkNo(int _linkNo) {
		linkNo = _linkNo;
	}

	public int getBytesTotal() {
		return bytesTotal;
	}
	
	public int getBytesSinceReset() {
		return bytesSinceReset;
	}

	public void resetBytesSinceReset() {
		bytesSinceReset = 0;
	}	

	public String getURL() {
		return url;
	}
	
	public int getRetryNo() {
		return retryNo;		
	}

	public boolean isWorking() {
		return linkNo != -1;
	}

	/**
	 * The lock wait is reported first; otherwise the text includes the link number when one is
	 * set, plus a retry suffix. For example, linkNo 12 with retryNo 2 gives "Downloading link 12
	 * (retry 2)".
	 */
	public String getMonitorActivityName() {
		if (waitingForDownloadLock)
			return "Waiting for another download.";
		if (linkNo == -1) {
			if (getRetryNo() == 0)
				return "Downloading link";
			return "Downloading link (retry " + getRetryNo() + ")";
		}
		if (getRetryNo() == 0)
			return "Downloading link " + linkNo;
		return "Downloading link " + linkNo + " (retry " + getRetryNo() + ")";
	}
}
