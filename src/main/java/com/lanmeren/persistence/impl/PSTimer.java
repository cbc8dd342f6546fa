package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

/**
 * A persistable bean holding the settings of a trawl timer.
 */
public class PSTimer extends PersistenceBase implements Cloneable {

	/**
	 * These codes are the raw intervalType values and also index INTERVAL_TYPE_NAMES, so both must
	 * keep the same order: 0 Once, 1 Daily, 2 Weekly, 3 Monthly.
	 */
	public static int INTERVAL_TYPE_ONCE = 0;
	public static int INTERVAL_TYPE_DAILY = 1;
	public static int INTERVAL_TYPE_WEEKLY = 2;
	public static int INTERVAL_TYPE_MONTHLY = 3;

	/**
	 * Index this with getIntervalTypeConstrained(), not the raw value. A stored 4 or -1 falls
	 * outside this four-element array.
	 */
	public static String[] INTERVAL_TYPE_NAMES = { "Once", "Daily", "Weekly", "Monthly" };

	/**
	 * With these defaults a new timer is on and fires once at 00:00. year and profileName start
	 * null, not empty.
	 */
	private int intervalType = 0;
	private boolean on = true;
	private String name = "";
	private int hour = 0;
	private int minute = 0;
	private int dayOfWeek = 0;
	private int date = 0;
	private int month = 0;
	private String year = null;
	private String profileName = null;

	/**
	 * Constructor.
	 */
	public PSTimer() {
		addPFD(new PFD("intervalType", 0, "int", 0, "The regularity of the timer (0 = Once, 1 = Daily, 2 = Weekly, 3 = Monthly)"));
		addPFD(new PFD("on", 0, "boolean", 0, "If true this timer is active"));
		addPFD(new PFD("name", 0, "String", 0, "The name of the timer as shown in the user interface"));
		addPFD(new PFD("hour", 0, "int", 0, "The hour when the timer will start the trawl (0-23)."));
		addPFD(new PFD("minute", 0, "int", 0, "The minute when the timer will start the trawl (0=00, 1=15, 2=30, 3=45)."));
		addPFD(new PFD("dayOfWeek", 0, "int", 0,
				"The day of the week when the timer will start the trawl (0 = Monday, 1 = Tuesday, 2 = Wednesday, 3 = Thursday, 4 = Friday, 5 = Saturday, 6 = Sunday). Used only for Weekly (2) intervalType"));
		addPFD(new PFD("date", 0, "int", 0,
				"The day of the month when the timer will start the trawl (0 = the 1st of the month etc.). Used only for Once (0) / Monthly (3) intervalType"));
		addPFD(new PFD("month", 0, "int", 0,
				"The month of the year when the timer will start the trawl (0 = January etc.). Used only for Once (0) intervalType"));
		addPFD(new PFD("year", 0, "String", 0,
				"The year when the timer will start the trawl (Example: 2009). Used only for Once (0) intervalType"));
		addPFD(new PFD("profileName", 0, "String", 0, "The trawl profile to be executed by this timer"));
	}

	@Override
	public String getXMLNodeName() {
		return "timer";
	}

	/**
	 * Returns the intervalType.
	 * 
	 * @return int
	 */
	public synchronized int getIntervalType() {
		return intervalType;
	}

	/**
	 * Returns the intervalType constrained to the range 0 to 3.
	 * 
	 * @return int
	 */
	public synchronized int getIntervalTypeConstrained() {
		return constrainIntegerValue(intervalType, 0, 3);
	}

	/**
	 * Sets the intervalType.
	 * 
	 * @param intervalType
	 *            The intervalType to set
	 */
	public synchronized void setIntervalType(int intervalType) {
		this.intervalType = intervalType;
	}

	/**
	 * Returns the on.
	 * 
	 * @return boolean
	 */
	public synchronized boolean isOn() {
		return on;
	}

	/**
	 * Sets the on.
	 * 
	 * @param on
	 *            The on to set
	 */
	public synchronized void setOn(boolean on) {
		this.on = on;
	}

	/**
	 * Returns the name.
	 * 
	 * @return String
	 */
	public synchronized String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            The name to set
	 */
	public synchronized void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the hour.
	 * 
	 * @return int
	 */
	public synchronized int getHour() {
		return hour;
	}

	/**
	 * Returns the hour constrained to the range 0 to 23.
	 * 
	 * @return int
	 */
	public synchronized int getHourConstrained() {
		return constrainIntegerValue(hour, 0, 23);
	}

	/**
	 * Sets the hour.
	 * 
	 * @param hour
	 *            The hour to set
	 */
	public synchronized void setHour(int hour) {
		this.hour = hour;
	}

