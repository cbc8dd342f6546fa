/*
 * Holds the user settings for a last-modified date check and registers each setting through
 * addPFD. The fields fall into two groups. The older group (timeFrame, useTimeFrame, month, day,
 * year, showProblemIfNoDate) is registered with 0 as the second PFD argument. The newer group,
 * from newSettingsV4 onward, is registered with 1, and its mode field picks one of six MODE_
 * constants. Setters store any string; only the older group has *Constrained getters, which clamp
 * the stored text into a usable value without changing the field.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;

import java.util.GregorianCalendar;

/**
 * The settings for the LastModified check
 *
 */
public class PSCheckTypeLastModified extends PSCheckType
{
	/**
	 * Labels accepted by getTimeFrameConstrained, which compares with equals, so spelling and
	 * spacing must match exactly: "1 week" matches, but "1 Week" falls back to ONE_DAY.
	 */
	public final static String ONE_DAY     = "1 day";
	public final static String THREE_DAYS  = "3 days";
	public final static String ONE_WEEK    = "1 week";
	public final static String TWO_WEEKS   = "2 weeks";
	public final static String THIRTY_DAYS = "30 days";
	public final static String[] TIME_FRAME_LIST = { ONE_DAY, THREE_DAYS, ONE_WEEK, TWO_WEEKS, THIRTY_DAYS};

	/**
	 * Stored exactly as passed to setTimeFrame and may hold text outside TIME_FRAME_LIST; only
	 * getTimeFrameConstrained substitutes a listed value, and only in what it returns.
	 */
	private String timeFrame = ONE_DAY;   //One of TIME_FRAME_LIST
	private boolean useTimeFrame = true;
	/**
	 * Date parts are kept as strings rather than numbers, so values such as "01" keep their
	 * leading zero; the *Constrained getters parse them each time they are read.
	 */
	private String month = "01";
	private String day   = "01";
	private String year  = "2013";
	private boolean showProblemIfNoDate = true;
	
	private boolean newSettingsV4 = false;
	/**
	 * Values for mode. The field defaults to MODE_ERROR_NOT_MODIFIED_TIMEFRAME (1), and setMode
	 * accepts any int without checking it against this 0 to 5 set.
	 */
	public final static int MODE_ERROR_MODIFIED_TIMEFRAME        = 0;
	public final static int MODE_ERROR_NOT_MODIFIED_TIMEFRAME    = 1;
	public final static int MODE_ERROR_MODIFIED_SINCE            = 2;
	public final static int MODE_ERROR_NOT_MODIFIED_SINCE        = 3;
	public final static int MODE_ERROR_MODIFIED_IN_RANGE         = 4;
	public final static int MODE_ERROR_NOT_MODIFIED_IN_RANGE     = 5;
	private int mode = MODE_ERROR_NOT_MODIFIED_TIMEFRAME;
	/**
	 * The default "1 day" is the same text as ONE_DAY but written as a literal; these timeframe
	 * fields have no constrained getter, so any text set here is returned unchanged.
	 */
	private String modifiedTimeframe    = "1 day";
	private String notModifiedTimeframe = "1 day";
	private String modifiedSinceMM   = "01";
	private String modifiedSinceDD   = "01";
	private String modifiedSinceYYYY = "2013";
	private String notModifiedSinceMM   = "01";
	private String notModifiedSinceDD   = "01";
	private String notModifiedSinceYYYY = "2013";
	private String modifiedInRangeStartMM   = "01";
	private String modifiedInRangeStartDD   = "01";
	private String modifiedInRangeStartYYYY = "2013";
	/**
	 * The range end defaults to one month after the range start: month "01" to month "02", both on
	 * day "01" of 2013.
	 */
	private String modifiedInRangeEndMM   = "02";
	private String modifiedInRangeEndDD   = "01";
	private String modifiedInRangeEndYYYY = "2013";
	private String notModifiedInRangeStartMM   = "01";
	private String notModifiedInRangeStartDD   = "01";
	private String notModifiedInRangeStartYYYY = "2013";
	private String notModifiedInRangeEndMM   = "02";
	private String notModifiedInRangeEndDD   = "01";
	private String notModifiedInRangeEndYYYY = "2013";
	
