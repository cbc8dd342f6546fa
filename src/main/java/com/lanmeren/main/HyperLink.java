/*
 * Holds one link found in a page together with its kind, its visible text and its bookmark, on top
 * of what Link stores. The int type takes one of the five constants and drives getTextDescription
 * and toString. getPS and the PSHyperLink constructor copy type, URL, bookmark and text between
 * this object and its persistence form. formAction is not carried either way, and neither are the
 * fields inherited from Link other than the URL.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.persistence.impl.PSHyperLink;

import java.io.Serializable;

/**
 * Represents any kind of link in HTML, EG text, image or ImageMap link, frame,
 * form action.
 *
 */
public class HyperLink extends Link implements Serializable {

    public static final int TEXT = 0;

    public static final int IMAGE = 1;

    public static final int IMAGEMAP = 2;

    public static final int FRAME = 3;
    
    public static final int FORMACTION = 4;

    /**
     * Defaults to TEXT, but both constructors set it.
     */
    private int type = TEXT;

    private String bookmark;

    private String text;

    private PSFormAction formAction;

    public HyperLink(int type) {
        this.type = type;
    }

    public HyperLink(PSHyperLink ps) {
        type = ps.getType();
        setURL(ps.getUrl());
        bookmark = ps.getBookmark();
        text = ps.getText();
    }

    public PSHyperLink getPS() {
        PSHyperLink ps = new PSHyperLink();
        ps.setType(type);
        ps.setUrl(getURL());
        ps.setBookmark(bookmark);
        ps.setText(text);
        return ps;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public String getBookmark() {
        return bookmark;
    }

    /**
     * Drops the first character, so "#top" gives "top"; the bookmark must be non-null and
     * non-empty, since null throws NullPointerException and "" makes substring(1, 0) throw.
     */
    public String getStrippedBookmark() {
        return bookmark.substring(1, bookmark.length());
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isSourceFormAction() {
        return type == FORMACTION;
    }

    public void setFormAction(PSFormAction formAction) {
        this.formAction = formAction;
    }

    public PSFormAction getFormAction() {
        return formAction;
    }

    public String getTextDescription() {
        if (type == TEXT)
            return "Text";
        if (type == IMAGE)
            return "Image which may be clicked";
        if (type == IMAGEMAP)
            return "Element in an image map";
        if (type == FRAME)
            return "Frame";
        if (type == FORMACTION)
            return "Form Action";
        // Any value outside the five constants returns null.
        return null;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Only TEXT prints its text; FORMACTION and unknown types add no TYPE line at all, though
        // URL, bookmark and exception lines still follow.
        if (type == TEXT) {
            sb.append("TYPE: TEXT\nTEXT: " + text + "\n");
        } else if (type == IMAGE) {
            sb.append("TYPE: IMAGE\n");
        } else if (type == IMAGEMAP) {
            sb.append("TYPE: IMAGEMAP\n");
        } else if (type == FRAME) {
            sb.append("TYPE: FRAME\n");
        }
        sb.append("URL: " + getURL() + "\n");
        if (bookmark != null) {
            sb.append("BOOKMARK: " + bookmark + "\n");
        }
        if (getMalformedURLException() != null) {
            sb.append("\nEXCEPTION: " + getMalformedURLException());
        }
        return sb.toString();
    }

}
