/*
 * Starts a background checker thread when constructed, and tells whether a one-time timer's moment
 * has passed. Minute codes 1, 2 and 3 give 15, 30 and 45, and anything else gives 0; the stored
 * date gains one before the calendar compares it with now.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.impl.PSTimer;

import java.util.GregorianCalendar;

public class TimerLaunchChecker 
{
	public TimerLaunchChecker ()
	{
		TimerLaunchCheckerThread tlct = new TimerLaunchCheckerThread ();
		tlct.start ();
	}

	public static boolean isTimerOnceAndPast (PSTimer psTimer)
	{
		// Timers of any other interval type are never reported as past.
		if (psTimer.getIntervalTypeConstrained() != PSTimer.INTERVAL_TYPE_ONCE)
			return false;

		int thisMinute = 0;
		if (psTimer.getMinuteConstrained() == 1)
			thisMinute = 15;
		if (psTimer.getMinuteConstrained() == 2)
			thisMinute = 30;
		if (psTimer.getMinuteConstrained() == 3)
			thisMinute = 45;

		GregorianCalendar thisGC = new GregorianCalendar (
				new Integer(psTimer.getYearConstrained()).intValue(),
				psTimer.getMonthConstrained(), 
				psTimer.getDateConstrained()+1, 
				psTimer.getHourConstrained(), 
				thisMinute);
		GregorianCalendar nowGC = new GregorianCalendar ();
		if (thisGC.getTimeInMillis() < nowGC.getTimeInMillis())
			return true;
		
		return false;
	}
}
