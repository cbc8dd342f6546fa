package com.lanmeren.searchers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;

/**
 * Keeps everything the servlet writes in memory; getOutput returns it as UTF-8 text.
 */
public class NUServletOutputStream extends ServletOutputStream {
	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

	@Override
	public void write(int b) throws IOException {
		byteArrayOutputStream.write(b);
	}

	public String getOutput() {
		try {
			return byteArrayOutputStream.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return byteArrayOutputStream.toString();
		}
	}
}
