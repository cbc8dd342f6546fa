package com.lanmeren.main;

import java.io.Serializable;
import java.net.MalformedURLException;

/**
 * Represents a link (e.g. from an HTML page)
 * 
 */
public abstract class Link implements Serializable {
	public static final String EMPTY_REFERRER = "EMPTY_REFERRER";

	/**
	 * Null until setURL; stored as given, with parse failures recorded separately in
	 * malformedURLException.
	 */
	private String url;
	/**
	 * Null means the URL parsed without error.
	 */
	private MalformedURLException malformedURLException = null;
	private String referrerURL;
	/**
	 * -1 until set, meaning no position in a referrer. With endPos it marks a range of the
	 * referrer text with the end exclusive: JSLinkParser sets endPos one past the tag's '>'.
	 */
	private int startPos = -1;
	private int endPos = -1;
	private boolean originalyFileProtocol;
	/**
	 * Only ever set to true; the setter takes no argument and nothing resets it.
	 */
	private boolean endOfFormActionsIndicator = false;

	/**
	 * All fields are filled in through setters after construction.
	 */
	public Link() {
	}

	/**
	 * Set the URL of the link
	 */
	public void setURL(final String url) {
		this.url = url;
	}

	/**
	 * Returns the URL (as a String) that the Link represents
	 */
	public String getURL() {
		return url;
	}

	/**
	 * Set the MalformedURLException, or null if no exception thrown (i.e. the URL is valid)
	 */
	public void setMalformedURLException(final MalformedURLException malformedURLException) {
		this.malformedURLException = malformedURLException;
	}

	/**
	 * Get the MalformedURLException associated with this Link, or null if no exception thrown (i.e. the URL is valid)
	 */
	public MalformedURLException getMalformedURLException() {
		return malformedURLException;
	}

	/**
	 * Set referrerURL
	 */
	public void setReferrerURL(final String referrerURL) {
		this.referrerURL = referrerURL;
	}

	/**
	 * Get the referrer URL (might be null if none was set)
	 */
	public String getReferrerURL() {
		return referrerURL;
	}

	/**
	 * Set startPos which is the position in the referrerURL file where this Link starts (e.g. start of "&lt;a href=" building up the actual link
	 * in HTML) - might be set to -1 for a link with no referrer
	 */
	public void setStartPos(final int startPos) {
		this.startPos = startPos;
	}

	/**
	 * Get startPos (-1 if no referrer)
	 */
	public int getStartPos() {
		return startPos;
	}

	/**
	 * Set endPos which is the position in the referrer URL (e.g. HTML page) where this Link end (e.g. end &gt; of &lt;a href= in HTML) - might be
	 * -1 for links with no referrer
	 */
	public void setEndPos(final int endPos) {
		this.endPos = endPos;
	}

	/**
	 * Get endPos
	 */
	public int getEndPos() {
		return endPos;
	}

	/**
	 * Set originalyFileProtocol, which indicates if the original URL was a file:/// one
	 */
	public void setOriginalyFileProtocol(final boolean originalyFileProtocol) {
		this.originalyFileProtocol = originalyFileProtocol;
	}

	/**
	 * Gets the originalyFileProtocol property
	 */
	public boolean getOriginalyFileProtocol() {
		return originalyFileProtocol;
	}

	/**
	 * Set the endOfFormActionsIndicator flag on this Link - this flag is set if this "link" just purely indicates the end of a particular form in
	 * the page
	 */
	public void setEndOfFormActionsIndicator() {
		this.endOfFormActionsIndicator = true;
	}

	/**
	 * @return The value of the endOfFormActionsIndicator property (default value is false) - this flag is set if this "link" just purely indicates
	 *         the end of a particular form in the page
	 */
	public boolean isEndOfFormActionsIndicator() {
		return endOfFormActionsIndicator;
	}
}
