/*
 * Subclass of the de.schlichtherle ZipFile that opens the given File and passes entry stream
 * requests unchanged to the parent.
 */
package com.lanmeren.main;

import de.schlichtherle.util.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DTZipFile extends ZipFile
{
    public DTZipFile(File file) throws IOException
    {
        super(file);
    }

    @Override
    public InputStream getInputStream(String name, boolean check, boolean inflate) throws IOException
    {
        return super.getInputStream(name, check, inflate);
    }
}
