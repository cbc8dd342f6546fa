package com.lanmeren.main;

import java.io.Serializable;

/**
 * One match found by BooleanTextSearcher: the start and end offsets in the scanned text and the
 * search term that matched there.
 */
public class BooleanTextSearcherSelection implements Serializable {

	private int startIndex;

	private int endIndex;

	private String text;

	public BooleanTextSearcherSelection(int startIndex, int endIndex, String text) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.text = text;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public String getText() {
		return text;
	}
}
