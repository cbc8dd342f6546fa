/*
 * Plain holder for one url() match: its text and its start and end indexes.
 */
package com.lanmeren.main;

class CssURL
{
    public int startPos;
    public int endPos;
    public String url;
}
