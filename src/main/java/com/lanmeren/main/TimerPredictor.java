/*
 * Holds one timer schedule as plain values and answers whether it would fire at a given hour,
 * minute and calendar day, using the same weekday rule as the launch checker.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.impl.PSTimer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimerPredictor {

    private int type;
    private int hour;
    private int minute;
    private int dayOfWeek;
    private int date;
    private int month;
    private String year;

    public TimerPredictor(int _type, int _hour, int _minute, int _dayOfWeek, int _date, int _month, String _year) {
        type = _type;
        hour = _hour;
        minute = _minute;
        dayOfWeek = _dayOfWeek;
        date = _date;
        month = _month;
        year = _year;
    }

    /**
     * Hour and minute must match first; then once timers need the same date, month and year text,
     * daily ones always match, weekly ones compare the weekday, monthly ones the date, and any
     * other type never matches.
     */
    public boolean wouldRing(int hour,int minute,int date,int month,String year) {
        if (this.hour==hour && this.minute==minute) {
            if (type==PSTimer.INTERVAL_TYPE_ONCE) {
                return this.date == date && this.month == month && this.year.equals(year);
            }
            else if (type==PSTimer.INTERVAL_TYPE_DAILY) {
                return true;
            }
            else if (type==PSTimer.INTERVAL_TYPE_WEEKLY) {
                // The date is zero-based here, so date 4 builds the fifth day of the month;
                // DAY_OF_WEEK minus 1 makes Sunday 0 and Saturday 6. A non-numeric year throws
                // NumberFormatException.
                GregorianCalendar gc = new GregorianCalendar(new Integer(year).intValue(),month,date+1);
                return gc.get(Calendar.DAY_OF_WEEK)-1==dayOfWeek;
            }
            else if (type==PSTimer.INTERVAL_TYPE_MONTHLY) {
                return this.date == date;
            }
            else {
                return false;
            }
        }
        return false;
    }
}
