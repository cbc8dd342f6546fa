package com.lanmeren.searchers;

import com.lanmeren.main.PageWrapper;

/**
 * Runs nu HTML validation one call at a time through a shared instance.
 */
public class NuHTMLValidatorSynchronizer {
	private static NuHTMLValidatorSynchronizer instance = null;
	private NuHTMLValidatorSynchronizer() {}
	
	public static synchronized NuHTMLValidatorSynchronizer getIns() {
		if (instance == null) instance = new NuHTMLValidatorSynchronizer();
		return instance;
	}

	/**
	 * Locks the single shared instance, so calls made through it run one at a time. Unlike
	 * checkHTMLDocument, exceptions reach the caller.
	 */
	public synchronized PageWrapper synchronizedValidate(
			NuHTMLValidator nuHTMLValidator, PageWrapper pw) throws Exception {
		return nuHTMLValidator.searchImpl(pw);
	}
}
