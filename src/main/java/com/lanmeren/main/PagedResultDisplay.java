/*
 * A view that takes PageWrapper results in batches or one at a time, can pause incoming items and
 * shows a result count.
 */
package com.lanmeren.main;

import java.util.List;

public interface PagedResultDisplay
{
	public void addResults(List<PageWrapper> results);

	public void removeAllResults();

	public void pauseIncomingItems(boolean enable);

	public void loadResult(PageWrapper result);

	public void loadFinished();

	public void updateResultsCount(int count);
}
