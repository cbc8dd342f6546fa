package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSScope;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.seo.SeoEngine;

import java.net.URL;
import java.util.List;

/**
 * This class is called by the Spider class. It downloads a URL and uses an instance
 * of HyperLinkParser to extract the links from the page. It then hands the parsed
 * page back to the Spider and releases its thread slot by calling the Spiders
 * relinquishThread() function. A reference to the Spider object is passed in to
 * the SpiderThread earlier.
 */
class SpiderThread extends Thread
{
	private Link link;
	private int threadNo;
	private String startURL;
	private Spider parent;
	private int maxURLlength;
	private boolean scopeCompareRedirected;
	private boolean ignoreURLCase;
	private SpiderIO spiderIO;
	private boolean processing;
	private Searcher currentSearcher;
	private Utils utils = new Utils();
	
	public SpiderThread(Link link, int threadNo, String startURL, Spider parent,
		int maxURLlength, boolean scopeCompareRedirected, boolean ignoreURLCase)
	{
		this.link = link;
		this.threadNo = threadNo;
		this.startURL = startURL;
		this.parent = parent;
		this.maxURLlength = maxURLlength;
		this.scopeCompareRedirected = scopeCompareRedirected;
		this.ignoreURLCase = ignoreURLCase;
		
		spiderIO = new SpiderIO(parent, threadNo, false);
		processing = false;
	}
	
	/**
	 * begin the parsing of the links. once finished let the parent class know that the
	 * thread has finished.
	 */ 
	@Override
	public void run()
	{
		try
		{
			PageWrapper pw;
			
			try 
			{
				parent.log("Thread: " + threadNo + " @@@@@@@@@@@@@@@@@@@@  " +
					"downloading page: " + link.getURL(), threadNo);
					
				// Only use the page if it begins with http, https, or file://
				if(!link.getURL().toLowerCase().startsWith("http://")
							&& !link.getURL().toLowerCase().startsWith("https://")
							&& !link.getURL().toLowerCase().startsWith("file://"))
				{
					parent.errorLog("Ignoring unsupported protocol: " + link.getURL()
						+ " link was found on page: " + link.getReferrerURL(), threadNo);
					parent.relinquishThread(threadNo);
					provideFormFailFeedback(
							link, "Submit URL did not begin with http:// or https://");
					return;
				}
				
				if(Utils.isOnDontDownloadList(link.getURL()))
				{
					parent.errorLog(" Igoring URL on don't download list: " 
						+ link.getURL() + " link was found on page: "
						+ link.getReferrerURL(), threadNo);
					parent.relinquishThread(threadNo);
					provideFormFailFeedback(link, "Submit URL was on the Skip URLs list");
					return;
				}
					
				if(!(link instanceof CSSLink) && !scopeCompareRedirected
											&& !isInScope(link.getURL(), threadNo))
				{
					parent.log("X Link not in scope: " + link.getURL(), threadNo);
					parent.relinquishThread(threadNo);
					provideFormFailFeedback(link, "Submit URL was not in scope");
					return;
				}
				
				pw = spiderIO.downloadPage(link);
		
				if(Main.waitingToStop)
				{
					// inform parent that another of the worker threads has finished
					parent.relinquishThread(threadNo);
					return;
				}
				
				if(parent.firstPageError(pw))
				{
					parent.relinquishThread(threadNo);
					return;
				}
				else if(!pw.downloadedPropperly())
				{
					parent.relinquishThread(threadNo);
					provideFormFailFeedback(link, pw.getFormActionDownloadErrorDescription());
					return;
				}
				 
				if(!pw.isCss())
				{
					if(!pw.isHTML())
					{
						parent.relinquishThread(threadNo);
						parent.log("X Page is (apparently) not HTML: "
									+ pw.getURL(), threadNo);
						provideFormFailFeedback(link, "Returned page was not html");
						return;
					}
						
					// If the page was redirected from a different URL. We could be now out of scope
					if(scopeCompareRedirected)
					{
						Main.println("Comparing redirected url");	
						pw.setIsInScope(isInScope(pw.getURL(), threadNo));
						
						if(!pw.isInScope())
						{
							parent.log("X Link not in scope: " + pw.getURL(), threadNo);
							parent.relinquishThread(threadNo);
							provideFormFailFeedback(link, "Submit URL was not in scope");
							return;
						}
					}
					else
					{
						pw.setIsInScope(true);
					}
					
					// Check for URL length problem. Pages reached from a form action
					// are not subject to the length limit.
					if(!pw.isSourceFormAction() && maxURLlength != -1
								&& pw.getURL().length() > maxURLlength)
					{
						parent.log("X Link url was too long: " + pw.getURL(), threadNo);
						parent.relinquishThread(threadNo);
						return;
					}
				}
				else
				{
					pw.setIsInScope(true);
				}

				if(pw.isReachedByRedirection())
				{
					parent.putInAllPages(pw.isCss() ?
								Utils.getUniqueDataAppendedURL(pw) : pw.getURL());
					
					parent.incrementRedirectedCount();
				}

				parent.log("Thread: " + threadNo + " @@@@@@@@@@@@@@@@@@@@  " +
					"Results for page: " + link.getURL(), threadNo);
					
				Main.println(parent.getPageCount() + " Parsing page: " + link.getURL());
				
				if(pw.isHTML())
				{
					pw = setWrapperTitle(pw);
					
					HyperLinkParser parser = new HyperLinkParser(pw);			
					List<HyperLink> links = parser.getHyperLinks();
					pw.setHyperLinks(links);
					pw.setFrameLinks(FrameLinkParser.parseFrameLinks(pw));
					pw.setIFrameLinks(IFrameLinkParser.parseIFrameLinks(pw));
					pw.setHttpRefreshLinks(HttpRefreshLinkParser.parseLinks(pw));
					pw.setJSLinks(JSLinkParser.parseJSLinks(pw));
					
					parent.log("Thread: " + threadNo + " Link count: " + links.size(), threadNo);
				}
				
				CssLinkHelper.parseCSSLinks(pw);
				
				// If the provideResult did not process the page, then this means that
				// the page is already downloaded. In this case the page can be ignored
				// as we already have the results for it.
				if(!parent.provideResult(pw, threadNo))
				{
					parent.relinquishThread(threadNo);
					return;
				}
				
				// Mark the thread as busy while the checks are run on the page.
				processing = true;
				
				boolean pageIgnored = new IgnoreResultChecker().check(pw);
				
				// Feed the newly downloaded page into active checks
				if(!pageIgnored)
				{
					pw = applyActiveSearchers(pw, threadNo, parent);
							
					if(Main.waitingToStop)
					{
						processing = false;
						parent.relinquishThread(threadNo);
						return;
					}
									
					parent.provideErrorResult(pw, threadNo);
				}
				
				SeoEngine.getInstance().processPage(pw);
				
				processing = false;
				parent.relinquishThread(threadNo);
				provideFormSucessFeedback(link);
				return;
			}
			catch(Throwable e)
			{
				if(e.getClass().equals(OutOfMemoryError.class))
				{
					parent.memoryProblem(e, link);
				}
				
				parent.relinquishThread(threadNo);
				Main.println("link extraction exception: " + e);
				e.printStackTrace();
				parent.errorLog("Parser Exception for url: " + 
					link.getReferrerURL() + " :\n"+ e, threadNo);
				
				if(e != null && e.getCause() != null)
				{
					parent.errorLog("Parser Exception cause: " + e.getCause(), threadNo);
				}
			}
		}
		catch(Throwable t)
		{
			parent.log("Throwable was thrown in ParserThread:run: " + t, threadNo);
			t.printStackTrace();
		}
	}
	
