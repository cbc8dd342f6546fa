/*
 * Builds an ImageDescriptor for each image a page refers to, from img tags and from object
 * elements whose type matches image, all during construction. The page's ParserPrep does the
 * searching and attribute extraction. URLFinalizer resolves each source against the base URL and
 * page URL, and any MalformedURLException is stored on the descriptor rather than thrown. Empty
 * sources and data: URIs are skipped. Descriptors from img tags come first, in page order,
 * followed by those from object elements.
 */
package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

public class ImageParser
    {
    private ParserPrep parserPrep;
    private List<ImageDescriptor> imageDescriptors;
    private PageWrapper pw;

    public ImageParser(PageWrapper _pw)
        {
        pw = _pw;
        parserPrep = pw.getParserPrep();
        imageDescriptors = new ArrayList<ImageDescriptor>(10);
        findIMGImages();
        findObjectImages();
        }

    private void findIMGImages()
        {
        int pos = 0;
        // Ends when pos reaches the last index, or through the break once no further tag or '>' is
        // found.
        while(pos != parserPrep.getPageLength()-1)
            {
            String url = null;
            int openPos = parserPrep.findNextString(pos,"<img");                // we need open pos cause new tags may not contain a src attribute
            int srcPos = parserPrep.findNextString(openPos,"src");         // just search in src since searching for '"' will require knowledge of the page's encoding
            // Searching for '>' from openPos finds the end of this tag. A src found after that '>'
            // belongs to a later tag, so this tag is skipped.
            int closePos = parserPrep.findNextString(openPos,">");

            if (openPos==-1 || srcPos==-1 || closePos==-1 || closePos<srcPos)    // also closePos<srcPos - to prevent erroneous strip missing >'s
                {
                }
            else
                {
                url = parserPrep.getAttrib(srcPos,closePos);
                if (url!=null && url.length()!=0 && !url.toLowerCase().startsWith("data:"))
                    {
                    String width = null;
                    String height = null;
                    String alt = null;
                    // Width, height and alt are taken only when found before closePos, so the
                    // attributes of a later tag are not picked up.
                    int widthPos = parserPrep.findNextString(openPos,"width");
                    if (widthPos!=-1 && widthPos < closePos )
                        {
                        width = parserPrep.getAttrib(widthPos,closePos);
                        }
                    int heightPos = parserPrep.findNextString(openPos,"height");
                    if (heightPos!=-1 && heightPos < closePos )
                        {
                        height = parserPrep.getAttrib(heightPos,closePos);
                        }
                    int altPos = parserPrep.findNextString(openPos,"alt");
                    if (altPos!=-1 && altPos < closePos )
                        {
                        alt = parserPrep.getAttribWithReturns(altPos,closePos);
                        }
                    ImageDescriptor iw = new ImageDescriptor();
                    iw.setStartPos(openPos);
                    // One past the '>', so the range from start to end covers the whole tag.
                    iw.setEndPos(closePos+1);
                     iw.setWidth(width);
                    iw.setHeight(height);
                    iw.setAlt(alt!=null && alt.length() > 0);
                    if (alt!=null && alt.length() > 0)
                        {
                        iw.setAltText(alt);
                        // Finds where the alt text itself lies by searching for it from the alt
                        // attribute onward; the end is start plus length, e.g. 40 and "Logo" give
                        // 44.
                        int altTextStartPos = parserPrep.findNextString(altPos,alt,true);
                        iw.setAltTextStartPos(altTextStartPos);
                        iw.setAltTextEndPos(altTextStartPos+alt.length());
                        }
                    FinalizedURL finalizedURL = URLFinalizer.finalizeURL(parserPrep.getBaseURL(), pw.getURL(), url);
                    iw.setOriginalyFileProtocol(finalizedURL.isOriginalyFileProtocol());
                    iw.setURL(finalizedURL.getUrl());
                    iw.setURLException(finalizedURL.getMalformedURLException());
                    imageDescriptors.add(iw);
                    }
                }
            // The next search starts after this tag's '>', also when the tag was skipped.
            pos = closePos+1;
            if (openPos==-1 || closePos==-1)
                break;      // done
            }
        }

    private void findObjectImages()
        {
        List<String> desiredAttribs = new ArrayList<String>();
        desiredAttribs.add("data");
        desiredAttribs.add("width");
        desiredAttribs.add("height");
        // The attribute values come back in the order requested: index 0 is data, 1 is width and 2
        // is height.
        ObjectParser op = new ObjectParser(parserPrep,"type","image",desiredAttribs);
        List<HTMLObject> objects = op.getObjects();
        for(int i=0; i<objects.size(); i++)
            {
            HTMLObject object = objects.get(i);
            List<String> attribs = object.getAttribs();
            String url = attribs.get(0);
            if (url!=null && url.length()!=0 && !url.toLowerCase().startsWith("data:"))
                {
                // @todo add alt support as in above method
                ImageDescriptor iw = new ImageDescriptor();
                iw.setStartPos(object.getStartPos());
                iw.setEndPos(object.getEndPos());
                iw.setWidth(attribs.get(1));
                iw.setHeight(attribs.get(2));
                // Only the presence of alt content is recorded; no alt text or alt positions are
                // set for objects.
                iw.setAlt(object.getHasAltConent());
                FinalizedURL finalizedURL = URLFinalizer.finalizeURL(parserPrep.getBaseURL(), pw.getURL(), url);
                iw.setOriginalyFileProtocol(finalizedURL.isOriginalyFileProtocol());
                iw.setURL(finalizedURL.getUrl());
                iw.setURLException(finalizedURL.getMalformedURLException());
                imageDescriptors.add(iw);
                }
            }
        }

    /**
     * Returns the list held by this parser, not a copy.
     */
    public List<ImageDescriptor> getImageDescriptors()
        {
        return imageDescriptors;
        }

    public ParserPrep getParserPrep()
        {
        return parserPrep;
        }
    }
