/*
 * Holds one image reference found on a page: its resolved URL, its place in the page text, its
 * width, height and alt attributes, and the outcome of fetching it (HTTP status, exception,
 * elapsed time, redirect flags). The fetch outcome and the tag information are kept apart on
 * purpose. getCacheableVersion copies only the fetch outcome into a new instance. integrateTagInfo
 * then lays one tag's attributes and positions over such a copy. This lets a single cached
 * download result serve every tag that points at the same URL.
 */
package com.lanmeren.main;

import java.io.Serializable;
import java.net.MalformedURLException;

public class ImageDescriptor implements Serializable
    {
    private String url;
    private Exception downloadException;
    private MalformedURLException urlException;
    /**
     * -1 means no HTTP status was recorded; ImageIO takes -1 to mean the server never replied and
     * the attempt may be retried.
     */
    private int httpCode = -1;
    /**
     * Elapsed milliseconds of the fetch, or Integer.MAX_VALUE when ImageIO recorded a socket
     * timeout.
     */
    private int downloadTime;
    // images:
    private String width;
    private String height;
    private boolean alt;
    private String altText;
    /**
     * Index of the alt text within the page; the end index is start plus text length, e.g. start
     * 40 with alt "Logo" gives end 44.
     */
    private int altTextStartPos;
    private int altTextEndPos;
    /**
     * Index where the tag starts in the page text; endPos is one past its closing character.
     */
    private int startPos;
    private int endPos;
    private boolean originalyFileProtocol;

    private boolean reachedByRedirection = false;
    private boolean redirectionLimitExceeded = false;
    private boolean redirectedToMalformedURL = false;

    public void setURL(String _url)
        {
        url=_url;
        }

    public String getURL()
        {
        return url;
        }

    public void setURLException(MalformedURLException _urlException)
        {
        urlException=_urlException;
        }

    public MalformedURLException getURLException()
        {
        return urlException;
        }

    public void setDownloadException(Exception _downloadException)
        {
        downloadException=_downloadException;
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

    public void setDownloadTime(int _downloadTime)
        {
        downloadTime = _downloadTime;
        }

    public int getDownloadTime()
        {
        return downloadTime;
        }

    public void setOriginalyFileProtocol(boolean _originalyFileProtocol)
        {
        originalyFileProtocol = _originalyFileProtocol;
        }

    public boolean getOriginalyFileProtocol()
        {
        return originalyFileProtocol;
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

    // images:
    public void setWidth(String _width)
        {
        width=_width;
        }

    public String getWidth()
        {
        return width;
        }

    public void setHeight(String _height)
        {
        height=_height;
        }

    public String getHeight()
        {
        return height;
        }

    public void setAlt(boolean _alt)
        {
        alt=_alt;
        }

    public boolean getAlt()
        {
        return alt;
        }

    public void setAltText(String text)
        {
        altText = text;
        }

    public String getAltText()
        {
        return altText;
        }

    public void setAltTextStartPos(int pos)
        {
        altTextStartPos = pos;
        }

    public int getAltTextStartPos()
        {
        return altTextStartPos;
        }

    public void setAltTextEndPos(int pos)
        {
        altTextEndPos = pos;
        }

    public int getAltTextEndPos()
        {
        return altTextEndPos;
        }

    public void setStartPos(int _startPos)
        {
        startPos = _startPos;
        }

    public int getStartPos()
        {
        return startPos;
        }

    public void setEndPos(int _endPos)
        {
        endPos = _endPos;
        }

    public int getEndPos()
        {
        return endPos;
        }

    /**
     * Builds a new descriptor holding only the fetch outcome: URL, both exceptions, HTTP code,
     * time and the three redirect flags. Width, height, alt, positions and originalyFileProtocol
     * stay at their defaults, so a cached copy carries no tag-specific data.
     */
    public synchronized ImageDescriptor getCacheableVersion()
        {
        ImageDescriptor id = new ImageDescriptor();
        id.setURL(getURL());
        id.setURLException(getURLException());
        id.setDownloadException(getDownloadException());
        id.setHTTPCode(getHTTPCode());
        id.setDownloadTime(getDownloadTime());
        id.setReachedByRedirection(isReachedByRedirection());
        id.setRedirectionLimitExceeded(isRedirectionLimitExceeded());
        id.setRedirectedToMalformedURL(isRedirectedToMalformedURL());
        // The volatile write comes after every setter, so a thread that later reads memoryBarrier
        // through checkVisibility also sees the values set above.
        id.setMemoryBarrier();
        return id;
        }

    private volatile boolean memoryBarrier;

    private void setMemoryBarrier()
        {
        memoryBarrier = !memoryBarrier;       // prevent the use of processor caches
        }

    /**
     * Reads the volatile field and discards it. Call this before reading the other fields of an
     * instance that another thread filled in and published.
     */
    public void checkVisibility()
        {
        boolean x = memoryBarrier;
        // make sure we are reading a 'volatile' field to use memory barrier.
        }

    /**
     * Copies width, height, alt flag and start/end positions from the given descriptor. It does
     * not copy the alt text or its positions.
     */
    public void integrateTagInfo(ImageDescriptor idWithTagInfo)
        {
        setWidth(idWithTagInfo.getWidth());
        setHeight(idWithTagInfo.getHeight());
        setAlt(idWithTagInfo.getAlt());
        setStartPos(idWithTagInfo.getStartPos());
        setEndPos(idWithTagInfo.getEndPos());
        }
    }
