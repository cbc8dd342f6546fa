/*
 * Fades the slider in on its own thread, optionally after a one-second pause: its shared
 * fadeOpacity is cut from 128 to zero and the slider repainted at each step, until kill() sets the
 * volatile flag.
 */
package com.lanmeren.main;

class FadeInThread extends Thread
{
	private AdSlider adSlider;
	private volatile boolean killed = false;
	private boolean delayFadeIn = false;

	public FadeInThread(AdSlider adSlider, boolean delayFadeIn)
	{
		this.adSlider = adSlider;
		this.delayFadeIn = delayFadeIn;
		start();
	}

	@Override
	public void run()
	{
		if (delayFadeIn)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
		}

		if (killed)
			return;
		adSlider.fadeOpacity = 128;
		while (adSlider.fadeOpacity > 0 && !killed)
		{
			// At 7 per 40 ms tick, 128 falls to 2 after 18 steps and is clamped to 0 on the 19th,
			// about three quarters of a second.
			adSlider.fadeOpacity -= 7;
			if (adSlider.fadeOpacity < 0)
				adSlider.fadeOpacity = 0;
			adSlider.repaint();

			try
			{
				Thread.sleep(40);
			}
			catch (Exception e)
			{
			}
		}
	}

	public void kill()
	{
		killed = true;
	}
}