	//Constructor
	public PSCheckTypeLastModified()
	{
		// Registers the older settings with 0 as the second argument. Each PFD carries the field's
		// exact name, a type name matching the Java field type, 0 as the fourth argument, and
		// "n/a" in place of a description.
		addPFD( new PFD("timeFrame"                      , 0 ,"String"  , 0, "n/a"));
		addPFD( new PFD("useTimeFrame"                   , 0 ,"boolean" , 0, "n/a"));
		addPFD( new PFD("month"                          , 0 ,"String"  , 0, "n/a"));
		addPFD( new PFD("day"                            , 0 ,"String"  , 0, "n/a"));
		addPFD( new PFD("year"                           , 0 ,"String"  , 0, "n/a"));
		addPFD( new PFD("showProblemIfNoDate"            , 0 ,"boolean" , 0, "n/a"));
		// From newSettingsV4 onward the second argument is 1, which splits the registrations into
		// the older and newer groups.
		addPFD( new PFD("newSettingsV4"                  , 1 ,"boolean" , 0, "n/a"));
		addPFD( new PFD("mode"                           , 1 ,"int"     , 0, "n/a"));
		addPFD( new PFD("modifiedTimeframe"              , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedTimeframe"           , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedSinceMM"                , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedSinceDD"                , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedSinceYYYY"              , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedSinceMM"             , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedSinceDD"             , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedSinceYYYY"           , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedInRangeStartMM"         , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedInRangeStartDD"         , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedInRangeStartYYYY"       , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedInRangeEndMM"           , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedInRangeEndDD"           , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("modifiedInRangeEndYYYY"         , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedInRangeStartMM"      , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedInRangeStartDD"      , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedInRangeStartYYYY"    , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedInRangeEndMM"        , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedInRangeEndDD"        , 1 ,"String"  , 0, "n/a"));
		addPFD( new PFD("notModifiedInRangeEndYYYY"      , 1 ,"String"  , 0, "n/a"));
	}

	/**
	 * Supplies "lastModified" as this settings type's node name through the PSCheckType override.
	 */
	@Override
	public String getXMLNodeName()
	{
		return "lastModified";
	}
	
	//Setters & getters
	public synchronized String getTimeFrame()
	{
		return timeFrame;
	}
	/**
	 * Scans TIME_FRAME_LIST for an exact equals match on timeFrame and returns timeFrame if found,
	 * else ONE_DAY. For example, "2 weeks" comes back as is, while "14 days" or "" comes back as
	 * "1 day". The field itself is left unchanged.
	 */
	public synchronized String getTimeFrameConstrained()
	{
		boolean match = false;
		for(int i=0; i<TIME_FRAME_LIST.length; i++)
		{
			if(timeFrame.equals(TIME_FRAME_LIST[i]))
			{
				match = true;
				break;
			}
		}
		if(!match)
		{
			return ONE_DAY;
		}
		return timeFrame;
	}
	public synchronized void setTimeFrame(String timeFrame)
	{
		this.timeFrame = timeFrame;
	}
	public synchronized boolean isUseTimeFrame()
	{
		return useTimeFrame;
	}
	public synchronized void setUseTimeFrame(boolean useTimeFrame)
	{
		this.useTimeFrame = useTimeFrame;
	}


	public synchronized String getMonth()
	{
		return month;
	}
	/**
	 * Parses month as a decimal integer and clamps it to 1..12: "0" or "-3" gives "01", "15" gives
	 * "12", and text that does not parse, including null, gives "12". An in-range value is
	 * returned as stored, so "5" stays "5" without zero padding.
	 */
	public synchronized String getMonthConstrained()
	{
		try
		{
			Integer integer = new Integer(this.month);
			//Now check the integer is a valid month (1-12)
			if(integer.intValue()<1)
			{
				return "01";
			}
			if(integer.intValue()>12)
			{
				return "12";
			}
			return month;
		}
		catch(NumberFormatException nfe)
		{
			return "12";
		}
	}
	
	public synchronized void setMonth(String month)
	{
		this.month = month;
	}
	
	
	public synchronized String getDay()
	{
		return day;
	}
	/**
	 * Clamps day to the real length of the chosen month. Below 1 gives "01", above the month's
	 * last day gives that last day, and unparseable text gives "01". Example: day "31", month
	 * "02", year "2013" builds a calendar for 1 February 2013, whose maximum DAY_OF_MONTH is 28,
	 * so "28" is returned; with year "2012" the result is "29".
	 */
	public synchronized String getDayConstrained()
	{
		try
		{
			Integer intDate = new Integer(this.day);
			//Now check the integer date is a valid day (1-n)
			if(intDate.intValue()<1)
			{
				return "01";
			}
			//The month and year have to be obtained to check if the day is greater than the number of days for that month
			String  strMonth = getMonthConstrained();
			int intMonth = new Integer(strMonth).intValue();
			intMonth--;   //Minus corrects for GregorianCalendar which uses January = 0, February = 1 ...
			int intYear = (new Integer(getYearConstrained())).intValue();
			GregorianCalendar gc = new GregorianCalendar(intYear, intMonth, 1);  //Need to set to the first day/month to find out the number of days in the month
			int temp = gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);  //Maximum day of month for the month/year is obtained here
			if(intDate.intValue()>temp)
			{
				// Returns the same maximum as temp, converted to a string; in-range days are
				// instead returned as stored, so padding follows the caller's input.
				return (new Integer(gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)).toString());
			}
			return day;
		}
		catch(NumberFormatException nfe)
		{
			return "01";
		}
	}
	
	public synchronized void setDay(String day)
	{
		this.day = day;
	}
	
	
	public synchronized String getYear()
	{
		return year;
	}
	/**
	 * Clamps year to 1980..3000: "1975" gives "1980", "3500" gives "3000", and text that does not
	 * parse gives "2009", not the field's default "2013". In-range values are returned as stored.
	 */
	public synchronized String getYearConstrained()
	{
		try
		{
			Integer integer = new Integer(this.year);
			//Now check the integer is a valid year (1980-3000)
			if(integer.intValue()<1980)
			{
				return "1980";
			}
			if(integer.intValue()>3000)
			{
				return "3000";
			}
			return year;
		}
		catch(NumberFormatException nfe)
		{
			return "2009";
		}
	}
	public synchronized void setYear(String year)
	{
		this.year = year;
	}
	
	public synchronized boolean isShowProblemIfNoDate()
	{
		return showProblemIfNoDate;
	}

	public synchronized void setShowProblemIfNoDate(boolean showProblemIfNoDate)
	{
		this.showProblemIfNoDate = showProblemIfNoDate;
	}

	public synchronized boolean isNewSettingsV4()
	{
		return newSettingsV4;
	}

	public synchronized void setNewSettingsV4(boolean newSettingsV4)
	{
		this.newSettingsV4 = newSettingsV4;
	}

	/**
	 * Returns mode unchecked; any int passed to setMode comes back, including values outside the
	 * MODE_ constants.
	 */
	public synchronized int getMode()
	{
		return mode;
	}

	public synchronized void setMode(int mode)
	{
		this.mode = mode;
	}

	public synchronized String getModifiedTimeframe()
	{
		return modifiedTimeframe;
	}

	public synchronized void setModifiedTimeframe(String modifiedTimeframe)
	{
		this.modifiedTimeframe = modifiedTimeframe;
	}

	public synchronized String getNotModifiedTimeframe()
	{
		return notModifiedTimeframe;
	}

	public synchronized void setNotModifiedTimeframe(String notModifiedTimeframe)
	{
		this.notModifiedTimeframe = notModifiedTimeframe;
	}

	/**
	 * Like the rest of the newer group, these accessors store and return the raw string, with no
	 * range check such as getMonthConstrained applies.
	 */
	public synchronized String getModifiedSinceMM()
	{
		return modifiedSinceMM;
	}

	public synchronized void setModifiedSinceMM(String modifiedSinceMM)
	{
		this.modifiedSinceMM = modifiedSinceMM;
	}

	public synchronized String getModifiedSinceDD()
	{
		return modifiedSinceDD;
	}

	public synchronized void setModifiedSinceDD(String modifiedSinceDD)
	{
		this.modifiedSinceDD = modifiedSinceDD;
	}

	public synchronized String getModifiedSinceYYYY()
	{
		return modifiedSinceYYYY;
	}

	public synchronized void setModifiedSinceYYYY(String modifiedSinceYYYY)
	{
		this.modifiedSinceYYYY = modifiedSinceYYYY;
	}

	public synchronized String getNotModifiedSinceMM()
	{
		return notModifiedSinceMM;
	}

	public synchronized void setNotModifiedSinceMM(String notModifiedSinceMM)
	{
		this.notModifiedSinceMM = notModifiedSinceMM;
	}

	public synchronized String getNotModifiedSinceDD()
	{
		return notModifiedSinceDD;
	}

	public synchronized void setNotModifiedSinceDD(String notModifiedSinceDD)
	{
		this.notModifiedSinceDD = notModifiedSinceDD;
	}

	public synchronized String getNotModifiedSinceYYYY()
	{
		return notModifiedSinceYYYY;
	}

	public synchronized void setNotModifiedSinceYYYY(String notModifiedSinceYYYY)
	{
		this.notModifiedSinceYYYY = notModifiedSinceYYYY;
	}

	public synchronized String getModifiedInRangeStartMM()
	{
		return modifiedInRangeStartMM;
	}

	public synchronized void setModifiedInRangeStartMM(String modifiedInRangeStartMM)
	{
		this.modifiedInRangeStartMM = modifiedInRangeStartMM;
	}

	public synchronized String getModifiedInRangeStartDD()
	{
		return modifiedInRangeStartDD;
	}

	public synchronized void setModifiedInRangeStartDD(String modifiedInRangeStartDD)
	{
		this.modifiedInRangeStartDD = modifiedInRangeStartDD;
	}

	public synchronized String getModifiedInRangeStartYYYY()
	{
		return modifiedInRangeStartYYYY;
	}

	public synchronized void setModifiedInRangeStartYYYY(String modifiedInRangeStartYYYY)
	{
		this.modifiedInRangeStartYYYY = modifiedInRangeStartYYYY;
	}

	public synchronized String getModifiedInRangeEndMM()
	{
		return modifiedInRangeEndMM;
	}

	public synchronized void setModifiedInRangeEndMM(String modifiedInRangeEndMM)
	{
		this.modifiedInRangeEndMM = modifiedInRangeEndMM;
	}

	public synchronized String getModifiedInRangeEndDD()
	{
		return modifiedInRangeEndDD;
	}

	public synchronized void setModifiedInRangeEndDD(String modifiedInRangeEndDD)
	{
		this.modifiedInRangeEndDD = modifiedInRangeEndDD;
	}

	public synchronized String getModifiedInRangeEndYYYY()
	{
		return modifiedInRangeEndYYYY;
	}

	public synchronized void setModifiedInRangeEndYYYY(String modifiedInRangeEndYYYY)
	{
		this.modifiedInRangeEndYYYY = modifiedInRangeEndYYYY;
	}

	public synchronized String getNotModifiedInRangeStartMM()
	{
		return notModifiedInRangeStartMM;
	}

	public synchronized void setNotModifiedInRangeStartMM(String notModifiedInRangeStartMM)
	{
		this.notModifiedInRangeStartMM = notModifiedInRangeStartMM;
	}

	public synchronized String getNotModifiedInRangeStartDD()
	{
		return notModifiedInRangeStartDD;
	}

	public synchronized void setNotModifiedInRangeStartDD(String notModifiedInRangeStartDD)
	{
		this.notModifiedInRangeStartDD = notModifiedInRangeStartDD;
	}

	public synchronized String getNotModifiedInRangeStartYYYY()
	{
		return notModifiedInRangeStartYYYY;
	}

	public synchronized void setNotModifiedInRangeStartYYYY(String notModifiedInRangeStartYYYY)
	{
		this.notModifiedInRangeStartYYYY = notModifiedInRangeStartYYYY;
	}

	public synchronized String getNotModifiedInRangeEndMM()
	{
		return notModifiedInRangeEndMM;
	}

	public synchronized void setNotModifiedInRangeEndMM(String notModifiedInRangeEndMM)
	{
		this.notModifiedInRangeEndMM = notModifiedInRangeEndMM;
	}

	public synchronized String getNotModifiedInRangeEndDD()
	{
		return notModifiedInRangeEndDD;
	}

	public synchronized void setNotModifiedInRangeEndDD(String notModifiedInRangeEndDD)
	{
		this.notModifiedInRangeEndDD = notModifiedInRangeEndDD;
	}

	public synchronized String getNotModifiedInRangeEndYYYY()
	{
		return notModifiedInRangeEndYYYY;
	}

	public synchronized void setNotModifiedInRangeEndYYYY(String notModifiedInRangeEndYYYY)
	{
		this.notModifiedInRangeEndYYYY = notModifiedInRangeEndYYYY;
	}	
}
