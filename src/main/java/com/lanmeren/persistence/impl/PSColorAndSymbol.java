package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * The color and symbol used to represent one check type. The check type is identified by its
 * searcher hash code (the hashCode of its class file name, e.g. "LinkValidator.java".hashCode()),
 * the symbol is a unicode character code such as 10006.
 */
public class PSColorAndSymbol extends PersistenceBase {

	private int searcherHashCode = -1;
	private int red = 0;
	private int green = 0;
	private int blue = 0;
	private int symbol = 0;

	public PSColorAndSymbol() {
		addPFD(new PFD("searcherHashCode", 0, "int", 0, "The unique id of the check type"));
		addPFD(new PFD("red", 0, "int", 0, "The red component of the color (0-255)"));
		addPFD(new PFD("green", 0, "int", 0, "The green component of the color (0-255)"));
		addPFD(new PFD("blue", 0, "int", 0, "The blue component of the color (0-255)"));
		addPFD(new PFD("symbol", 0, "int", 0, "The unicode character code of the symbol"));
	}

	public PSColorAndSymbol(int searcherHashCode, int red, int green, int blue, int symbol) {
		this();
		this.searcherHashCode = searcherHashCode;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.symbol = symbol;
	}

	@Override
	public String getXMLNodeName() {
		return "colorAndSymbol";
	}

	public synchronized int getSearcherHashCode() {
		return searcherHashCode;
	}

	public synchronized void setSearcherHashCode(int searcherHashCode) {
		this.searcherHashCode = searcherHashCode;
	}

	public synchronized int getRed() {
		return red;
	}

	public synchronized void setRed(int red) {
		this.red = red;
	}

	public synchronized int getGreen() {
		return green;
	}

	public synchronized void setGreen(int green) {
		this.green = green;
	}

	public synchronized int getBlue() {
		return blue;
	}

	public synchronized void setBlue(int blue) {
		this.blue = blue;
	}

	public synchronized int getSymbol() {
		return symbol;
	}

	public synchronized void setSymbol(int symbol) {
		this.symbol = symbol;
	}

}
