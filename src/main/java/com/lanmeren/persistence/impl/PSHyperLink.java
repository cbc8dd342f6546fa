/*
 * Stores one hyperlink as four persisted properties: an int type, a URL, a bookmark and the link
 * text. The constructor registers each property with PersistenceBase, and each is read or written
 * through synchronized accessors.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * A hyperlink definition
 */
public class PSHyperLink extends PersistenceBase {

    /**
     * Type starts at -1 and the three strings start null until set or loaded.
     */
    private int type = -1;
    private String url = null;
    private String bookmark = null;
    private String text = null;

    public PSHyperLink() {
        addPFD(new PFD("type", 0, "int", 0, "n/a"));
        addPFD(new PFD("url", 0, "String", 0, "n/a"));
        addPFD(new PFD("bookmark", 0, "String", 0, "n/a"));
        addPFD(new PFD("text", 0, "String", 0, "n/a"));
    }

    /**
     * To customise the xml node name that is created
     */
    public String getXMLNodeName() {
        return "hyperlink";
    }

    public synchronized int getType() {
        return type;
    }

    public synchronized void setType(int type) {
        this.type = type;
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized void setUrl(String Url) {
        this.url = Url;
    }

    public synchronized String getBookmark() {
        return this.bookmark;
    }

    public synchronized void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public synchronized String getText() {
        return text;
    }

    /**
     * The parameter is named anchor, but it sets the text field that getText returns.
     */
    public synchronized void setText(String anchor) {
        this.text = anchor;
    }

}
