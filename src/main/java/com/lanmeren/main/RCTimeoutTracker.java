package com.lanmeren.main;

//Gives a busy remote-control task a generous length of time to finish, otherwise stops the RemoteControlServer early.
class RCTimeoutTracker extends Thread
{
	private static final int MAX_TIME = 1000*60*5; //5 mins

	private RemoteControlServer rcs;
	private volatile boolean killed = false;

	public RCTimeoutTracker(RemoteControlServer rcs)
	{
		this.rcs = rcs;
	}

	public void run()
	{
		long startTime = System.currentTimeMillis();

		while (!this.killed)
		{
			// Checked about once a second, so stopEarly can come up to a second after five
			// minutes.
			if (System.currentTimeMillis() - startTime > MAX_TIME)
			{
				//If we've been waiting this long, forcibly quit.
				rcs.stopEarly();
				return;
			}

			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}

			// Ends the loop on its own once Main is no longer busy.
			if (!Main.isBusy())
				kill();
		}
	}

	public void kill()
	{
		killed = true;
	}
}
