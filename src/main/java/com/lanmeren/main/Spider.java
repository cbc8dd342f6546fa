package com.lanmeren.main;

import com.lanmeren.dialogues.FatalDiskErrorDialogue;
import com.lanmeren.dialogues.FirstPageErrorDialogue;
import com.lanmeren.main.synchronizers.SXFormActionLog;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.seo.SeoEngine;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

/** 
 * The main spider class which controls everything else,
 * it processes information, defers work to the spider
 * threads, and reports back any progress.
 */
public class Spider
{
   /**
    * List of all the pages downloaded. This will include both
    * errors and non-errors.
    */
   private static HashSet<Integer> allPages;

   /**
    * List of all the pages whose results have already been
    * passed on for display.
    */
   private static HashSet<Integer> allPagesDisplayed;
   
   /**
    * A list of the links which need to be processed.
    */
   private static StackManager<Link> toCheck;

   /**
    * The number of spider threads.
    */
   private static int threadCount;
   
   /**
    * The logs for the threads. One log per thread
    */
   private static BufferedWriter[] bw;
   
   /**
    * The error logs for the threads. One log per thread
    */
   private static BufferedWriter[] ebw;

   
   /**
    * Counts of pages downloaded, and errors
    * encountered so far.
    */
   private static int pageCount = 0, problemPageCount = 0;

   /**
    * The array which stores the pages's threads.
    */
   private static SpiderThread[] threads;
   
   /**
    * The array which holds flags indicating whether or
    * not a thread is currently running, or whether it
    * should be deleted.
    */
   private static boolean[] threadRunning;

   /**
    * The number of pages which were redirected, this includes
    * internal redirects.
    */
   private static int redirectedCount = 0;

   /**
    * The the maximum URL length which the spidering process may reach.
    */
   private static int maxURLlength;
   
   /**
    * Whether or not to include redirected URL's in the doamin check.
    */
   private static boolean scopeCompareRedirected;

   /**
    * Whether or not processing is currently paused.
    */
   private static boolean isPaused = false;

   /**
    * Whether matches are paused.
    */
   private static boolean isMatchPaused = false;
   
   /**
    * Whether the match should ignore case.
    */
   private static boolean ignoreURLCase;
   
   /**
    * The URL which started the whole spidering process.
    */
   private static String startURL;
   
   /**
    * The first page trawled, or the one currently trawling.
    */
   private static boolean firstPage;

   /**
    * A list of the form action attempts made.
    */
   private static List<FormActionLogEntry> formActionLogEntries;
   
   /**
    * Helper for URL handling.
    */
   private Utils utils = new Utils();
   
   
   /* Flag to keep track of if we are pre-processing form actions.
    * When reach the front page, only trawl it if the parameter is true, otherwise
    * still do everything else, but don't trawl it.
    */
   private boolean preProcessingFormActions = false;
   
   /**
    * The inital page which marks the the beginning of the spidering
    * process.
    */
   private HyperLink initialPage = null;
   
   /**
    * True if the license page limit has already been reported.
    */
   private static boolean maxPagesForLicenseReachedAlreadyCalled = false;
   
   
   
   ///////////////////
   //
   // These maps are used to store the initial set of instances to be hidden
   // in the trial mode. So the first time a check is used, up to M pages
   // will be shown, and that's it. So these maps record, for the current
   // session, which pages each check has been shown for.
   //
   // check key -> [ page 1, page 2, ..., page M ]
   // 
   
   
   private static HashMap<Integer, List<String>> trialCheckUses = new HashMap<Integer, List<String>>();
   
   
   
   
   private static int totalHiddenErrors = 0;    
   
   private static int totalHiddenDeadLinksAndImages = 0; 
   
   private static int totalHiddenPageCount = 0;
   
   
   /** 
    * Constructor of the spider.
    * Takes in the URL of the page to spider 
    * and begins processing.
    */
   public Spider(String URL)
   {
      // Most state is static and shared across Spider instances. Each new Spider therefore resets
      // counters, flags and trial lists before any thread starts.
      maxPagesForLicenseReachedAlreadyCalled = false;
      firstPage = true;
      startURL = URL;
      pageCount = 0;
      problemPageCount = 0;
      redirectedCount = 0;
      isPaused = false;
      isMatchPaused = false;
      formActionLogEntries = new ArrayList<FormActionLogEntry>();
      trialCheckUses.clear();
      totalHiddenErrors = 0;
      totalHiddenDeadLinksAndImages = 0;
      totalHiddenPageCount = 0;
      
      
      //
      //
      // Reset the SpiderIO and ImageIO caches.
      SpiderIO.resetCache();
      // Caches and locks are cleared before the stack and threads are created.
      ImageIO.resetCache();
      SpiderIO.releaseAllLocks();
      ImageIO.releaseAllLocks();
      
      
      //
      //
      // Start the seo engine.
      SeoEngine.getInstance().start();



      //
      //
      // Set up the log file writers.
      // One for each thread.
      initLogFiles(URL);
      
      
      // 
      // try to hide the trial hidden warning
      SwingUtilities.invokeLater(new Runnable()
      { public void run()
        {
           // Swing components must be touched on the event thread, hence invokeLater.
           Main.hideTrialHiddenWarning();
        }
      });
      

      
      
      
      //
      //
      // Either store the max URL length as -1, for no limit,
      // or as whatever was entered.
      if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().isMaxLengthOn() == false)
         maxURLlength = -1;
      else
         maxURLlength = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().getMaxURLLengthConstrained();
      
      
      //
      //
      // Whether to ignore url case or not.
      ignoreURLCase = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().isIgnoreCase();
      
      
      //
      // 
      // Whether to include redirected pages or not.
      scopeCompareRedirected = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsScope().isCompareRedirected();

      

      
      
      
      //
      //
      // Set up the stack at IO.getAbsPath()/app/SpiderStack with 
      // a max memory of 1000 items, and 100 items read into
      // a given file in the stack at any one time...
      toCheck = new StackManager<Link>(IO.getAbsPath() + "app/" + "SpiderStack", 1000, 100);

      
      
