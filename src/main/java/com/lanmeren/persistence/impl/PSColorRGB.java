package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.awt.Color;

/**
 * A persistable colour, stored as its red, green and blue components (each 0-255).
 */
public class PSColorRGB extends PersistenceBase {

	private int red = 0;
	private int green = 0;
	private int blue = 0;

	public PSColorRGB() {
		addPFD(new PFD("red", 0, "int", 0, "The red component of the color (0-255)"));
		addPFD(new PFD("green", 0, "int", 0, "The green component of the color (0-255)"));
		addPFD(new PFD("blue", 0, "int", 0, "The blue component of the color (0-255)"));

		// setColor sets the three persisted components and has no PFD of its own
		addCheckSetterIgnoreMethod("setColor");
	}

	public PSColorRGB(Color color) {
		this();
		setColor(color);
	}

	@Override
	public String getXMLNodeName() {
		return "colorRGB";
	}

	/**
	 * Returns a new Color each call, so changing it does not change this setting.
	 */
	public synchronized Color getColor() {
		return new Color(red, green, blue);
	}

	public synchronized void setColor(Color color) {
		this.red = color.getRed();
		this.green = color.getGreen();
		this.blue = color.getBlue();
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

}
