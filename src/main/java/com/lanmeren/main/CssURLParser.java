/*
 * Scans CSS text for url(...) references and sorts them into font links and background images.
 * getURLObjects does a character scan that records each URL together with the index of its "url("
 * and the index just past its closing bracket. getCssURLLinks then classifies each URL by
 * whichever of the words "background" or "font" appears closest before it, resolves it with
 * URLFinalizer, and shifts its positions by the caller's offset. A URL preceded by neither word,
 * or a data: URL, produces nothing.
 */
package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

public class CssURLParser
{
    /**
     * cssStartOffset is added to every position so the positions index the enclosing document
     * rather than css. The keyword search runs on the original text and is case-sensitive
     * ("Background" is not found), while the "url(" match ignores case.
     */
    public static CssURLLinks getCssURLLinks(String css, String baseURL, String pageURL, int cssStartOffset)
    {
        List<FontLink> fontLinks = new ArrayList<FontLink>();
        List<ImageDescriptor> imageDescriptors = new ArrayList<ImageDescriptor>();
        
        List<CssURL> cssURLs = getURLObjects(css, css.toLowerCase());
        
        for (CssURL cssURL:cssURLs)
        {
            // Example: in "@font-face{font-family:a;src:url(a.ttf)}" no "background" precedes the
            // URL, so it is a font; in "font:12px a; background:url(b.png)" background starts at
            // 13 and font at 0, so it is an image.
            int backgroundPos = css.lastIndexOf("background",cssURL.startPos);
            int fontPos = css.lastIndexOf("font",cssURL.startPos);
        
            boolean isFont = false;
            boolean isBackground = false;
            
            if (!(backgroundPos==-1&&fontPos==-1))
            {
                if (backgroundPos==-1)
                {
                    isFont = true;
                }
                else
                {
                    if (fontPos==-1)
                    {
                        isBackground = true;
                    }
                    else
                    {
                        if (fontPos > backgroundPos)
                        {
                            isFont = true;
                        }
                        else
                        {
                            isBackground = true;
                        }
                    }
                }
            }
        
            if (isFont)
            {
                //skip inline data URLs
                if (cssURL.url.trim().toLowerCase().startsWith("data:"))
                {
                    continue;
                }
                
                FontLink link = new FontLink();
                // Font links record the page URL as their referrer; image descriptors built below
                // are given none.
                link.setReferrerURL(pageURL);
                
                link.setStartPos(cssURL.startPos+cssStartOffset);
                link.setEndPos(cssURL.endPos+cssStartOffset);
                
                FinalizedURL finalizedURL = URLFinalizer.finalizeURL(baseURL, pageURL, cssURL.url);
                
                link.setOriginalyFileProtocol(finalizedURL.isOriginalyFileProtocol());
                link.setURL(finalizedURL.getUrl());                
                link.setMalformedURLException(finalizedURL.getMalformedURLException());
                
                fontLinks.add(link);
            }
            else
            {
                if (isBackground)
                {
                    //skip inline data URLs
                    if (cssURL.url.trim().toLowerCase().startsWith("data:"))
                    {
                        continue;
                    }
                    
                    ImageDescriptor imageDescriptor = new ImageDescriptor();
                    
                    imageDescriptor.setStartPos(cssURL.startPos+cssStartOffset);
                    imageDescriptor.setEndPos(cssURL.endPos+cssStartOffset);
                    
                    FinalizedURL finalizedURL = URLFinalizer.finalizeURL(baseURL, pageURL, cssURL.url);
                    
                    imageDescriptor.setOriginalyFileProtocol(finalizedURL.isOriginalyFileProtocol());
                    imageDescriptor.setURL(finalizedURL.getUrl());
                    imageDescriptor.setURLException(finalizedURL.getMalformedURLException());
                    
                    imageDescriptors.add(imageDescriptor);
                }
            }            
        }        
        
        return new CssURLLinks(fontLinks, imageDescriptors);
    }
    
