package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * A username / password entry for a site accessed using basic authentication. The password is
 * stored encrypted.
 */
public class PSPasswordProtectionEntry extends PersistenceBase {

	private String url = "";
	private String username = "";
	private String password = "";

	public PSPasswordProtectionEntry() {
		addPFD(new PFD("url", 0, "String", 0, "The url (or part url) the username / password applies to"));
		addPFD(new PFD("username", 0, "String", 0, "The username"));
		addPFD(new PFD("password", 0, "String", 0, "The password", 0));
	}

	public PSPasswordProtectionEntry(String url, String username, String password) {
		this();
		this.url = url;
		this.username = username;
		this.password = password;
	}

	@Override
	public String getXMLNodeName() {
		return "passwordProtectionEntry";
	}

	public synchronized String getUrl() {
		return url;
	}

	public synchronized void setUrl(String url) {
		this.url = url;
	}

	public synchronized String getUsername() {
		return username;
	}

	public synchronized void setUsername(String username) {
		this.username = username;
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}

}