	/**
	 * Needed so that if an error occurs, for a form action, some feedback can be given
	 * to the user
	 */
	 public void provideFormFailFeedback(Link link, String errorDescription)
	 {
	 	if(!(link instanceof HyperLink))
	 	{
	 		return;
	 	}
	 	
	 	if(((HyperLink)link).isSourceFormAction())
	 	{
	 		Spider.addFormActionLogEntry((HyperLink)link, errorDescription);
	 	}
	 }
	 
	 public void provideFormSucessFeedback(Link link)
	 {
	 	if(!(link instanceof HyperLink))
	 	{
	 		return;
	 	}
	 	
	 	HyperLink hyperLink = (HyperLink)link;
	 	
	 	if(hyperLink.isSourceFormAction())
	 	{
	 		Spider.addFormActionLogEntry(hyperLink, null);
	 	}
	 }
	
	/**
	 * Use the local scope setting for file:// start URLs, otherwise the
	 * network scope setting.
	 *  
	 * @return the user specified scope type
	 */
	private int getScopeType()
	{
		if(startURL.toLowerCase().startsWith("file://"))
		{
			return PSM.getIns().getPRoot().getScope()
						.getLocalScopeTypeConstrained();				
		}
		else
		{
			return PSM.getIns().getPRoot().getScope()
						.getNetworkScopeTypeConstrained();
		}
	}
	
	/**
	 * This is needed to wrap the normal scope checker method _isInScope so that
	 * it can log a notice about out of scope links to the log.
	 */
	private boolean isInScope(String pageURL, int threadNo)
	{
		boolean isInScope = _isInScope(pageURL, threadNo);
		
		if(!isInScope)
		{
			parent.log("Out of scope: " + pageURL, threadNo);
		}
		
		return isInScope;
	}
	
