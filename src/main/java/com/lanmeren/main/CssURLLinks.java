/*
 * Immutable pair of result lists returned by CssURLParser: font links and background image
 * descriptors, both with positions already shifted by the caller's offset.
 */
package com.lanmeren.main;

import java.util.List;

class CssURLLinks
{
    List<FontLink> fontLinks;
    List<ImageDescriptor> imageDescriptors;    
    
    public CssURLLinks(List<FontLink> fontLinks,List<ImageDescriptor> imageDescriptors)
    {
        this.fontLinks = fontLinks;
        this.imageDescriptors = imageDescriptors;
    }

    public List<FontLink> getFontLinks()
    {
        return fontLinks;
    }

    public List<ImageDescriptor> getImageDescriptors()
    {
        return imageDescriptors;
    }    
}
