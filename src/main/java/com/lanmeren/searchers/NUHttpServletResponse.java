/*
 * Implements HttpServletResponse so that servlet-style code can run without a container, gathering
 * the body in an NUServletOutputStream whose text getOutput returns. Only getOutputStream hands
 * out that buffer. setContentType, setHeader and both sendError methods print to standard output,
 * and setDateHeader does nothing. Every remaining interface method prints a stack trace via
 * Thread.dumpStack and returns null, 0 or false where a value is due.
 */
package com.lanmeren.searchers;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * Duck punched ServletResponse so as to write any output to buffer (and not stdout)
 */
public class NUHttpServletResponse implements HttpServletResponse{

	/**
	 * Created once per response, so every getOutputStream call returns the same stream and
	 * getOutput sees everything written to it.
	 */
	NUServletOutputStream nuServletOutputStream;
	
	public NUHttpServletResponse() {
		super();
		nuServletOutputStream = new NUServletOutputStream();
	}
	
	public String getOutput(){
		return nuServletOutputStream.getOutput();
	}

	public void flushBuffer() throws IOException {
		// Thread.dumpStack writes the current call stack to standard error, which shows which
		// caller reached this method; the buffered output is left untouched.
		Thread.dumpStack();
	}

	public int getBufferSize() {
		Thread.dumpStack();
		return 0;
	}

	public String getCharacterEncoding() {
		Thread.dumpStack();
		return null;
	}

	public String getContentType() {
		Thread.dumpStack();
		return null;
	}

	public Locale getLocale() {
		Thread.dumpStack();
		return null;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		return nuServletOutputStream;
	}

	/**
	 * Returns null after the stack dump, so callers have to write through getOutputStream.
	 */
	public PrintWriter getWriter() throws IOException {
		Thread.dumpStack();
		return null;
	}

	/**
	 * Reports false even after output has been written.
	 */
	public boolean isCommitted() {
		Thread.dumpStack();
		return false;
	}

	public void reset() {
		Thread.dumpStack();
	}

	public void resetBuffer() {
		Thread.dumpStack();
	}

	public void setBufferSize(int size) {
		Thread.dumpStack();
	}

	public void setCharacterEncoding(String encoding) {
		Thread.dumpStack();
	}

	public void setContentLength(int length) {
		Thread.dumpStack();
	}

	public void setContentType(String contentType) {
		System.out.println("Servlet response set content type: " + contentType);
	}

	public void setLocale(Locale locale) {
		Thread.dumpStack();
	}

	public void addCookie(Cookie cookie) {
		Thread.dumpStack();
	}

	public void addDateHeader(String name, long date) {
		Thread.dumpStack();
	}

	public void addHeader(String name, String value) {
		Thread.dumpStack();
	}

	public void addIntHeader(String name, int value) {
		Thread.dumpStack();
	}

	public boolean containsHeader(String name) {
		Thread.dumpStack();
		return false;
	}

	public String encodeRedirectURL(String url) {
		Thread.dumpStack();
		return null;
	}

	public String encodeRedirectUrl(String url) {
		Thread.dumpStack();
		return null;
	}

	public String encodeURL(String url) {
		Thread.dumpStack();
		return null;
	}

	public String encodeUrl(String url) {
		Thread.dumpStack();
		return null;
	}

	public void sendError(int code) throws IOException {
		System.out.println("Servlet response set error code: " + code);
	}

	public void sendError(int code, String message) throws IOException {
		System.out.println("Servlet response send error; code = " + code + ", description = " + message);
	}

	public void sendRedirect(String location) throws IOException {
		Thread.dumpStack();
	}

	/**
	 * Drops the header silently, without printing or dumping a stack, unlike the other header
	 * methods.
	 */
	public void setDateHeader(String name, long date) {
	}

	public void setHeader(String name, String value) {
		System.out.println("Set response header: name = " + name + ", value = " + value);
	}

	public void setIntHeader(String name, int value) {
		Thread.dumpStack();
	}

	public void setStatus(int status) {
		Thread.dumpStack();
	}

	public void setStatus(int status, String message) {
		Thread.dumpStack();
	}

}
