/*
 * Implemented by an error-result view to record, per problem mask and id, what the user chose to
 * show, and to supply its filter.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.impl.PSFilter;

import java.util.Set;

public interface ErrorResultViewContainer
{
	public void setUserSelectedToShow( int problemMask, long id );
	public boolean didUserSelectToShow( int problemMask, long id );
	public Set<String> getProblemOptionsShownHash();
	public PSFilter getPSFilter();
}
