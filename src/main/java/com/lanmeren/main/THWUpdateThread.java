/*
 * Calls updateText on the given warning every two seconds until kill sets the volatile flag, which
 * is checked before each call.
 */
package com.lanmeren.main;

class THWUpdateThread extends Thread
{
	private TrialHiddenWarningSmall thw;
	private volatile boolean killed = false;

	public THWUpdateThread(TrialHiddenWarningSmall _thw)
	{
		thw = _thw;
	}

	@Override
	public void run()
	{
		while(!killed)
		{
			thw.updateText();

			try
			{
				Thread.sleep(2000);
			}
			catch(Exception e){}
		}
	}
	
	public void kill()
	{
		killed = true;
	}
}
