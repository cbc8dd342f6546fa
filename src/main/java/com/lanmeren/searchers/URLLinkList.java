package com.lanmeren.searchers;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Class to maintain the whereabouts of a particular URL in a block of text.
 * There can be multiple links to this URL in the block of text, each has its own start & end position,
 * but this is accessed via one URL object. 
 * 
 */



class URLLinkList
{

	/**
	 * The URL shared by every link position held in this object.
	 */
	private String url;
	/**
	 * startPos and endPos are parallel lists, so index n of each belongs to link n. They are
	 * always added to together and so stay the same length.
	 */
	private List<Integer> startPos;
	private List<Integer> endPos;

	/**
	 *
	 * Constructor for objects of class URLLinkList
	 */
	public URLLinkList(String _url, int _startPos, int _endPos)
	{
		url = _url;
		// Starts with one link, so the link count is never below 1.
		startPos = new ArrayList<>();
		startPos.add(_startPos);
		endPos = new ArrayList<>();
		endPos.add(_endPos);
	}

	/**
	 *
	 * Adds a link / location for this URL.
	 * 
	 * @param _startPos  start position in block of text to be searched
	 * @param _endPos  end position in block of text to be searched
	 */
	public void addLink(int _startPos, int _endPos)
	{
		startPos.add(_startPos);
		endPos.add(_endPos);
	}

	/**
	 *
	 * Gets the  URL.
	 * 
	 * @return  URL
	 */
	public String getURL()
	{
		return url;
	}

	/**
	 *
	 * Gets the start position for a particular link associated with this URL.
	 * 
	 * @param  linkNo  link number, starts at 0, increments for each link found
	 * @return  startPos
	 */
	public int getLinkStartPos(int linkNo)
	{
		// A linkNo outside 0 to getLinkCount() - 1 throws IndexOutOfBoundsException.
		return startPos.get(linkNo);
	}

	/**
	 *
	 * Gets the end position for a particular link associated with this URL.
	 * 
	 * @param  linkNo  link number, starts at 0, increments for each link found
	 * @return  endPos
	 */
	public int getLinkEndPos(int linkNo)
	{
		return endPos.get(linkNo);
	}

	/**
	 *
	 * Gets the total number of links found for this URL.
	 * 
	 * @return  the total number of links added
	 */
	public int getLinkCount()
	{
		// Either list gives the count, since both are the same length.
		return startPos.size();
	}
}