	private boolean _isInScope(String pageURL, int threadNo)
	{
		int scopeType = getScopeType();
		Utils utils = new Utils();
		
		List<String> excludeList = PSM.getIns().getPRoot().getScope().getExclude();
				
		if(ignoreURLCase)
		{		
			for(int i=0;i<excludeList.size();i++)
			{
				String listItem = excludeList.get(i).toLowerCase();
				
				if(pageURL.toLowerCase().indexOf(listItem) != -1)
				{
					return false;
				}
			}
		}
		else
		{
			for(int i=0;i<excludeList.size();i++)
			{
				String listItem = excludeList.get(i);
				
				if(pageURL.indexOf(listItem) != -1)
				{
					return false;
				}
			}		
		}

		// custom scope: the url must contain the user supplied string
		if(scopeType == PSScope.INCLUDES_STRING)
		{
			String mustHaveString = PSM.getIns().getPRoot()
							.getScope().getNetworkIncludesString();
						
			boolean caseSense = PSM.getIns().getPRoot()
							.getScope().isNetworkCaseSensitive();
			
			if(pageURL.equals(startURL))
			{
				return true;
			}
			
			if(mustHaveString == null || mustHaveString.length() == 0)
			{
				return false;
			}
			
			
			else if(!caseSense)
			{
				return pageURL.toLowerCase().indexOf(mustHaveString.toLowerCase()) != -1;
			}
			else
			{
				return pageURL.indexOf(mustHaveString) != -1;
			}
		}
		
		String startURL = new String(this.startURL);
		String url = new String(pageURL);
			
		if(ignoreURLCase)
		{
			startURL = startURL.toLowerCase();
			url = url.toLowerCase();
		}
		
		// remove any leading www characters
		// in some case a site link to www.thissite.com
		// where as on another page is links to
		// thissite.com. They may both be ok, but if
		// there are extra www's, then they are not ok.
		// removing www's makes all links look the same
		startURL = stripWWW(startURL);
		url = stripWWW(url);
					
		// This only works when the url is not constrained.
		// If the url is constrained or encoded it will not
		// be an exact match to the original link pathway.
		String startURLTrimmedToDir = utils.trimURLToNearestDir(
					utils.urlWithoutProtocol(startURL));
		
		String startURLHost, urlHost;
		
		try
		{
			startURLHost = new URL(startURL).getHost();
			urlHost = new URL(url).getHost();
		}
		catch(Exception e)
		{
			parent.errorLog("Exception getting host in isInScope for url: "
						+ url + "" + startURL + " Exception: " + e, threadNo);
			return false;
		}
	
		// host and its subdomains
		if(scopeType == PSScope.DOMAIN_ANY_SUB)
		{
			return urlHost.endsWith(startURLHost);
		}
		// same host only
		else if(scopeType == PSScope.DOMAIN_ONLY)
		{
			return startURLHost.equals(urlHost);
		}
		// start folder and everything below it
		else if(scopeType == PSScope.DIR_AND_SUBS)
		{
			return utils.urlWithoutProtocol(url).startsWith(startURLTrimmedToDir);
		}
		// start folder only, no subfolders
		else if(scopeType == PSScope.DIR_ONLY)
		{
			for(int i=startURLTrimmedToDir.length();i<utils.urlWithoutProtocol(url).length();i++)
			{
				if(utils.urlWithoutProtocol(url).charAt(i) == '\\' ||
							utils.urlWithoutProtocol(url).charAt(i) == '/')
				{
					return false;
				}
			}
			
			return utils.urlWithoutProtocol(url).startsWith(startURLTrimmedToDir);
		}
		// start page only
		else if(scopeType == PSScope.PAGE_ONLY)
		{
			return url.equals(startURL);
		}
		else // dont know what scope type it is!. Default to everything is in scope
		{
			return true;
		}
	}
	
	public synchronized String
			stripWWW(String urlString)
	{
		return utils.stripWWW(urlString);
	}
	
	private PageWrapper setWrapperTitle(PageWrapper pw)
	{
		TextUtils tu = new TextUtils();
		String page = pw.getContent();
		String title = tu.getHTMLPageTitle(page);
		
		if(title != null)
		{
			pw.setHTMLTitle(title);
		}
		
		return pw;
	}
	
	/**
	 * Apply any currently active searchers to the page.
	 */
	private PageWrapper applyActiveSearchers(PageWrapper pw, int threadNo, Spider spider)
	{
		List<Searcher> searchers = ChecksView.getAllCheckTypes();
		
		// Go through all searchers and run them working out which ones are on.
		for(int i=0;i<searchers.size();i++)
		{
			currentSearcher = searchers.get(i).cloneMe();
			
			if(currentSearcher.isOn())
			{
				if(Main.waitingToStop)
				{
					return null;
				}
				
				currentSearcher.setThreadNo( threadNo );
				currentSearcher.setSpider( spider );
				
				if(pw.isHTML())
				{
					pw = currentSearcher.checkHTMLDocument(pw);
				}
				else if(pw.isCss())
				{
					currentSearcher.checkCSSDocument(pw);
				}
				
				// Dont add the searcher hash if the spider is currently
				// stopping. The searcher may not have fully processed the page.
				if(!Main.waitingToStop)
				{
					pw.addSearcherHash(currentSearcher.hashCode());
				}
			}
		}
		
		return pw;
	}
	
	public boolean isProcessing()
	{
		return processing;
	}
	
	/**
	 * Get the currently running searchers donwloader. This is so that a searcher
	 * can be stopped manually.
	 */
	public Downloader getSearcherDownloader()
	{
		if(currentSearcher == null)
		{
			return null;
		}
		
		return currentSearcher.getDownloader();
	}
	
	/**
	 * Get the downloader associated with the current thread.
	 */
	public SpiderIO getSpiderIO()
	{
		return spiderIO;
	}
}
