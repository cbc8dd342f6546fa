/*
 * Shows a non-modal "Stopping" dialogue on the focused frame, and on its worker thread polls every
 * 50 ms until Main.waitingToStop clears.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.ThreadedResultHandler;

public class StoppingDialogue extends ThreadedResultHandler
{
	public StoppingDialogue()
	{
		super(Main.focusedFrame, false, "Stopping");
		
		setVetoPauseHandling(true);
		
		start();
	}
	
	@Override
	protected void threadedProcessSubImpl()
	{
		setLabelThreadSafe("Stopping Trawl");
		
		while(Main.waitingToStop)
		{
			try
			{
				Thread.sleep(50);
			}
			catch(Exception e){}
		}
	}
	
	@Override
	protected void earlyExitCleanupSubImpl()
	{
	}
}
