package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImageIO implements Downloader
    {
    /**
     * Keyed by the URL as first requested, not the redirect target; values are copies made by
     * getCacheableVersion.
     */
    private static Hashtable<String,ImageDescriptor> cache;
    /**
     * -1 means idle, as reported by isWorking.
     */
    private int imageNo = -1;
    private int retryNo;
    private String url;
    private Spider parent;
    private int threadNo;
    private Utils utils = new Utils();
    // @todo memory management: eliminate cahcesize by repalcing it with actual memory constraints
    // - ie wait if the current is in use
    // or flush older versions
    // @TODO add option in GUI to enable viewing the total size of the cache + choose to clear it
    private static ArrayList<String> accessOrder = new ArrayList<String>();
    /**
     * Shared by every instance so that two threads never fetch the same URL at the same time.
     */
    private static DownloadSyncronizer downloadSyncronizer = new DownloadSyncronizer();
    private boolean waitingForDownloadLock = false;

    private int bytesTotal;
    private int bytesSinceReset;

    static{
        // Creates the cache before any static or instance method can use it.
        resetCache();
    }

    public ImageDescriptor download(ImageDescriptor id,Spider _parent,int _threadNo)
        {
        parent = _parent;
        threadNo = _threadNo;
        try
            {
            url = id.getURL();
            if (url.toLowerCase().startsWith("file://"))       // @todo parametize
                {
                return downloadLocal(id);
                }
            return downloadNetworkSynchronized(id);
            }
        catch(Throwable t)
            {
            System.out.println("Throwable thrown in thread " + threadNo);
            if (parent!=null)
                   parent.log("Throwable in thread no: " + threadNo + "\n" + t.toString(),threadNo);
            }
        return null;
        }

    /**
     * Polls for the URL lock with 1 ms sleeps. On each pass it checks Main.waitingToStop,
     * releasing a lock it has just taken before returning null.
     */
    private ImageDescriptor downloadNetworkSynchronized(ImageDescriptor id)
        {
        String lockURL = id.getURL();       // @todo prevent one image being redirected to another
        boolean lockAquired = false;
        while(!lockAquired)
            {
            lockAquired = downloadSyncronizer.aquireDownloadLock(lockURL);
            if (Main.waitingToStop)
                {
                if (lockAquired)
                      downloadSyncronizer.releaseDownloadLock(lockURL);
                return null;
                }
            if (lockAquired)
                {
                // proceed:
                }
            else
                {
                waitingForDownloadLock = true;
                imageIOLockWait();
                }
            }
        // Clearing the flag stops getMonitorActivityName from reporting a wait.
        waitingForDownloadLock = false;
        ImageDescriptor returnID = null;
        try
            {
            returnID = downloadNetworkRetryIfNeeded(id);
            }
        finally
            {
            // The configured delay runs while the URL lock is still held, so a thread waiting for
            // the same URL waits through it too; finally releases the lock even if the download
            // throws.
            IO.threadRequestSleep();            // delay for a period of time - acccording to preferences
            downloadSyncronizer.releaseDownloadLock(lockURL);
            }
        return returnID;
        }

    public static void releaseAllLocks()
        {
        downloadSyncronizer.releaseAllLocks();
        }

    private void imageIOLockWait()
        {
        try
            {
            Thread.sleep(1);
            }
        catch(Exception e) {}
        }

    /**
     * A cache hit returns a copy carrying this tag's info and skips the network. Otherwise it
     * retries only when the attempt timed out, or failed with an exception other than
     * FileNotFoundException, and no HTTP code arrived. Example: with a retry limit of 2, an
     * unreachable host is tried three times and the last descriptor is returned.
     */
    public ImageDescriptor downloadNetworkRetryIfNeeded(ImageDescriptor id)
        {
        ImageDescriptor cachedID = getCachedVersion(id);
        if (cachedID!=null)
            {
            if (parent!=null)
                {
                parent.log("Returning cached pw for image: " + id.getURL(),threadNo);
                }
            return cachedID;
            }
        retryNo = 0;
        String requestURL = id.getURL();
        ImageDescriptor returnedID = null;
        while(true)
            {
            returnedID = downloadNetwork(id);
            if (returnedID==null)       // client aborted
                {
                return null;
                }
            // Compares exact classes, so only a plain FileNotFoundException counts as final; its
            // subclasses are still retried.
            boolean isNonFnFDownloadException = returnedID.getDownloadException() != null && !returnedID.getDownloadException().getClass().equals(FileNotFoundException.class);
            boolean isTimeout = returnedID.getDownloadTime() == Integer.MAX_VALUE;
            boolean gotHttp = returnedID.getHTTPCode() != -1;
            if ( (isNonFnFDownloadException) || isTimeout)
                {
                if (gotHttp)        // the server replied (could be an error page) - it doesn't matter
                    {
                    return returnedID;
                    }
                //  retry  - if we can:
                if (retryNo >= PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getRetryTimesConstrained())
                    {
                    return returnedID;
                    }
                // else - retry:
                Main.println("Retrying download for image: " + id.getURL());
                // downloadNetwork already cached the failed attempt under this URL; removing it
                // lets the retry's result be stored and keeps later lookups from getting the
                // failure.
                removeFromCache(requestURL);
                // downloadNetwork may have rewritten the URL to a redirect target, so the retry
                // starts again from the URL first requested.
                id.setURL(requestURL);
                id.setDownloadException(null);
                retryDelay();
                retryNo++;
                }
            else // no exception:
                {
                return returnedID;
                }
            }
        }

    /**
     * The outer loop repeats only when an IOException arrives while SpiderConnectionChecker
     * reports the connection was lost. The inner loop follows Location headers one hop at a time.
     * A timeout sets the time to Integer.MAX_VALUE and other exceptions are stored. Every path
     * except a stop request caches the result under the original URL.
     */
    public ImageDescriptor downloadNetwork(ImageDescriptor id)
        {
        if (threadNo!=-1)
            Utils.pauseIfNeeded();
        bytesTotal = 0;
        bytesSinceReset = 0;
        long startTime = System.currentTimeMillis();
        HttpURLConnection urlConnection = null;
        String originalRequestURL = id.getURL();   // will be different in case of a redirect
        try
            {
            boolean keepRetrying = true;
            while(keepRetrying)
                {
                if (Main.waitingToStop)
                    return null;
                try
                    {
                    boolean newDownloadNeeded = true;
                    // Starts at -1 so the first pass counts as 0. With a maximum of 3, the first
                    // request and three redirects are made, and the fifth pass sets the limit flag
                    // without connecting.
                    int redirNo = -1;
                    String urlToDownload = id.getURL();
                    while(newDownloadNeeded)
                        {
                        redirNo++;
                        if (redirNo > PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getMaxRedirectionsConstrained())
                            {
                            id.setRedirectionLimitExceeded(true);
                            id.setReachedByRedirection(true);
                            putCachedVersion(originalRequestURL,id);
                            return id;
                            }
                        URL url = new URL(urlToDownload);
                        if (parent!=null)
                            parent.log("About to open HttpURLConnection for: " + url.toString() + " redir no: " + redirNo + " retry no: " + retryNo + " Actual url: " + urlToDownload,threadNo);
                        urlConnection = Utils.openProxiedConnection(URLCaseConverter.convertIfSet(url));
                        // Automatic redirects are off so that each hop can be counted against the
                        // limit and checked here.
                        urlConnection.setInstanceFollowRedirects(false);
                        urlConnection.setRequestProperty("User-Agent", utils.getUserAgentString());
                        urlConnection.setConnectTimeout(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained() * 1000);
                        urlConnection.setReadTimeout(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getTimeoutSecsConstrained() * 1000);       // @TODO run on a separate thread (for GUI)
                        urlConnection = utils.addPasswordIfNeeded(urlToDownload, urlConnection);
                        urlConnection = Utils.addProxyAuthIfNeeded(urlConnection);
                        CookieHandler.useCookies(urlConnection);
                        // Asking for a header sends the request. Any Location header is treated as
                        // a redirect, whatever the status code.
                        String locationField = urlConnection.getHeaderField("Location");
                        if (locationField!=null)
                           {
                           try
                               {
                               // Resolves a relative target such as "/img/a.png" against the URL
                               // just requested.
                               locationField=new URL(url, locationField).toString();       // resolve the location against the current url
                                                                                        // @todo need to make this a general url-validator-fixer method (since this problem has happened elsewhere as well)
                               }
                           catch(MalformedURLException e)
                               {
                               urlConnection.disconnect();
                               id.setRedirectedToMalformedURL(true);
                               id.setReachedByRedirection(true);
                               putCachedVersion(originalRequestURL,id);
                               return id;
                               }
                           }
                        newDownloadNeeded = locationField!=null;        // meaning: the server wants us to redirect to a new location
                        // set the new url location for the 'image';       @todo make this a method - to be also used elsewhere in this
                        if (newDownloadNeeded)
                            {
                            urlConnection.disconnect();
                            urlToDownload = locationField;
                            id.setURL(urlToDownload);
                            }
                        }
                    // redirNo stays 0 only when no Location header was followed.
                    id.setReachedByRedirection(redirNo != 0);

                    if (parent!=null)
                        parent.log("About to open BufferedInputStream for: " + this.url.toString(),threadNo);
                    // The body is read only when the slow-images check is on; each byte is counted
                    // for the monitor and the content is not used.
                    if (PSM.getIns().getPRoot().getCheckTypeSlowImages().isOn())        // if needed
                        {
                        // get the image, aborting any time we are told to:
                        BufferedInputStream bufferedStream = new BufferedInputStream(urlConnection.getInputStream());
                        StringBuffer sb = new StringBuffer(200000);     // switch to bits? @TODO
                        int latestByte;
                        while ((latestByte = bufferedStream.read()) > -1)
                            {
                            bytesTotal++;
                            bytesSinceReset++;
                            sb.append((char)latestByte);            // just consume it and discard it
                            }
                        }
                    // The status is read only after any body has been read.
                    id.setHTTPCode(urlConnection.getResponseCode());
                    CookieHandler.storeCookies(urlConnection);              // save all cookies so the server can identify us the next time
                    keepRetrying = false;
                    urlConnection.disconnect();
                    } // end try
                catch(IOException se)
                    {
                    if (Main.waitingToStop)
                        return null;
                    if (parent!=null)
                        parent.log("About to check connection...", threadNo);
                    // If the connection was up, the error is rethrown to the outer catches and
                    // recorded. If it was down, the loop tries again and the retry count starts
                    // over.
                    if (SpiderConnectionChecker.wasConnected())
                        {
                        if (parent!=null)
                            parent.log("Connection was tentitively OK." ,threadNo);
                        throw se;
                        }
                    retryNo = 0;        // reset, so on the same page you will have the same number of retries regardless of the number of internet outages
                    if (parent!=null)
                        parent.log("Was disconnected, trying again.",threadNo);
                    }
                }
            } // end try
        catch(SocketTimeoutException e)
            {
            if (Main.waitingToStop)
                       return null;
            // Integer.MAX_VALUE marks a timeout; downloadNetworkRetryIfNeeded looks for this value
            // to decide on a retry.
            id.setDownloadTime(Integer.MAX_VALUE);
            putCachedVersion(originalRequestURL,id);
            return id;
            }
        catch(Exception e)
            {
            if (Main.waitingToStop)
                return null;
            if (parent!=null)
                parent.log("Image download error: \n" + id.getURL() + "\n" + e ,threadNo);
            Main.println("Image download error: " + id.getURL() + " " + e);
            id.setDownloadException(e);
            try
                {
                // Records a status the server did send (e.g. 404), which stops further retries. If
                // the failure came before a connection existed, urlConnection is null and the
                // exception is caught just below.
                id.setHTTPCode(urlConnection.getResponseCode());
                urlConnection.disconnect();     // @todo move outside try block
                }
            catch(Exception urlConE)
                {
                Main.println("Ignoring diconnection / getting http code exception in SpiderIO");
                }
            putCachedVersion(originalRequestURL,id);
            return id;
            }
        if (parent!=null)
            parent.log("Image downloaded ok.",threadNo);
        if (Main.waitingToStop)
            {
            return null;
            }
        long finishTime = System.currentTimeMillis();
        // Elapsed wall-clock milliseconds, narrowed to int.
        id.setDownloadTime((int)(finishTime-startTime));
        putCachedVersion(originalRequestURL,id);
        return id;
        }

    /**
     * Reads the whole file only to count its bytes and time the read. It takes no lock and uses no
     * cache. An IOException, including a missing file, is stored and returned without setting a
     * time.
     */
    public ImageDescriptor downloadLocal(ImageDescriptor id)
        {
        if (threadNo!=-1)
            Utils.pauseIfNeeded();
        IO.threadRequestSleep();        // @todo should make a distinction between the various protocols?
        bytesTotal = 0;
        bytesSinceReset = 0;
        long startTime = System.currentTimeMillis();
        try
            {
            String pathName = id.getURL().substring(7,id.getURL().length());  // strip file://
            boolean replaceEncodedSpaces = PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isDecodeSpacesForLocalTrawl();
            if (replaceEncodedSpaces)
                {
                // Only %20 is decoded; other percent escapes stay as they are.
                pathName = new TextUtils().replaceAll(pathName,"%20",' ');  // decode %20's to spaces
                }
            loadText(pathName);
            }
        catch(IOException e)
            {
            Main.println("ImageIO Image download error: " + id.getURL() + " " + e);
            id.setDownloadException(e);
            return id;
            }
                                                // @todo put everything in try..catch..finally
        long finishTime = System.currentTimeMillis();
        id.setDownloadTime((int)(finishTime-startTime));
        return id;
        }

    /**
     * Reads one byte at a time and updates both byte counters; the streams are closed in finally
     * even when a read fails.
     */
    private String loadText(String pathAndName) throws IOException
        {
        File file = new File(pathAndName);
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bufferedStream = new BufferedInputStream(fis);
        StringBuffer sb = new StringBuffer();
        int latestByte;
        try
            {
            while ( (latestByte = bufferedStream.read()) > -1)       // read 1 byte
                {
                bytesTotal++;
                bytesSinceReset++;
                sb.append((char)latestByte);
                }
            }
        finally
            {
            fis.close();
            bufferedStream.close();
            }
        return sb.toString();
        }

    /**
     * accessOrder is changed only when replacement is on and the cache size is positive, the same
     * conditions under which URLs are added to it.
     */
    private static synchronized void removeFromCache(String url)        // remove the failed item
            {
            cache.remove(url);
            // update the access order:        @todo delegate to a 'cache class'
            if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsImages() &&
                    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderImageCacheSizeConstrained() > 0)
                {
                accessOrder.remove(url);
                }
            }

    /**
     * Replaces both structures, so entries and access order start empty together.
     */
    public static synchronized void resetCache()
        {
        cache = new Hashtable<String,ImageDescriptor>(1000);
        accessOrder = new ArrayList<String>();
        }

    /**
     * On a hit, returns a new copy carrying the caller's tag info, so callers never change the
     * cached instance. When replacement is on, the hit also moves the URL to the end of
     * accessOrder, marking it as most recently used.
     */
    private static synchronized ImageDescriptor getCachedVersion(ImageDescriptor id)
        {
        // @todo merge with that of PageIO
        ImageDescriptor cachedID = cache.get(id.getURL());
        if (cachedID!=null)
            {
            // The volatile read comes before any other field is read.
            cachedID.checkVisibility();     // memory barrier
            ImageDescriptor clonedId =cachedID.getCacheableVersion();
            clonedId.integrateTagInfo(id);
            // update the access order:        @todo delegate to a 'cache class'
            if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsImages() &&
                    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderImageCacheSizeConstrained() > 0)
                {
                // move to back of queue
                accessOrder.remove(id.getURL());
                accessOrder.add(id.getURL());
                }

            return clonedId;
            }
        return null;
        }

    /**
     * Below capacity, a copy is stored and may overwrite an entry with the same key. At capacity,
     * a new URL is stored only when replacement is on, and it evicts the least recently used one
     * at the front of accessOrder. Otherwise nothing is stored. Example: with capacity 2, a and b
     * stored, then a looked up, the order is [b, a], so storing c evicts b.
     */
    private static synchronized void putCachedVersion(String requestURL,ImageDescriptor id)
        {
        if (cache.size() < PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderImageCacheSizeConstrained())
            {
            //@todo move to cache class
            if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsImages() &&
                    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderImageCacheSizeConstrained() > 0
                    && !cache.containsKey(requestURL))
                {
                // move to back of queue
                accessOrder.add(requestURL);
                }
            cache.put(requestURL,id.getCacheableVersion());
            }
        else if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isReplaceOldCacheItemsImages() &&
                    PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getSpiderImageCacheSizeConstrained() > 0
                    && !cache.containsKey(requestURL))
                {
                String oldestURL = accessOrder.get(0);
                accessOrder.remove(0);
                cache.remove(oldestURL);
                cache.put(requestURL,id.getCacheableVersion());
                accessOrder.add(requestURL);
                }
        }

    public static int getCacheSize()
        {
        return cache.size();
        }

    /**
     * Sleeps the configured number of retry seconds; an interruption is logged and the retry goes
     * ahead.
     */
    private void retryDelay()
        {
        try
            {
              Thread.sleep(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().getRetryDelaySecsConstrained()*1000);     // @todo run with a timeout in GUI thread
            }
          catch(Exception e)
            {
            Main.println("SpiderIO thread sleep error: " + e);
            }
        }

    public void setImageNo(int _imageNo)
        {
        imageNo = _imageNo;
        }

    @Override
    public  boolean isWorking()
        {
        // True once setImageNo has given a value other than -1.
        return imageNo != -1;
        }

    @Override
    public int getBytesTotal()
        {
        return bytesTotal;
        }

    @Override
    public int getBytesSinceReset()
        {
        return bytesSinceReset;
        }

    @Override
    public void resetBytesSinceReset()
        {
        // Resetting only this counter lets a monitor measure bytes between polls while bytesTotal
        // keeps the full count.
        bytesSinceReset = 0;
        }

        @Override
        public String getURL()
            {
            // The URL given to download, not any redirect target.
            return url;
            }

        public int getRetryNo()
            {
            return retryNo;
            }

    /**
     * A wait for another thread's lock takes priority. Image 1 is shown without a number, and
     * other images with one, e.g. imageNo 3 on retry 2 gives "Downloading image 3 (retry 2)".
     */
    @Override
    public String getMonitorActivityName()
        {
        if (waitingForDownloadLock)
            {
            return "Waiting for another download.";
            }
        if (imageNo==1)
            {
            if (getRetryNo()==0)
                return "Downloading image";
            else
                return "Downloading image (retry " + getRetryNo() + ")";
            }
        else
            {
            if (getRetryNo()==0)
                return  "Downloading image " + imageNo;
            else
                return "Downloading image " + imageNo + " (retry " + getRetryNo() + ")";
            }
        }

    }
