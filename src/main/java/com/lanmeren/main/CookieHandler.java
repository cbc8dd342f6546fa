package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accept / store cookies from <code>java.net.HttpURLConnection</code>
 * and use these in later downloads.<br><br>
 * 
 * On Java 6 or later the work is passed to <code>Java6Code</code>;
 * otherwise cookies are kept in a simple map.<br><br>
 * 
 * This implementation does not support expiration, and a new cookie
 * replaces a stored one with the same key and domain.<br><br>
 */
public class CookieHandler {
	/**
	 * Used only before Java 6. Entries are keyed by cookie name plus domain, so a new cookie with
	 * the same name and domain replaces the stored one.
	 */
	private static HashMap<String, Cookie> cookies = new HashMap<String, Cookie>();
	
	public static final char multiCookieSeperator = ';';

	
	/**
	 * Store cookies returned from <code>connection</code><br><br>
	 * 
	 * @param connection
	 * @throws IOException
	 */
	public static synchronized void storeCookies(HttpURLConnection connection) throws IOException {
		if (!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isAllowCookies())
			return;
		
		if (Utils.isJava6OrLater()) {
			Java6Code.storeCookies(connection);
			return;
		}
		
		long startTime = System.currentTimeMillis();
		String domain = connection.getURL().getHost();  // This is the source domain
		
		Map<String, List<String>> headerFields = connection.getHeaderFields();
		for(String headerFieldKey : headerFields.keySet()) {
			// HttpURLConnection reports the status line under a null key, hence the null check.
			// Header names are matched without regard to case.
			if (headerFieldKey != null && headerFieldKey.equalsIgnoreCase("Set-Cookie")) {
				List<String> headerFieledValues = headerFields.get(headerFieldKey);
				for (String headerFieldValue : headerFieledValues) {
					Cookie cookie = new Cookie(headerFieldValue, domain);
					if (cookie.isValid()) {
						cookies.put(cookie.getKey()+"COOKIE_KEY_SEP"+cookie.getSourceDomain(), cookie);  // Key and domain make the entry unique
						Main.println("Storing cookie: "+cookie.getKey()+" took: "+(System.currentTimeMillis()-startTime)+"ms");
					}
				}
			}
		}

	}

	
	/**
	 * When the setting is on and an original string is given, that string is sent as it is and no
	 * stored cookies are added.
	 */
	public static synchronized void useCookies(HttpURLConnection connection, String originalCookieString) throws IOException {
		if (originalCookieString == null && PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSubsequentPageRequestsUseOriginalCookieInfo()) {
			
		}
		if (originalCookieString != null && PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isSubsequentPageRequestsUseOriginalCookieInfo()) {
			connection.setRequestProperty("Cookie", originalCookieString);
			Main.println("Using ORIGINAL cookie string");
		} else
			useCookies(connection);
	}
	/**
	 * Send appropriate <code>cookies</code> with <code>connection</code><br><br>
	 *
	 * @return the cookie string used
	 * @param connection
	 * @throws IOException
	 */
	public static synchronized String useCookies(HttpURLConnection connection) throws IOException {
		if (!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsConnection().isAllowCookies())
			return null;
		
		if (Utils.isJava6OrLater()) {
			return Java6Code.useCookies(connection);
 		}
		long startTime = System.currentTimeMillis();
		String domain = connection.getURL().getHost(); // This is THIS domain

		StringBuffer sb = new StringBuffer();
		for (String cookieKey : cookies.keySet()) {
			Cookie cookie = cookies.get(cookieKey);
			boolean inScope;
			if (cookie.getSourceDomain().startsWith(".") && cookie.getSourceDomain().length()>1) {
				String cookieDomain = cookie.getSourceDomain().toLowerCase().substring(1);
				String host = domain.toLowerCase();
				inScope = host.equals(cookieDomain) || host.endsWith("." + cookieDomain);
			}
			else
				inScope = domain.toLowerCase().equals(cookie.getSourceDomain().toLowerCase());
			if (inScope) {
				if (sb.length() > 0)
					sb.append("; ");
				sb.append(cookie.getKey());
				sb.append("=");
				sb.append(cookie.getValue());
			}
		}
		// Returns null when cookies are disallowed or none are in scope; in that case no Cookie
		// header is set.
		if (sb.length() > 0) {
			String cookieString=sb.toString();
			connection.setRequestProperty("Cookie", cookieString);
			Main.println("Using cookie string took: "+(System.currentTimeMillis()-startTime)+"ms");
			return cookieString;
		}
		return null;
	}

	
	/**
	 * Clears only the store that is used on this Java version.
	 */
	public static void clear() {
		if (Utils.isJava6OrLater()) {
			Java6Code.clearCookies();
		} else {
			cookies.clear();
		}
	}
}
