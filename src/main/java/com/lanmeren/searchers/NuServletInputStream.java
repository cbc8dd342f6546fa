/*
 * Serves a fixed byte array as a servlet request body. read returns -1 once every byte has been
 * read.
 */
package com.lanmeren.searchers;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

public class NuServletInputStream extends ServletInputStream {
	ByteArrayInputStream byteArrayInputStream;
	public NuServletInputStream(byte[] bytes){
		byteArrayInputStream = new ByteArrayInputStream(bytes);
	}
	@Override
	public int read() throws IOException {
		return byteArrayInputStream.read();
	}
}
