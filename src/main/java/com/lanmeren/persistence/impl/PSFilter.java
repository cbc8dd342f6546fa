package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A user defined filter, shown as its own results tab. A page passes when (if enabled) one of its
 * problems is from a check type in filterOn and (if enabled) its url contains urlMustInclude.
 */
public class PSFilter extends PersistenceBase {

	/**
	 * Each new filter gets its own random id; tab records refer to the filter by it.
	 */
	private String uid = UUID.randomUUID().toString();
	private String name = "";
	/**
	 * The hash codes of the check types to filter on.
	 */
	private List<Integer> filterOn = new ArrayList<Integer>();
	private boolean filterOnErrorsEnabled = false;
	private boolean hideOtherErrors = false;
	private boolean filterOnURLEnabled = false;
	private String urlMustInclude = "";

	public PSFilter() {
		addPFD(new PFD("uid", 0, "String", 0, "The unique id of this filter"));
		addPFD(new PFD("name", 0, "String", 0, "The name of the filter as shown in the user interface"));
		addPFD(new PFD("filterOn", 0, "int", 1, "The ids of the check types to filter on"));
		addPFD(new PFD("filterOnErrorsEnabled", 0, "boolean", 0, "If true only pages with errors from the check types in filterOn are shown"));
		addPFD(new PFD("hideOtherErrors", 0, "boolean", 0, "If true errors from check types not in filterOn are hidden"));
		addPFD(new PFD("filterOnURLEnabled", 0, "boolean", 0, "If true only pages whose url contains urlMustInclude are shown"));
		addPFD(new PFD("urlMustInclude", 0, "String", 0, "The text a page url must contain (not case sensitive)"));
	}

	@Override
	public String getXMLNodeName() {
		return "filter";
	}

	public synchronized String getUid() {
		return uid;
	}

	public synchronized void setUid(String uid) {
		this.uid = uid;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized List<Integer> getFilterOn() {
		return filterOn;
	}

	public synchronized void setFilterOn(List<Integer> filterOn) {
		this.filterOn = filterOn;
	}

	public synchronized boolean isFilterOnErrorsEnabled() {
		return filterOnErrorsEnabled;
	}

	public synchronized void setFilterOnErrorsEnabled(boolean filterOnErrorsEnabled) {
		this.filterOnErrorsEnabled = filterOnErrorsEnabled;
	}

	public synchronized boolean isHideOtherErrors() {
		return hideOtherErrors;
	}

	public synchronized void setHideOtherErrors(boolean hideOtherErrors) {
		this.hideOtherErrors = hideOtherErrors;
	}

	public synchronized boolean isFilterOnURLEnabled() {
		return filterOnURLEnabled;
	}

	public synchronized void setFilterOnURLEnabled(boolean filterOnURLEnabled) {
		this.filterOnURLEnabled = filterOnURLEnabled;
	}

	public synchronized String getUrlMustInclude() {
		return urlMustInclude;
	}

	public synchronized void setUrlMustInclude(String urlMustInclude) {
		this.urlMustInclude = urlMustInclude;
	}

}
