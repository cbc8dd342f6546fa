/*
 * Read-only pair holding a URL's part before its bookmark and the bookmark itself, as given to the
 * constructor.
 */
package com.lanmeren.main;

class BookmarkTuple {
	
	private String urlWithoutBookmark;

	private String bookmark;
	
	public BookmarkTuple(String urlWithoutBookmark, String bookmark) {
		this.urlWithoutBookmark = urlWithoutBookmark;
		this.bookmark = bookmark;
	}

	public String getUrlWithoutBookmark() {
		return urlWithoutBookmark;
	}

	public String getBookmark() {
		return bookmark;
	}
	
	
}
