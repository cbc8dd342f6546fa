/*
 * Builds a filtered view on a background worker: each page of the default errors view is fed into
 * a new ErrorsView made from the filter, with a progress label. On completion, the filter goes
 * into the recent list and the view opens as a tab on the event thread. Cancelling stops the new
 * view's count updater.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.ThreadedResultHandler;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSFilter;

import java.util.List;

import javax.swing.SwingUtilities;

public class FilteringDialogue extends ThreadedResultHandler
{
	private volatile ErrorsView filteredMatches;
	private volatile PSFilter psFilter;

	public FilteringDialogue(PSFilter psFilter)
	{
		super(Main.focusedFrame);
		this.psFilter = psFilter;

		filteredMatches = new ErrorsView(psFilter);
		filteredMatches.reset();

		start();
	}

	@Override
	protected void threadedProcessSubImpl()
	{
		setLabelThreadSafe("Filtering Results...");

		PagedResultHandler prh = DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler();
		int pageCount = prh.getPageCount();
		int totalItems = prh.getTotalItems();
		int processedItems = 0;

		// When totalItems is 0 the loop does not run. isExitEarly is tested for each page and each
		// result, so a cancel takes effect partway through a page.
		for (int pageNo = 0; pageNo < pageCount && totalItems > 0 && !isExitEarly(); pageNo++)
		{
			List<PageWrapper> results = prh.getPage(pageNo);

			for (int resultNo = 0; resultNo < results.size() && !isExitEarly(); resultNo++)
			{
				PageWrapper pageWrapper = results.get(resultNo);
				filteredMatches.provideResult(pageWrapper);
				checkExit();
			}

			// Progress moves a whole page at a time: with 250 items on pages of 100, the label
			// reads 100/250, then 200/250, then 250/250.
			final int finalResultsSize = results.size();
			processedItems += finalResultsSize;
			final int finalProcessedItems = processedItems;
			final int finalTotalItems = totalItems;
			setLabelThreadSafe("Filtering Results (" +
							   finalProcessedItems + "/" + finalTotalItems + ")...");
		}

		// After a cancel, the filter is not saved and no tab is added.
		if (isExitEarly())
			return;

		// add filter to recent filter list
		PSM.getIns().getPRoot().addFilters(psFilter);

		// done on EDT thread
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Both calls change Swing components, which is why they run through invokeLater
				// and not on the worker thread.
				filteredMatches.updateMessageOnNoMoreResults();
				DtChromeTabs.getInstance().addNewFilterViewTab(filteredMatches);
			}
		});
	}

	@Override
	protected void earlyExitCleanupSubImpl()
	{
		filteredMatches.killResultCountUpdater();
	}
}
