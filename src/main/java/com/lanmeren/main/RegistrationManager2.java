/*
 * Runs the trial countdown. In trial mode it checks once on construction, then once a day on the
 * Swing event thread, driven by a background thread that loops while trial mode lasts. Each check
 * works out the days remaining from a stored start time, records the count and shows a countdown,
 * or restricts results if the count went up.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.CountdownRegistrationDialogue;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

public class RegistrationManager2
{
	public static final int TRIAL_NOT_CHECKED = 0;
	public static final int TRIAL_ENDED = 1;
	public static final int TRIAL_IN_PROGRESS = 2;
	public static final int TRIAL_CLOCK_CHANGE_ERROR_SHOWN = 3;

	public RegistrationManager2()
	{
		if (!Main.isTrialMode())
			return;

		check();

		Thread t = new Thread()
			{
				@Override
				public void run()
				{
					while (Main.isTrialMode())
					{
						try
						{
							Thread.sleep(86400000);

							SwingUtilities.invokeLater(new Runnable()
								{
									@Override
									public void run()
									{
										check();
									}
								});
						}
						catch (Exception e)
						{
							Main.println("RegistrationManager thread sleep error: " + e);
						}
					}
				}
			};

		t.start();
	}

	public int check()
	{
		Main.println("Checking registration");

		if (!Main.isTrialMode())
			return TRIAL_NOT_CHECKED;

		if (PSM.getIns().getSecureRoot().isResultsRestrictedTrial())
			return TRIAL_NOT_CHECKED;

		// Whole days elapsed, rounded down, are taken from a five-day allowance: a start 2 days 3
		// hours ago leaves 3.
		int daysLeft = (int) ((System.currentTimeMillis() - startTime()) / 86400000);

		daysLeft = 5 - daysLeft;

		// Integer.MIN_VALUE means no count was recorded before. A count higher than the last
		// recorded one means the clock went back, so results are restricted and saved.
		if (PSM.getIns().getSecureRoot().getTrailPrevDaysLeft() != Integer.MIN_VALUE
				&& daysLeft > PSM.getIns().getSecureRoot().getTrailPrevDaysLeft())
		{
			new InfoDialogue("Your unlocked trial period has ended because your system clock has changed",
					StyledDialogue2.WARNING);

			PSM.getIns().getSecureRoot().setResultsRestrictedTrial(true);
			IO.saveSettings();

			return TRIAL_CLOCK_CHANGE_ERROR_SHOWN;
		}

		PSM.getIns().getSecureRoot().setTrailPrevDaysLeft(daysLeft);
		IO.saveSettings();

		new CountdownRegistrationDialogue(daysLeft);

		return(daysLeft > 0 ? TRIAL_IN_PROGRESS : TRIAL_ENDED);
	}

	private long startTime()
	{
		Preferences prefs = Preferences.userNodeForPackage(Main.class);
		long prefsStartTime = prefs.getLong("cjes5", Long.MAX_VALUE);

		// Takes the earlier of the two stored start times, with Long.MAX_VALUE meaning unset, and
		// writes it back to both, so each keeps the earliest.
		long startTime = Math.min(prefsStartTime, PSM.getIns().getSecureRoot().getTrailStartTime());

		if (startTime == Long.MAX_VALUE)
			startTime = System.currentTimeMillis();

		PSM.getIns().getSecureRoot().setTrailStartTime(startTime);
		IO.saveSettings();
		prefs.putLong("cjes5", startTime);

		return startTime;
	}

	public static void showPurchasePage()
	{
		Utils.launchBrowser("http://www.shop.example/purchase.htm");
	}
}
