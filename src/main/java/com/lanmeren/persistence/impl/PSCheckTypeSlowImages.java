/*
 * Holds the slow image check's download time limit, which defaults to 30 and is registered as an
 * int PFD.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

public class PSCheckTypeSlowImages extends PSCheckType {
	private int maxDownloadTime = 30;
	
	
	public PSCheckTypeSlowImages() {
		
		//add fixups
		
		addPFD(new PFD("maxDownloadTime", 0, "int", 0, "The maximum amount of time an image can take to download before it's flagged as slow" ));
	}

	@Override
	public String getXMLNodeName() {
		return "slowImages";
	}

	public synchronized int getMaxDownloadTime() {
		return maxDownloadTime;
	}
	
	/**
	 * Passes the raw value with bounds 2 and 1000 to the inherited constrainIntegerValue.
	 * getMaxDownloadTime returns the value unchanged, and the setter accepts any int.
	 */
	public synchronized int getMaxDownloadTimeConstrained() {
		return constrainIntegerValue(maxDownloadTime, 2, 1000);
	}

	public synchronized void setMaxDownloadTime(int maxDownloadTime) {
		this.maxDownloadTime = maxDownloadTime;
	}
}
