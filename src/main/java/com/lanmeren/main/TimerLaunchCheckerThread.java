package com.lanmeren.main;

import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSTimer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.SwingUtilities;

// Every 30 seconds it takes all the timers in it's list and for those that ring, it
// tells the main frame to start them and after that it sleeps for 10 minutes as to
// make sure that each ringing timer is only launched once.
class TimerLaunchCheckerThread extends Thread {
	
	public void run() {
		while(true) {
			
			// Go through all the timers
			List<PSTimer> timers = new ArrayList<PSTimer>(PSM.getIns().getGRoot().getTimers());
			// Iterates a copy, so removeTimers below does not change the list being looped over.
			for(PSTimer timer : timers) {
				
				// If timer is on and it does need to be launched now sleep for 10 minutes so that it's not launched again. Else
				// if timer is a one-time timer whose time has passed lets remove it from our
				// timer list.
				if (isRinging(timer)) {
					final PSTimer fTimer = timer;
					// timerRings is handed to the Swing event thread, since this checker runs on
					// its own thread.
					SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								Main.timerRings(fTimer);
							}
						}
					);
					try {
						// Ten minutes is longer than the one-minute slot isRinging matches, so the
						// same timer cannot match twice. It also delays the rest of this pass by
						// ten minutes per ringing timer.
						Thread.sleep(10*60*1000);
					}
					catch (Exception e) {
						Main.println("Timer launch checker thread sleep (10 min) error: "+e);
					}
				}
				else {
					if (TimerLaunchChecker.isTimerOnceAndPast(timer)) {
						PSM.getIns().getGRoot().removeTimers(timer);
					}
				}
			}
			
			// Sleep for 30 seconds
			try {
				Thread.sleep(30*1000);
			}
			catch (Exception e) {
				Main.println("Timer launch checker thread sleep (30 sec) error: "+e);
			}
		}
	}
	
	public static boolean isRinging(PSTimer psTimer) {
		if (!psTimer.isOn()) return false;
		GregorianCalendar nowGC = new GregorianCalendar();
		if (nowGC.get(Calendar.HOUR_OF_DAY)!=psTimer.getHourConstrained()) return false;
		int thisMinute = 0;
		// Minute index 0..3 maps to 0, 15, 30 or 45. Any other index is treated as 0, e.g. 2 gives
		// 30.
		if (psTimer.getMinuteConstrained()==1) thisMinute = 15;
		if (psTimer.getMinuteConstrained()==2) thisMinute = 30;
		if (psTimer.getMinuteConstrained()==3) thisMinute = 45;
		if (nowGC.get(Calendar.MINUTE)!=thisMinute) return false;
		if (psTimer.getIntervalTypeConstrained()==PSTimer.INTERVAL_TYPE_ONCE) {
			// The stored date is zero-based, hence the +1. The month is compared directly because
			// Calendar.MONTH is zero-based too.
			return ((nowGC.get(Calendar.YEAR)==new Integer(psTimer.getYearConstrained()).intValue()) &&
			        (nowGC.get(Calendar.MONTH)==psTimer.getMonthConstrained()) &&
			        (nowGC.get(Calendar.DATE)==1+psTimer.getDateConstrained()));
		}
		else if (psTimer.getIntervalTypeConstrained()==PSTimer.INTERVAL_TYPE_DAILY) {
			return true;
		}
		else if (psTimer.getIntervalTypeConstrained()==PSTimer.INTERVAL_TYPE_WEEKLY) {
			// DAY_OF_WEEK counts Sunday as 1, so the -1 makes Sunday 0.
			return (nowGC.get(Calendar.DAY_OF_WEEK)-1)==psTimer.getDayOfWeekConstrained();
		}
		else {
			// Every type not matched above is treated as monthly.
			return (nowGC.get(Calendar.DAY_OF_MONTH)==1+psTimer.getDateConstrained());
		}
	}
	
}
