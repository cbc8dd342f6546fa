package com.lanmeren.main;

import java.net.IDN;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encodes the characters a browser would not send raw in a URL: controls, spaces, the
 * unsafe characters " < > ` { } | \ ^ and every non-ASCII character (as its UTF-8 bytes). Existing
 * %XX escapes and the reserved characters stay as they are; a % not starting an escape becomes
 * %25. The bookmark after # is left as written. A non-ASCII host name is converted to its ASCII (punycode) form.
 */
public class URLEncodingFixer
{
	private static final String UNSAFE_CHARS = " \"<>`{}|\\^";

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String fixEncoding(String url)
	{
		if (url == null)
			return null;

		url = fixHost(url);

		// The bookmark is kept as written, since it is matched against the page's anchor names.
		int bookmarkStart = url.indexOf('#');
		String bookmark = bookmarkStart == -1 ? "" : url.substring(bookmarkStart);
		if (bookmarkStart != -1)
			url = url.substring(0, bookmarkStart);

		StringBuffer sb = new StringBuffer(url.length() + 16);
		int i = 0;
		while (i < url.length())
		{
			int codePoint = url.codePointAt(i);
			int charCount = Character.charCount(codePoint);
			if (codePoint == '%')
			{
				if (i + 2 < url.length() && isHexDigit(url.charAt(i + 1)) && isHexDigit(url.charAt(i + 2)))
					sb.append('%');
				else
					sb.append("%25");
			}
			else if (codePoint <= 0x20 || codePoint >= 0x7F || UNSAFE_CHARS.indexOf(codePoint) != -1)
			{
				byte[] bytes = url.substring(i, i + charCount).getBytes(StandardCharsets.UTF_8);
				for (int b = 0; b < bytes.length; b++)
				{
					sb.append('%');
					sb.append(HEX_DIGITS[(bytes[b] >> 4) & 0x0F]);
					sb.append(HEX_DIGITS[bytes[b] & 0x0F]);
				}
			}
			else
			{
				sb.appendCodePoint(codePoint);
			}
			i += charCount;
		}
		return sb.append(bookmark).toString();
	}

	private static boolean isHexDigit(char c)
	{
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	// Converts a host name holding non-ASCII characters to its ASCII form, keeping any user info
	// and port around it.
	private static String fixHost(String url)
	{
		int schemeEnd = url.indexOf("://");
		if (schemeEnd == -1)
			return url;
		int authorityStart = schemeEnd + 3;
		int authorityEnd = authorityStart;
		while (authorityEnd < url.length() && "/?#".indexOf(url.charAt(authorityEnd)) == -1)
			authorityEnd++;

		int hostStart = url.lastIndexOf('@', authorityEnd - 1) + 1;
		if (hostStart < authorityStart)
			hostStart = authorityStart;
		int hostEnd = url.indexOf(':', hostStart);
		if (hostEnd == -1 || hostEnd > authorityEnd)
			hostEnd = authorityEnd;

		String host = url.substring(hostStart, hostEnd);
		boolean nonAscii = false;
		for (int i = 0; i < host.length() && !nonAscii; i++)
			nonAscii = host.charAt(i) >= 0x80;
		if (!nonAscii)
			return url;

		try
		{
			return url.substring(0, hostStart) + IDN.toASCII(host) + url.substring(hostEnd);
		}
		catch (IllegalArgumentException e)
		{
			return url;
		}
	}
}