	/**
	 * Returns the minute.
	 * 
	 * @return int
	 */
	public synchronized int getMinute() {
		return minute;
	}

	/**
	 * Returns the minute constrained to the range 0 to 3.
	 * 
	 * @return int
	 */
	public synchronized int getMinuteConstrained() {
		// A quarter-hour index, not minutes: multiply by 15, so 2 means half past and 3 means 45
		// past.
		return constrainIntegerValue(minute, 0, 3);
	}

	/**
	 * Sets the minute.
	 * 
	 * @param minute
	 *            The minute to set
	 */
	public synchronized void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * Returns the dayOfWeek.
	 * 
	 * @return int
	 */
	public synchronized int getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * Returns the dayOfWeek constrained to the range 0 to 6.
	 * 
	 * @return int
	 */
	public synchronized int getDayOfWeekConstrained() {
		// 0 is Monday and 6 is Sunday, unlike java.util.Calendar where SUNDAY is 1; convert before
		// passing it there.
		return constrainIntegerValue(dayOfWeek, 0, 6);
	}

	/**
	 * Sets the dayOfWeek.
	 * 
	 * @param dayOfWeek
	 *            The dayOfWeek to set
	 */
	public synchronized void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * Returns the date.
	 * 
	 * @return int
	 */
	public synchronized int getDate() {
		return date;
	}

	/**
	 * Returns the date constrained to the range 0 to 30.
	 * 
	 * @return int
	 */
	public synchronized int getDateConstrained() {
		// Zero-based day of month: a stored 14 means the 15th and 30 the 31st. The range does not
		// depend on the month.
		return constrainIntegerValue(date, 0, 30);
	}

	/**
	 * Sets the date.
	 * 
	 * @param date
	 *            The date to set
	 */
	public synchronized void setDate(int date) {
		this.date = date;
	}

	/**
	 * Returns the month.
	 * 
	 * @return int
	 */
	public synchronized int getMonth() {
		return month;
	}

	/**
	 * Returns the month constrained to the range 0 to 11.
	 * 
	 * @return int
	 */
	public synchronized int getMonthConstrained() {
		// Zero-based like java.util.Calendar.MONTH: 0 is January and 11 December.
		return constrainIntegerValue(month, 0, 11);
	}

	/**
	 * Sets the month.
	 * 
	 * @param month
	 *            The month to set
	 */
	public synchronized void setMonth(int month) {
		this.month = month;
	}

	/**
	 * Returns the year.
	 * 
	 * @return String
	 */
	public synchronized String getYear() {
		return year;
	}

	/**
	 * Returns the year. If the setting is not an integer or lies outside the
	 * range 2009 to 2050, "2009" is returned. A null year is returned as null.
	 * 
	 * @return String
	 */
	public synchronized String getYearConstrained() {
		// A missing year passes through as null, so callers must still handle null.
		if (year == null) {
			return null;
		}
		try {
			// Non-numeric text, including surrounding spaces, throws NumberFormatException and
			// falls back to "2009" below.
			int yearAsInt = new Integer(year).intValue();

			// Out-of-range years become "2009", not the nearest bound. For example, "2051" gives
			// "2009", while "2030" comes back as the original string.
			if (yearAsInt < 2009) {
				return "2009";
			}
			if (yearAsInt > 2050) {
				return "2009";
			}
			return year;
		}
		catch (NumberFormatException e) {
			return "2009";
		}
	}

	/**
	 * Sets the year.
	 * 
	 * @param year
	 *            The year to set
	 */
	public synchronized void setYear(String year) {
		this.year = year;
	}

	/**
	 * Returns the profileName.
	 * 
	 * @return String
	 */
	public synchronized String getProfileName() {
		return profileName;
	}

	/**
	 * Sets the profileName.
	 * 
	 * @param profileName
	 *            The profileName to set
	 */
	public synchronized void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * Creates a deep clone of itself.
	 * 
	 * @return PSTimer.
	 */
	@Override
	public synchronized PSTimer clone() {
		// Builds a fresh instance instead of calling super.clone(), so the constructor registers
		// the descriptors again for the copy. Every field must be copied below; a new field needs
		// a line here or the clone keeps its default. Strings are immutable, so sharing them keeps
		// the copy independent.
		PSTimer clone = new PSTimer();

		// The getters lock this instance again, which Java allows because monitors are reentrant;
		// the setters lock the clone.
		clone.setIntervalType(getIntervalType());
		clone.setOn(isOn());
		clone.setName(getName());
		clone.setHour(getHour());
		clone.setMinute(getMinute());
		clone.setDayOfWeek(getDayOfWeek());
		clone.setDate(getDate());
		clone.setMonth(getMonth());
		clone.setYear(getYear());
		clone.setProfileName(getProfileName());

		return clone;
	}
}
