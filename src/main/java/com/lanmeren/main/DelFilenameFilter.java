/*
 * Accepts file names that end with the given suffix; the comparison is case-sensitive, and the
 * directory is ignored.
 */
package com.lanmeren.main;

import java.io.File;
import java.io.FilenameFilter;

class DelFilenameFilter implements FilenameFilter
{
    private String extension;

    public DelFilenameFilter(String _extension)
    {
        extension = _extension;
    }

    @Override
    public boolean accept(File dir, String name)
    {
        return name.endsWith(extension);
    }
}