    /**
     * Returns one CssURL for each complete url( occurrence, in text order. The two strings must
     * have equal length, because indexes found in cssLowerCase are used to read characters from
     * css.
     */
    private static List<CssURL> getURLObjects(String css, String cssLowerCase)
    {
        List<CssURL> urls = new ArrayList<CssURL>();
        
        int pos=0;
        while(pos<cssLowerCase.length())
        {
            // Matching on the lower-cased copy finds URL( and Url( too, while the URL characters
            // are read from css so they keep their case.
            pos = cssLowerCase.indexOf("url(",pos);
            if (pos==-1)
            {
                break;
            }
            int startPos = pos;
            
            pos+=4;
            
            //consume all whitespaces
            while (pos<cssLowerCase.length()&&Character.isWhitespace(cssLowerCase.charAt(pos)))
            {
                pos++;
            }
            // A url( followed only by whitespace ends the whole scan; URLs found earlier are still
            // returned.
            if (pos==cssLowerCase.length())
            {
                break;
            }
            
            char startQuote;
            if (cssLowerCase.charAt(pos)=='\'')
            {
                startQuote = '\'';
            }
            else
            {
                if (cssLowerCase.charAt(pos)=='"')
                {
                    startQuote = '"';
                }
                else
                {
                    //must be at pos that first char of URL without quotes is at
                    startQuote = 'x';
                }
            }
            
            StringBuffer urlSB = new StringBuffer();
            int endPos;
            
            //step back so the loop reads the first character of an unquoted URL itself
            if (startQuote=='x')
            {
                pos--;
            }
            
            // Unquoted URLs collect every character up to the first ')' and are then trimmed.
            // Quoted URLs keep the characters up to the matching quote, untrimmed, and ignore
            // anything between that quote and ')'. If the text ends first, the method returns the
            // URLs found so far without this one.
            for (;;)
            {
                if (startQuote=='x')
                {
                    ++pos;
                    if (pos==cssLowerCase.length())
                    {
                        return urls;
                    }
                    
                    char thisChar = css.charAt(pos);
                    if (thisChar==')')
                    {
                        // Example: for "url( a.gif )" at index 0 the leading space is skipped,
                        // "a.gif " is collected and trimmed to "a.gif", and endPos is 12, just
                        // past ')'.
                        endPos = pos+1;
                        urlSB = new StringBuffer(urlSB.toString().trim());
                        break;
                    }
                    urlSB.append(thisChar);
                }
                else
                {
                    ++pos;
                    if (pos==cssLowerCase.length())
                    {
                        return urls;
                    }
                    
                    char thisChar = css.charAt(pos);
                    if (thisChar==startQuote)
                    {
                        //skip everything up to the closing bracket
                        while(true)
                        {
                            ++pos;
                            if (pos==cssLowerCase.length())
                            {
                                return urls;
                            }
                            
                            char afterChar = cssLowerCase.charAt(pos);
                            if (afterChar==')')
                            {
                                // Example: "url('a.gif' )" gives url a.gif and endPos 13, past the
                                // ')' that follows the space.
                                endPos = pos+1;
                                break;
                            }
                        }
                        break;
                    }
                    
                    urlSB.append(thisChar);
                }                
            }
            
            CssURL url = new CssURL();
            
            url.startPos = startPos;
            url.endPos = endPos;
            url.url = urlSB.toString();
            
            urls.add(url);
        }
        
        return urls;
    }
    
    /**
     * Prints each URL found in a fixed sample of background and font declarations, wrapped in
     * asterisks so any surrounding whitespace shows.
     */
    public static final void main(String[] arg)
    {
        
		String string = "background-image:url('paper.gif');\n";
		
		string+="background-image: url(http://www.example.com/images/bck.png)\n";
		
		string+="background: #fff url('images/base/bg.gif') repeat-x\n";
		
		string+="background: #dadbe7 url('images/base/leftbg.gif') repeat-x bottom left;\n";
				
		string+="Fonts:\n";
		string+="font-family: myFirstFont;\n";		
		string+="src: url('Sansation_Light.ttf'),\n";
		string+="url('Sansation_Light.eot'); /* IE9 */";
		
		List<CssURL> urls = getURLObjects(string, string.toLowerCase());
		
        for (CssURL url:urls)
        {
            System.out.println("*"+url.url+"*");
        }
    }
}
