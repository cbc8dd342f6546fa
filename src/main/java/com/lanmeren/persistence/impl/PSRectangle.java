package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.awt.Rectangle;

/**
 * A persistable rectangle: on screen location plus width / height, e.g. of a window.
 */
public class PSRectangle extends PersistenceBase {

	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;

	public PSRectangle() {
		addPFD(new PFD("x", 0, "int", 0, "The x coordinate of the top left corner"));
		addPFD(new PFD("y", 0, "int", 0, "The y coordinate of the top left corner"));
		addPFD(new PFD("width", 0, "int", 0, "The width"));
		addPFD(new PFD("height", 0, "int", 0, "The height"));
	}

	public PSRectangle(Rectangle rectangle) {
		this();
		this.x = rectangle.x;
		this.y = rectangle.y;
		this.width = rectangle.width;
		this.height = rectangle.height;
	}

	@Override
	public String getXMLNodeName() {
		return "rectangle";
	}

	/**
	 * Returns a new Rectangle each call, so changing it does not change this setting.
	 */
	public synchronized Rectangle getRectangle() {
		return new Rectangle(x, y, width, height);
	}

	public synchronized int getX() {
		return x;
	}

	public synchronized void setX(int x) {
		this.x = x;
	}

	public synchronized int getY() {
		return y;
	}

	public synchronized void setY(int y) {
		this.y = y;
	}

	public synchronized int getWidth() {
		return width;
	}

	public synchronized void setWidth(int width) {
		this.width = width;
	}

	public synchronized int getHeight() {
		return height;
	}

	public synchronized void setHeight(int height) {
		this.height = height;
	}

}
