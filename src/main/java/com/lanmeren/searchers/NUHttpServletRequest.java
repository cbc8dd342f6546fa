package com.lanmeren.searchers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Duck punched ServletRequest: a POST of the page bytes to the validator's root path, asking for
 * JSON output with the given schema, parser and lax content type setting. Calls this class does
 * not support print a stack trace to stderr, as in NUHttpServletResponse.
 */
public class NUHttpServletRequest implements HttpServletRequest {

	private byte[] bytes;
	private String contentType;
	private String characterEncoding;
	private Map<String, String> parameters = new HashMap<String, String>();
	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * A null schema lets the validator choose from the document; a null parser lets it choose
	 * from the content type.
	 */
	public NUHttpServletRequest(byte[] bytes, String contentType, boolean laxContentType, String schema, String parser) {
		super();
		this.bytes = bytes;
		this.contentType = contentType;
		parameters.put("out", "json");
		if (schema != null)
			parameters.put("schema", schema);
		if (parser != null)
			parameters.put("parser", parser);
		if (laxContentType)
			parameters.put("laxtype", "yes");
		headers.put("user-agent", "LanmeRen");
		headers.put("content-type", contentType);
		headers.put("content-length", String.valueOf(bytes.length));
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Enumeration getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
		characterEncoding = encoding;
	}

	public int getContentLength() {
		return bytes.length;
	}

	public String getContentType() {
		return contentType;
	}

	public ServletInputStream getInputStream() throws IOException {
		return new NuServletInputStream(bytes);
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	public String[] getParameterValues(String name) {
		String value = parameters.get(name);
		return value == null ? null : new String[] {value};
	}

	public Map getParameterMap() {
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (String name : parameters.keySet())
			map.put(name, new String[] {parameters.get(name)});
		return map;
	}

	public String getHeader(String name) {
		return headers.get(name.toLowerCase());
	}

	public Enumeration getHeaders(String name) {
		String value = getHeader(name);
		return Collections.enumeration(value == null ? Collections.<String>emptyList() : Collections.singletonList(value));
	}

	public Enumeration getHeaderNames() {
		return Collections.enumeration(headers.keySet());
	}

	public String getMethod() {
		return "POST";
	}

	public String getPathInfo() {
		return "/";
	}

	public String getQueryString() {
		return null;
	}

	public String getServerName() {
		return "localhost";
	}

	public String getProtocol() {
		return "HTTP/1.1";
	}

	public String getScheme() {
		return "http";
	}

	public int getServerPort() {
		Thread.dumpStack();
		return 0;
	}

	public BufferedReader getReader() throws IOException {
		Thread.dumpStack();
		return null;
	}

	public String getRemoteAddr() {
		Thread.dumpStack();
		return null;
	}

	public String getRemoteHost() {
		Thread.dumpStack();
		return null;
	}

	public Locale getLocale() {
		Thread.dumpStack();
		return null;
	}

	public Enumeration getLocales() {
		Thread.dumpStack();
		return null;
	}

	public boolean isSecure() {
		return false;
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		Thread.dumpStack();
		return null;
	}

	public String getRealPath(String path) {
		Thread.dumpStack();
		return null;
	}

	public int getRemotePort() {
		Thread.dumpStack();
		return 0;
	}

	public String getLocalName() {
		Thread.dumpStack();
		return null;
	}

	public String getLocalAddr() {
		Thread.dumpStack();
		return null;
	}

	public int getLocalPort() {
		Thread.dumpStack();
		return 0;
	}

	public String getAuthType() {
		return null;
	}

	public Cookie[] getCookies() {
		return null;
	}

	public long getDateHeader(String name) {
		return -1;
	}

	public int getIntHeader(String name) {
		String value = getHeader(name);
		return value == null ? -1 : Integer.parseInt(value);
	}

	public String getPathTranslated() {
		Thread.dumpStack();
		return null;
	}

	public String getContextPath() {
		return "";
	}

	public String getRemoteUser() {
		return null;
	}

	public boolean isUserInRole(String role) {
		return false;
	}

	public Principal getUserPrincipal() {
		return null;
	}

	public String getRequestedSessionId() {
		return null;
	}

	public String getRequestURI() {
		return "/";
	}

	public StringBuffer getRequestURL() {
		return new StringBuffer("http://localhost/");
	}

	public String getServletPath() {
		return "";
	}

	public HttpSession getSession(boolean create) {
		Thread.dumpStack();
		return null;
	}

	public HttpSession getSession() {
		Thread.dumpStack();
		return null;
	}

	public boolean isRequestedSessionIdValid() {
		return false;
	}

	public boolean isRequestedSessionIdFromCookie() {
		return false;
	}

	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}
}