      //
      // Set allPages and allPagesDisplayed to an initial
      // capacity of 100,000 and a load factor of 1000
      allPages = new HashSet<Integer>(100000, 1000F);
      // The capacity of 100,000 is rounded up to 131,072 buckets. With a load factor of 1000 the
      // table resizes only past about 131 million entries, so entries pile up in buckets instead
      // of growing the table. The same applies to allPages above.
      allPagesDisplayed = new HashSet<Integer>(100000, 1000F);
      
      
      //
      //
      // Clear the cookie handler
      CookieHandler.clear();

      
         
      //
      //
      // Call spiderStarting on all errors views.
      for (ErrorsView errorsView : DtChromeTabs.getInstance().getAllErrorsViews())
      {
         // Views are told the spider is starting before the first link is pushed or any thread
         // runs.
         errorsView.spiderStarting();
      }
           
            
      
      //
      //
      // Create the initialPage HyperLink, and place it on the stack, then
      // start the thread running.
      initialPage = new HyperLink(HyperLink.TEXT);
      initialPage.setURL(URL);
      initialPage.setText(URL);
      initialPage.setReferrerURL("EMPTY_REFERRERNo link source, first page");
      

      
      // initialPage's URL must be set before this call, because getPreProcessFormActions compares
      // each trigger URL with it. With no matching form actions the initial page is pushed here.
      // Otherwise preProcessFormActions pushes it after the end-of-form-actions marker.
      if (getPreProcessFormActions().size() == 0)
      {
         startTrawlingInitialPage(true);
      }
      else
      {
         preProcessFormActions();
      }
   }
   
   
   /**
    * Checks to see which form actions are present which are set to
    * be executed before trawl starts, and which have the same trawl url.
    * 
    * @return the list of psformactions
    */
   private List<PSFormAction> getPreProcessFormActions()
   {
      List<PSFormAction> ppFormActions = new ArrayList<PSFormAction>();
      
      for (PSFormAction fa : PSM.getIns().getPRoot().getFormActions())
      {
         if (fa.isActivated() && fa.isPerformBeforeTrawl())
         {
            boolean urlMatches = false;

            if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isIgnoreCaseAndWWWForFormActionTriggers() == false)
               urlMatches = fa.getPerformBeforeTrawlURL().equals(initialPage.getURL());
            else
               urlMatches = utils.stripTrailingSlash(stripWWW(fa.getPerformBeforeTrawlURL())).equalsIgnoreCase(utils.stripTrailingSlash(stripWWW(initialPage.getURL())));
         
            if (urlMatches)
               ppFormActions.add(fa);
         }
      }
      
      return ppFormActions;
   }
   
   
   /**
    * Called before threads are started and
    * before the initial HL is placed on the stack
    */
   private void preProcessFormActions()
   {
      Main.setTextStatus(Main.PROPROCESSING_FORM_ACTIONS);
      preProcessingFormActions = true;
      
      
      //
      // all the action pages which have this set
      // as their form action trigger
      // and have otehr things setup properly.
      List<PSFormAction> formActions = this.getPreProcessFormActions();
      
      // Insert them from 0,1,2,...,n into a LIFO stack,
      // so trawl most recent now goes first.
      for (PSFormAction fa : formActions)
      {
         if (fa.isPerformBeforeTrawlDownloadFormPageFirst())
         {
            HyperLink formPageLink = new HyperLink(HyperLink.TEXT); 
            formPageLink.setURL(fa.getFormPageURL());
            formPageLink.setText(fa.getFormPageURL());
            formPageLink.setReferrerURL("EMPTY_REFERRER No link source, placed on stack for form action pre-processing");
            putInAllPages(Utils.getUniqueDataAppendedURL(formPageLink));
            this.safelyPlaceLinkOnStack(formPageLink);
         }
         
         HyperLink formActionLink = fa.getHyperLink();
         putInAllPages(Utils.getUniqueDataAppendedURL(formActionLink));
         this.safelyPlaceLinkOnStack(formActionLink);
      }
      
      
      //
      // At this point we place an end of form actions marker,
      // then place the initial page on it, then when that is popped
      // off and is the siginial that pre processing is finished.
      HyperLink endMarker = new HyperLink(HyperLink.TEXT);
      // The marker is never trawled. startThread returns false when it pops it and leaves the slot
      // idle, so startDormantThreads sees no running threads and calls
      // preProcessingFormActionsFinished.
      endMarker.setEndOfFormActionsIndicator();
      this.safelyPlaceLinkOnStack(endMarker);
      
      
      // Pushed after the marker. startTrawlingInitialPage(false) does not push it again, so it
      // must already be on the stack and in allPages.
      this.safelyPlaceLinkOnStack(initialPage);
      putInAllPages(Utils.getUniqueDataAppendedURL(initialPage));
      
      
      //
      // Start 1 thread running. When preProcessingFormActionsFinished() is called
      // the full set of threads is started.
      threadCount = 1;
      // Only one slot exists during pre-processing, so form action links are handled one at a
      // time. startThread's result is ignored here because threadRunning[0] is set beforehand.
      // startTrawlingInitialPage later replaces both arrays with ones sized to the full thread
      // count.
      threads = new SpiderThread[threadCount];
      threadRunning = new boolean[threadCount];
      threadRunning[0] = true;
      startThread(0);
   }
   
   
   /**
    * Called when we finish pre processing trawls. etc.
    * Starts trawling the intial page.
    */
   private void preProcessingFormActionsFinished()
   {
      //
      // Start trawling the initial page, which
      // is already on the stack.
      startTrawlingInitialPage(false);
   }
   
   
   /**
    * The final stage of the spider init.
    * 
    * Place the initial page on the stack,
    * and start the threads running.
    */
   private void startTrawlingInitialPage(boolean placeOnStack)
   {
      // After form action pre-processing this runs on a trawl thread, so the status is set on the
      // event thread.
      SwingUtilities.invokeLater(new Runnable()
      { public void run()
        {
           Main.setTextStatus(Main.SEARCHINGALL);
        }
      });
      preProcessingFormActions = false;

      
      //
      // If placeOnStack is true, then place the intial
      // page on stack, otherwise it's already been
      // placed on the stack.
      if (placeOnStack)
      {
         this.safelyPlaceLinkOnStack(initialPage);
         putInAllPages(Utils.getUniqueDataAppendedURL(initialPage));
      }

      
      //
      // Set up n threads, and start the first one, which will attempt
      // to remove a link from the stack.
      threadCount = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCountConstrained();
      threads = new SpiderThread[threadCount];
      threadRunning = new boolean[threadCount];
      threadRunning[0] = true;
      startThread(0);
   }
   
   
   /**
    * Pushes a link onto the stack, retrying after disk errors.
    */
   private void safelyPlaceLinkOnStack(Link page)
   {
      boolean shouldRetry = true;
      while (shouldRetry)
      {
         try
         {
            toCheck.push(page);
            shouldRetry = false;
         }
         catch (IOException e)
         {
            Main.println("Disk exception when trying to insert an item into the toCheck list: " + e);
            e.printStackTrace();
            diskException(e);
         }
      }
   }
   
   
   /**
    * Starts a single thread.
    * 
    * 
    * @param threadNo - the number of the thread which is being started
    */
   private synchronized boolean startThread(int threadNo)
   {
      
      //
      //
      // Check that we are not at the limit of the max amount of pages for that license.
      
      
      // if the license max is not -1, signifying unlimited
      // and the total html items is greater than that max
      if (PSM.getIns().getSecureRoot().getMaxPagesForLicense() != -1 && 
          DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalHTMLItems() >= PSM.getIns().getSecureRoot().getMaxPagesForLicense())
      {
         // Once the limit is reached, startThread returns before popping, so the link stays on the
         // stack. The flag makes Main.maxPagesForLicenseReached run only once per Spider, because
         // the constructor resets it.
         if (maxPagesForLicenseReachedAlreadyCalled == false)
         {
            maxPagesForLicenseReachedAlreadyCalled = true;
            Main.maxPagesForLicenseReached();
         }
         
         return false;
      }
      
      
      log("startThread starting", threadNo);
      Link popedLink = null;
      boolean shouldRetry = true;
      
      
      //
      // Try to get an item from the que, with the push/pop
      // methods the que store will load the file from disk,
      // and if necessary the next file, the previous file etc.
      while (shouldRetry)
      {
         try
         {
            // popedLink is dereferenced right after, so pop must return a link.
            // startDormantThreads checks hasNext before calling, and the start-up paths have just
            // pushed links.
            popedLink = toCheck.pop();
            shouldRetry = false;
         }
         catch (IOException e)
         {
            Main.println("Exception in the stack manager in startThread: " + e);
            e.printStackTrace();
            diskException(e);
         }
      }
      
      // Check if we just pulled off the end of form
      // actions indicator.
      if (popedLink.isEndOfFormActionsIndicator())
      {
         // Returning false here leaves the slot marked idle, which is what ends the pre-processing
         // phase.
         return false;
      }
      
      
      // A new SpiderThread is built for each link, because a Java Thread cannot be started twice.
      threads[threadNo] = new SpiderThread(popedLink, threadNo, startURL, this, maxURLlength, scopeCompareRedirected, ignoreURLCase);
            
      threads[threadNo].setPriority(Thread.MIN_PRIORITY);
      
      threads[threadNo].start();
      
      
      log("thread started again", threadNo);
      
      return true;
   }
   
   
   
   /** 
    * Starts n threads which were dormant whilst
    * the only page left in the que was being processed.
    * 
    * 
    * It starts dormant threads, and also kills the current thread, both
    * operations depending on the threadCompleted parameter.
    **/
   private synchronized void startDormantThreads(int threadNo, boolean threadCompleted)
   {
      log("******************************************", threadNo);
      log("Starting dormant thread called by thread: " + threadNo, threadNo);
      log("Should kill calling thread?: " + threadCompleted, threadNo);
      
      // relinquishThread passes true to free the caller's slot. provideResult passes false, so the
      // caller keeps its slot.
      if (threadCompleted)
         threadRunning[threadNo] = false;
      
      
      // if waiting to stop, report completion once no threads are running
      if (Main.waitingToStop)
      {
         // While stopping, no new threads start. Once every slot is idle the views get spiderDone.
         // SeoEngine.finished is called only on the normal finish path further down.
         boolean anyThreadsRunning = false;
         for (int i = 0; i < threadCount; i++)
            if (threadRunning[i] == true)
               anyThreadsRunning = true;
         
         if (anyThreadsRunning == false)
         {
            // Let the errors view and also all pages view know
            // that we are finished trawling.
            for (ErrorsView errorsView : DtChromeTabs.getInstance().getAllErrorsViews())
            {
               errorsView.spiderDone();
            }
            
            DtChromeTabs.getInstance().getAllPagesView().spiderDone();
         }
         
         return;
      }

      
      // Checks if there is something new on the que,
      // and also if all the threads are running or not.
      boolean noThreadsRunning = true;
      for (int i = 0; i < threadCount; i++)
      {
         // check for any links on the que
         if (toCheck.hasNext() && !threadRunning[i])
         {
            log("Starting thread: " + i, threadNo);
            threadRunning[i] = startThread(i);
         }
         
         // check to see if any of the threads are running
         if (threadRunning[i]) noThreadsRunning = false;
      }
      
      log("End of startDormantThreads", threadNo);
      
      
      // Trawl has finished if no threads are running and
      // we aren't currently preprocessing form actions.
      if (noThreadsRunning && preProcessingFormActions == false)
      {
         Main.println("********************************************************");
         Main.println("Search finished at end of thread: " + threadCompleted + ")");
         Main.println("Amount of pages redirected: " + redirectedCount);
         Main.println("Pages into stack: " + toCheck.getCameIn());
         Main.println("Pages out of stack: " + toCheck.getCameOut());
         Main.println("********************************************************");
         
         
         //
         // Let the errors view and also all pages view know
         // that we are finished trawling.
         for (ErrorsView errorsView : DtChromeTabs.getInstance().getAllErrorsViews())
         {
            errorsView.spiderDone();
         }

         
         DtChromeTabs.getInstance().getAllPagesView().spiderDone();
         
         
         //
         // Tell SEO engine that we are finished trawl.
         SeoEngine.getInstance().finished();
      }
      
      // No threads are running and we are currently preprocessing form actions,
      // then finished preprocessing form actions, which will start up the trawl properly.
      if (noThreadsRunning && preProcessingFormActions == true)
      {
         // This clears preProcessingFormActions and starts thread 0 on the initial page with
         // freshly sized arrays.
         preProcessingFormActionsFinished();
      }
      
      
      log("******************************************", threadNo);
   }
   
   
   /**
    * Allows external entities to see whether this is the first page trawled.
    * @return
    */
   public static synchronized boolean isFirstPage()
   {
      // This static method locks Spider.class, not the instance that firstPageError locks.
      return firstPage;
   }
   
   
   /**
    * Pauses processing of the results.
    * Applies to all search engines.
    * 
    * @param b - pause or not the processing
    */
   public void pause(boolean b)
   {
      isPaused = b;
   }
   
   /**
    * Sets whether or not the processing of matches has been paused.
    */
   public void pauseMatches(boolean b)
   {
      isMatchPaused = b;
   }
   
   /**
    * Distributes the results to the front end. Delays by 0.1 seconds until paused is released.
    * 
    * @param pw page wrapper containing results of that page
    */
   private synchronized void giveResultToEngines(PageWrapper pw)
   {
      // This method is synchronized, so while it sleeps it keeps holding the Spider's monitor.
      // Every other synchronized method on this instance (provideResult, putInAllPages, log and so
      // on) waits until the pause is lifted. An interrupt during the sleep is logged and the loop
      // goes on.
      while (isPaused)
      {
         try
         {
            Thread.sleep(100);
         }
         catch (Exception e)
         {
            Main.println("Thread sleep (for all pages) error: " + e);
         }
      }
      
      
      DtChromeTabs.getInstance().getAllPagesView().provideResult(pw);
   }

   
   /**
    * Called by the one of the search engines in the package when they wish to provide
    * their results.
    * 
    * @param pw
    *           the PageWrapper with the processed page in it.
    */
   public synchronized boolean provideResult(PageWrapper pw, int threadNo)
   {
      
      try
      {
         

         // Check and see if we have seen the URL before
         boolean beenThroughBefore = isInAllPagesDisplayed(Utils.getUniqueDataAppendedURL(pw));

         // Returning here skips startDormantThreads, so a repeated page is neither displayed nor
         // used to wake idle slots. This set is separate from allPages, which records what has
         // been pushed.
         if (beenThroughBefore)
         {
            return false;
         }
         else
         {
            // Add the new page to the allPagesDisplayed set
            putInAllPagesDisplayed(Utils.getUniqueDataAppendedURL(pw));
         }
         
         
         //
         // Only distribute the results if it is an html or css page,
         // and not of the out of scope variety.
         if ((pw.isHTML() || pw.isCss()) && pw.isInScope())
         {
            // Only in-scope HTML or CSS pages get a result number and go to the views. Links from
            // every page, including out-of-scope ones, are still pushed below.
            pw = incrementPageCount(pw);
            giveResultToEngines(pw);
         }
         

         // Put all of this pages links on the toCheck stack
         log("parserThreadReturn started, returning from parsing page", threadNo);


         List<Link> links = new ArrayList<Link>();
         links.addAll(pw.getHyperLinks());
         links.addAll(pw.getFrameLinks());
         links.addAll(pw.getIFrameLinks());
         links.addAll(pw.getHttpRefreshLinks());
         links.addAll(pw.getCssLinks());
                  
         for (Link newLink : links)
         {
            boolean allPagesContainsKey = isInAllPages(Utils.getUniqueDataAppendedURL(newLink));
            
            // check that url is not already on the stack
            if (newLink.getMalformedURLException() == null && !allPagesContainsKey)
            {
               // The URL is recorded before the push, inside this synchronized method. The same
               // URL seen again on this page, or from another thread, is then not pushed twice.
               // Links already in allPages are skipped silently.
               putInAllPages(Utils.getUniqueDataAppendedURL(newLink));
   
               this.safelyPlaceLinkOnStack(newLink);
               
               log(newLink.toString(), threadNo);
               log(" **********************************************", threadNo);
               
               // The URL is bad tell the user!
            }
            else if (newLink.getMalformedURLException() != null)
            {
               log(" !!!!!!!!!!!!!!!!!!!! Badly formed url link:", threadNo);
               log(" " + newLink.toString(), threadNo);
               log(" !!!!!!!!!!!!!!!!!!!!", threadNo);
               flushLog(threadNo);
               errorLog(" Page: " + pw.getURL() + " had a bady formed url: " + newLink.getURL(), threadNo);
            }
         }
   
         // let the spider know that the thread is done,
         // and it can start another thread. Don't kill
         // the current thread.
         startDormantThreads(threadNo, false);
      }
      catch (Throwable t)
      {
         log("Throwable was thrown in Spider:privideResult: " + t, threadNo);
         t.printStackTrace();
      }

      // true is returned for any page not displayed before, even when a Throwable was caught
      // above.
      return true;
   }

   
   /**
    * Allows processors, such as form actions to place a new page on the main spider processor stack.
    * 
    * @param newLink
    */
   public synchronized void addFormActionPageToStack(HyperLink newLink)
   {
      safelyPlaceLinkOnStack(newLink);
   }
   
   
   
   /**
    * Provides the results from an error/match check.
    * Differs from provideResult in that we have a reference to
    * the original page which the check returned results for.
    * 
    * @param pw
    *           The PageWrapper which was checked to get these
    *           errors.
    */
   public synchronized void provideErrorResult(PageWrapper pw, int threadNo)
   {
      // The match-pause loop below also holds this object's monitor while sleeping, so other
      // synchronized calls wait until pauseMatches(false).
      try
      {
         // Let the progress of error checking be controlled
         while (isMatchPaused)
         {
            try
            {
               Thread.sleep(100);
            }
            catch (Exception e)
            {
               Main.println("Thread sleep (for matches) error: " + e);
            }
         }
   
   
         //
         // Pause here if required.
         Utils.pauseIfNeeded();
   
         
         //
         // Nothing to do if there were no problems.
         if (!pw.hasProblems())
         {
            return;
         }

         
         //
         // Recheck this page against all ignore results checks,
         // even through ignores have been checked against for every
         // individual problem, some problems may need it still.
         boolean pageIgnored = new IgnoreResultChecker().check(pw);
         
         
         //
         //
         // Don't distribute the results if there weren't any,
         // or if a result had been ignored.
         if (pageIgnored || pw.getProblems().size() == 0)
         {
            return;
         }
         
         
         //
         // Trial logic, if the page's problems are all hidden,
         // don't pass it on.
         if (processForTrial(pw))
         {
            // Problem result numbers go only to pages that pass the trial filter, so hidden pages
            // leave no gaps in the numbering.
            pw = incrementProblemPageCount(pw);
            
            
            List<ErrorsView> allErrorsViews = DtChromeTabs.getInstance().getAllErrorsViews();
            
            for (int i = 0; i < allErrorsViews.size(); i++)
               allErrorsViews.get(i).provideResult(pw);
         }
         else
         {
            // show the trial hidden warning
            SwingUtilities.invokeLater(new Runnable()
            { public void run()
              {
                 Main.showTrialHiddenWarning();
              }
            });
            
            return;
         }
      }
      catch (Throwable t)
      {
         log("Throwable was thrown in Spider:provideErrorResult: " + t, threadNo);
         t.printStackTrace();
      }

   }
   
   
   
   
   
   /**
    * Runs the page through the trial algorithm. If returns
    * true there was an error for the page of this type for this set
    * of pages. If it returns false, the error should not be passed on.
    * 
    * The output from this method is entirely dependant on the settings, so no need
    * to do anything else.
    * 
    * @param pw                     - The page wrapper.
    * @return                       - True if there is a visible error for the page, false otherwise.
    */
   private boolean processForTrial(PageWrapper pw)
   {
      //
      // Only restrict results in a results restricted trial, outside MTrawl.
      if (Main.isMTrawl() || Main.isTrialMode() == false || PSM.getIns().getSecureRoot().isResultsRestrictedTrial() == false)
      {
         // Outside a results-restricted trial, or in MTrawl, every problem passes and nothing is
         // counted as hidden.
         return true;
      }
         

      
               
      // Check if it is the webmaster test problem page... doesn't count towards the limit.
      if (pw.getURL() != null && pw.getURL().toLowerCase().contains("problempage.example"))
         return true;
      
      
      boolean problemVisible = false;
      
      List<Problem> problems = pw.getProblems();      
      for (int i = 0; i < problems.size(); i++)
      {
         Problem problem = problems.get(i);
         
         
         //
         // Get the list of pages which this problem type/check has displayed problems
         // for in this session.
         List<String> checkUsedForURLs = null;
         
         
         
         
         //
         // Check to see if we already have a list of pages 
         // for this check, or if we need to create it.
         if (trialCheckUses.containsKey(problem.getSearcherAndSubTypeHash()))
         {
            checkUsedForURLs = trialCheckUses.get(problem.getSearcherAndSubTypeHash());
         }
         else
         {
            // we have a new trial check for the app session.
            checkUsedForURLs = new ArrayList<String>();
            // Lists are keyed by searcher and subtype hash, so each check has its own list of
            // visible pages for the session. The constructor clears trialCheckUses.
            trialCheckUses.put(problem.getSearcherAndSubTypeHash(), checkUsedForURLs);
         }
         
         
         //
         // if the page hasn't been hidden by a persistant problem hide, and
         // if the page isn't already on the visible list for the checker
         // and there is spare space on the visible list.
         if (Utils.isProblemPersistentlyHidden(pw.getURL(), problem.getSearcherAndSubTypeHash()) == false &&
             checkUsedForURLs.contains(pw.getURL()) == false && checkUsedForURLs.size() < ChecksView.getSearcherMaxPagesInTrial(problem.getSearcherHashCode()))
         {
            // A page joins a check's list only if it is not persistently hidden and the list is
            // below the searcher's ChecksView.getSearcherMaxPagesInTrial. With a limit of 3, the
            // first three distinct pages with that check show it. The fourth and later pages are
            // hidden and recorded with Utils.addPersistantProblemHiding.
            checkUsedForURLs.add(pw.getURL());
         }
         
                  

         
         
         //
         // If it is a page in the trial set for this checker, then we let it
         // through, which means that the error will then be displayed.
         if (checkUsedForURLs.contains(pw.getURL()))
         {
            // A page is visible if any one of its problems is. The other problems are still
            // flagged with setHidden(true).
            problemVisible = true;
            problem.setHidden(false);
         }
         else
         {
            Utils.addPersistantProblemHiding(pw.getURL(), problem.getSearcherAndSubTypeHash());
            
            problem.setHidden(true);
            
            // totalHiddenErrors counts problems. totalHiddenPageCount below counts pages whose
            // problems were all hidden.
            totalHiddenErrors++;
            
            // Searcher codes are compared with String.hashCode of the validator file names, so ==
            // is an int comparison here.
            if (problem.getSearcherHashCode() == "LinkValidator.java".hashCode() ||
                problem.getSearcherHashCode() == "ImageValidator.java".hashCode())
               totalHiddenDeadLinksAndImages++;
         }
      }
      
      if (problemVisible == false)
      {
         totalHiddenPageCount = totalHiddenPageCount + 1;
      }

      
      
      
      return problemVisible;
   }
   
   
   /**
    * @return the total number of error hidden so far due to trial mode.
    */
   public static int getTotalHiddenErrors()
   {
      return totalHiddenErrors;
   }
   
   
   /**
    * @return the total number of hidden dead links and images found so far.
    */
   public static int getTotalHiddenDeadLinksAndImages()
   {
      return totalHiddenDeadLinksAndImages;
   }
   
   
   public static int getTotalHiddenPageCount()
   {
      return totalHiddenPageCount;
   }
   
   
   /**
    * Called by an instance of SpiderThread when it's associated SearchManager
    * Says it is done, or it is called by the SpiderThread when no results
    * were found and all the searchers for it returned no results.
    */
   public synchronized void relinquishThread(int threadNo)
   {
      // Passing true frees this thread's slot before idle slots are refilled.
      startDormantThreads(threadNo, true); // thread should be killed
   }
   
   
   /**
    * Allows spiderthreads to appened URL's to the list of pages done.
    * 
    * @param s
    *           the url of the page
    */
   public synchronized void putInAllPages(String s)
   {
      // Only the int hash of the normalised URL is stored, so two different URLs whose normalised
      // forms share a hash code count as the same page. All four set methods must normalise the
      // same way (stripWWW, then lower-case when ignoreURLCase) or lookups will miss.
      if (ignoreURLCase)
         allPages.add(stripWWW(s).toLowerCase().hashCode());
      else
         allPages.add(stripWWW(s).hashCode());
   }
   
   
   /**
    * Allows spiderthreads to check if the list of pages done
    * containes a particular URL.
    * @param s
    *           The URL  
    * @return true if the list contains the URL, false otherwise
    */
   public synchronized boolean isInAllPages(String s)
   {
      if (ignoreURLCase)
         return allPages.contains(stripWWW(s).toLowerCase().hashCode());
      else
         return allPages.contains(stripWWW(s).hashCode());
   }
   
   
   /**
    * Allows spiderthreads to appened URL's to the list of pages displayed.
    * 
    * @param s
    *           the url of the page
    */
   public synchronized void putInAllPagesDisplayed(String s)
   {
      if (ignoreURLCase)
         allPagesDisplayed.add(stripWWW(s).toLowerCase().hashCode());
      else
         allPagesDisplayed.add(stripWWW(s).hashCode());
   }
   
   
   /**
    * Allows spiderthreads to check if the list of pages displayed
    * containes a particular URL.
    * @param s
    *           The URL  
    * @return true if the list contains the URL, false otherwise
    */
   public synchronized boolean isInAllPagesDisplayed(String s)
   {
      if (ignoreURLCase)
         return allPagesDisplayed.contains(stripWWW(s).toLowerCase().hashCode());
      else
         return allPagesDisplayed.contains(stripWWW(s).hashCode());
   }
   
   
   /**
    * Strips the www part from a URL, so that the existance
    * of www at the front of a page is ignored.
    * 
    * @return the URL with www stripped
    */
   public synchronized String stripWWW(String url)
   {
      if (url.toLowerCase().startsWith("http://www."))
         url = "http://" + url.substring(11, url.length());
      else if (url.toLowerCase().startsWith("https://www."))
         url = "https://" + url.substring(12, url.length());
      return url;
   }

   
   
   
   // Handlers for some of the accumulator methods
   
   
   /**
    * Increments the amount of pages which have been redirected.
    */
   public synchronized void incrementRedirectedCount()
   {
      redirectedCount++;
   }
   
   
   /**
    * Increments the counter which keeps track of how many pages have been
    * found so far.
    */
   public synchronized PageWrapper incrementPageCount(PageWrapper pw)
   {
      pageCount++;
      
      // The increment and assignment both happen under this object's monitor, so result numbers
      // are unique and consecutive: the first page shown gets 1.
      pw.setResultNo(pageCount);
      return pw;
   }

   
   /**
    * Increments the number of pages with problems.
    */
   public synchronized PageWrapper incrementProblemPageCount(PageWrapper pw)
   {
      problemPageCount++;
      
      pw.setProblemResultNo(problemPageCount);
      return pw;
   }
   
   
   public synchronized int getPageCount()
   {
      return pageCount;
   }
   
   
   /**
    * Called when a search thread has thrown a out of memory error.
    * Replaces the last page which was being trawled back into the stack,
    * then exits.
    * 
    * @param t - the out of memory throwable
    * @param link - the link which was being tested when the error was thrown
    */
   public synchronized void memoryProblem(Throwable t, Link link)
   {
      Main.println("A memory request was denied, details:");
      Main.println(t.toString());
      t.printStackTrace();
      Main.println("Trying to replace the page which could not be trawled on the stack...");
      
      boolean shouldRetry = true;
      while (shouldRetry)
      {
         try 
         {
            // This retries like safelyPlaceLinkOnStack, so the link is back on the stack before
            // System.exit(0) ends the process with status 0.
            toCheck.push(link);
            shouldRetry = false;
         }
         catch (IOException e)
         {
            Main.println(" disk IOException trying to replace a memory failed link back into stack: " + e);
            e.printStackTrace();
            diskException(e);
         }
      }
      
      Main.println("Done");
      System.exit(0);
   }
 
   
   /**
    * @param pw - the wrapper of the front page
    * @return true if an error was found, false if not
    */
   public synchronized boolean firstPageError(PageWrapper pw)
   {
      //
      // First page exceptions for form action trawls are handled differently.
      if (preProcessingFormActions)
      {
         // During pre-processing every page goes through this check, not only the first. A failed
         // download, or an HTTP code other than 200 or -1, shows the dialogue and stops the trawl.
         // firstPage stays true meanwhile, so the first page checked after pre-processing still
         // gets the first-page check.
         if (pw.getDownloadTimeMS() != Integer.MAX_VALUE && 
             pw.isRedirectedToMalformedURL() == false &&
             pw.isRedirectionLimitExceeded() == false &&
             pw.getDownloadException() == null && 
             (pw.getHTTPCode() == 200 || pw.getHTTPCode() == -1))
         {
            return false;
         }
         
         
         new FirstPageErrorDialogue(pw, true);
         
         SwingUtilities.invokeLater(new Runnable()
         { public void run()
           {
              // Stopping is deferred to the Swing event thread.
              Main.stop(true);
           }
         });
         
         return true;
      }
      
      if (firstPage)
      {
         if (pw.getDownloadTimeMS() == Integer.MAX_VALUE || 
            pw.isRedirectedToMalformedURL() ||
            pw.isRedirectionLimitExceeded() ||
            pw.getDownloadException() != null || 
            (pw.getHTTPCode() != 200 && pw.getHTTPCode() != -1))
         {
            // firstPage is cleared on both branches, so only one page per Spider is checked this
            // way.
            firstPage = false;
            
            // When the remote control server is running, no dialogue is shown and the error is
            // signalled instead.
            if (RemoteControlServer.getIns().isRunning() == false)
            {
               new FirstPageErrorDialogue(pw, false);
            }
            else
            {
               RemoteControlServer.getIns().signalFirstPageError();
            }
            
            return true;
         }
         else
         {
            firstPage = false;
         }
      }
      
      return false;
   }
   

   /**
    * If there is ever a disk exception, this method will be called, and
    * it will put up a dialogue asking what to do.
    */
   public synchronized void diskException(IOException e)
   {
      new FatalDiskErrorDialogue(e);
   }







   /**
    * @return the que manager for the spider threads.
    */
   public static synchronized StackManager<Link> getQueueStackManager()
   {
      return toCheck;
   }

   
   /**
    * @return The spider threads.
    */
   public static synchronized SpiderThread[] getThreads()
   {
      // This returns the live array. startTrawlingInitialPage replaces it, so a reference taken
      // during pre-processing still points to the one-slot array.
      return threads;
   }


   /**
    * @return The number of spider threads.
    */
   public static synchronized int getThreadCount() 
   {
      return threadCount;
   }


   /**
    * @return The status array of the threads. 
    */
   public static synchronized boolean[] getThreadsRunning()
   {
      return threadRunning;
   }
   
   
   /**
    * Creates an entry in the form action log and adds it to the log.
    * @param link
    * @param errorDescription
    */
   public static synchronized void addFormActionLogEntry(HyperLink link, String errorDescription)
   {
      FormActionLogEntry fale = new FormActionLogEntry(link.getFormAction(), (errorDescription != null), errorDescription);

      // formActionLogEntries is guarded by the SXFormActionLog instance as well as the Spider
      // class lock, and getFormActionLog takes the same lock. The list is null until the first
      // Spider is constructed.
      synchronized (SXFormActionLog.getIns())
      {
         formActionLogEntries.add(fale);
      }
      
      // If there was an error, let the form action manager handle it
      // straight away on a separate thread.
      if (errorDescription != null)
      {
         // Only entries with an error description start a FormActionManager, each on its own new
         // thread, so this call does not wait for it.
         Thread t = new Thread(new Runnable()
         { public void run()
           {
              new FormActionManager(FormActionManager.MODE_SHOW_ERROR);
           }
         });
         
         t.start();
      }
     
   }
   
   
   /**
    * @return a list of FormActionLogEntry objects
    */
   public static synchronized List<FormActionLogEntry> getFormActionLog()
   {
      // The list is null before any Spider has been constructed, and an empty list is returned
      // then.
      if (formActionLogEntries != null)
      {
         synchronized (SXFormActionLog.getIns())
         {
            // A copy is returned so callers can iterate without holding either lock.
            return new ArrayList<FormActionLogEntry>(formActionLogEntries);
         }
      }
      else
         return new ArrayList<FormActionLogEntry>();
   }
   
   
   
   
   
   //  LOG FILE STUFF
   
   /**
    * Initialises the results[i].html and errorResults[i].html documents
    * 
    * @param URL
    *           The URL to be written as part of the output.
    */
   public synchronized void initLogFiles(String URL)
   {
      if (!Main.outputToLog) return;
      
      // The arrays are sized from the configured thread count, not threadCount, so index 0 also
      // exists during the one-thread pre-processing phase. If a file fails to open, that slot
      // stays null and log/errorLog catch the resulting exception.
      closeLogWriters(bw);
      closeLogWriters(ebw);
      bw = new BufferedWriter[PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCountConstrained()];
      ebw = new BufferedWriter[PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCountConstrained()];

      for (int i = 0; i < PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCountConstrained(); i++)
      {
         // write headers to log files
         try
         {
            // FileWriter without append overwrites the file from an earlier run, and the name is
            // relative to the working directory.
            bw[i] = new BufferedWriter(new FileWriter("results[" + i + "].html"));

            bw[i].write("(Thread " + i + ") Results for initial page: " + URL);
            bw[i].newLine();
            bw[i].newLine();
         }
         catch (IOException e)
         {
            Main.println("Logfile exception: " + e);
         }

         // write errorResults headers
         try
         {
            ebw[i] = new BufferedWriter(new FileWriter("errorResults[" + i + "].html"));

            ebw[i].write("(Thread " + i + ") Results for initial page: " + URL);
            ebw[i].newLine();
            ebw[i].newLine();
         }
         catch (IOException e)
         {
            Main.println("Error Logfile exception: " + e);
         }
      }
   }

   /**
    * Closes the log writers left from an earlier spider, if any.
    */
   private static void closeLogWriters(BufferedWriter[] writers)
   {
      if (writers == null) return;
      for (BufferedWriter w : writers)
      {
         if (w == null) continue;
         try
         {
            w.close();
         }
         catch (IOException e)
         {
            Main.println("Exception closing log: " + e);
         }
      }
   }

   /**
    * Used to log an entry into the thread's results log
    * @param entry
    *           The entry to log
    */
   public synchronized void log(String entry, int thread)
   {
      if (!Main.outputToLog) return;
      
      try
      {
         bw[thread].write(entry);
         bw[thread].newLine();
         // Each entry is flushed so the log is current if the process exits, for example through
         // memoryProblem's System.exit.
         bw[thread].flush();
      }
      catch (Exception e)
      {
         Main.println("Logging exception: " + e);
      }
   }

   
   /**
    * Used to log an entry into the thread's error results log
    * @param entry
    *           The entry to log
    */
   public synchronized void errorLog(String entry, int thread)
   {
      if (!Main.outputToLog) return;
      
      try
      {
         ebw[thread].write(entry);
         ebw[thread].newLine();
         ebw[thread].newLine();
         ebw[thread].flush();
      }
      catch (Exception e)
      {
         Main.println("Error logging exception: " + e);
      }
   }

   
   /**
    * Forces log files to synchronize with disk
    * 
    * @param threadNo
    */
   public synchronized void flushLog(int threadNo)
   {
      if (!Main.outputToLog) return;
      
      try
      {
         bw[threadNo].flush();
      }
      catch (Exception e)
      {
         Main.println("Exception flusing log: " + e);
      }

      // Separate try blocks mean a failure flushing one writer does not skip the other.
      try
      {
         ebw[threadNo].flush();
      }
      catch (Exception e)
      {
         Main.println("Exception flusing log: " + e);
      }
   }
}
