package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * The settings of one FTP connection used by the integrated editor. The password is stored
 * encrypted.
 */
public class PSFTPConnection extends PersistenceBase {

	private String host = "";
	private int port = 21;
	private String username = "";
	private String password = "";
	/**
	 * True for active mode, false for passive (PASV) mode.
	 */
	private boolean active = true;

	public PSFTPConnection() {
		addPFD(new PFD("host", 0, "String", 0, "The FTP host"));
		addPFD(new PFD("port", 0, "int", 0, "The FTP port"));
		addPFD(new PFD("username", 0, "String", 0, "The FTP username"));
		addPFD(new PFD("password", 0, "String", 0, "The FTP password", 0));
		addPFD(new PFD("active", 0, "boolean", 0, "If true the connection is made in active mode, else in passive mode"));
	}

	public PSFTPConnection(String host, int port, String username, String password, boolean active) {
		this();
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.active = active;
	}

	@Override
	public String getXMLNodeName() {
		return "ftpConnection";
	}

	public synchronized String getHost() {
		return host;
	}

	public synchronized void setHost(String host) {
		this.host = host;
	}

	public synchronized int getPort() {
		return port;
	}

	public synchronized void setPort(int port) {
		this.port = port;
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

	public synchronized boolean isActive() {
		return active;
	}

	public synchronized void setActive(boolean active) {
		this.active = active;
	}

}
