package com.lanmeren.main;

import java.io.Serializable;

/**
 * The start and end offsets of one selection in a page. A start of -1 stands for the whole page.
 * Two ranges are equal when both offsets are.
 */
public class SelectionRange implements Serializable {

	private int startPos;

	private int endPos;

	public SelectionRange(int startPos, int endPos) {
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof SelectionRange))
			return false;
		SelectionRange other = (SelectionRange) obj;
		return other.startPos == startPos && other.endPos == endPos;
	}

	public int hashCode() {
		return 31 * startPos + endPos;
	}
}
