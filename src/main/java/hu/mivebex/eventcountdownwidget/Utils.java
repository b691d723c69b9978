/*
 * Static helpers for the widget providers: looking up resources by name, splitting the gap between
 * two dates into days, hours, minutes, seconds and weeks, choosing singular or plural unit labels,
 * and parsing and locale-formatting dates. Parsing relies on the shared formats and the
 * invalid-date marker held in WidgetProviderBase.
 */
package hu.mivebex.eventcountdownwidget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils
{
	/**
	 * Returns 0 when this package has no drawable of that name, as Resources.getIdentifier does
	 * for a missing name.
	 */
	public static int getImageIdByName(final Context context, final String name)
	{
		return context.getResources().getIdentifier("drawable/" + name, null, context.getPackageName());
	}
	
	
	public static String getImageNameById(final Context context, final int id)
	{
		// Stays empty when the id is unknown, so callers get "" instead of an exception.
		String name = "";
		try
		{
			name = context.getResources().getResourceEntryName(id);
		}
		catch (final Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		return name;
	}
	

	public static int getLayoutIdByName(final Context context, final String name)
	{
		return context.getResources().getIdentifier("layout/" + name, null, context.getPackageName());
	}
	

	/**
	 * Result slots: 0 days, 1 hours, 2 minutes, 3 seconds, 4 milliseconds, 5 direction, 6 total
	 * hours, 7 whole weeks, 8 days beyond whole weeks; every part describes the absolute gap.
	 */
	public static long[] getTimeDifference(final Date dateOne, final Date dateTwo)
	{
		long[] tDiff = new long[9];
	
		final Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));

        long days = 0;
        long seconds = 0;
        cal.setTime(dateOne);
        long millis1 = cal.getTimeInMillis();
        cal.setTime(dateTwo);
        long millis2 = cal.getTimeInMillis();
        long diff = millis2 - millis1;
        // Direction is 1 when dateTwo is before dateOne and -1 when it is after; equal dates keep
        // the array's default 0.
        if (diff < 0)
        {
        	tDiff[5] = 1;
        	diff = Math.abs(millis2 - millis1);
        }
        else if (diff > 0)
        	tDiff[5] = -1;
        // Gaps under one TIME_SECOND become zero with direction 0, and every larger gap is raised
        // by one TIME_SECOND before it is split.
        if (diff < WidgetProviderBase.TIME_SECOND)
        {
        	tDiff[5] = 0;
        	diff = 0;
        }
        else
        	diff += WidgetProviderBase.TIME_SECOND;


        // Example: a gap of exactly nine days gives days 9, hours 0, total hours 216, weeks 1 and
        // extraDays 2.
        days= diff / (24 * 60 * 60 * 1000);
        diff %= 24 * 60 * 60 * 1000;

        long hours = diff/(60 * 60 * 1000);
        diff %= 60 * 60 * 1000;

        long minutes = diff/WidgetProviderBase.TIME_MINUTE;
        diff %= WidgetProviderBase.TIME_MINUTE;

        seconds =  diff / WidgetProviderBase.TIME_SECOND;
     
        long millis = diff % WidgetProviderBase.TIME_SECOND;
        tDiff[0] = days;
        tDiff[1] = hours;
        tDiff[2] = minutes;
        tDiff[3] = seconds;
        tDiff[4] = millis;
        
        tDiff[6] = hours + 24 * days;	//	hours (whole)
       
        final long weeks = days / 7;	//	weeks (whole)
        final long extraDays = days % 7;
      
      	tDiff[7] = weeks;
      	tDiff[8] = extraDays;
    
        return tDiff;
	}

	
	/**
	 * Any count of 1 or less, including 0 and negatives, takes the singular label; the three
	 * helpers below follow the same rule.
	 */
	public static String prefWeek(final long weeks, final Context context)
	{
		return (weeks <= 1 ? context.getString(R.string.week) : context.getString(R.string.weeks));
	}

	
	public static String prefDay(final long days, final Context context)
	{
		return (days <= 1 ? context.getString(R.string.day) : context.getString(R.string.days));
	}
	
	
	public static String prefHour(final long hours, final Context context)
	{
		return (hours <= 1 ? context.getString(R.string.hour) : context.getString(R.string.hours));
	}
	

	public static String prefMin(final long mins, final Context context)
	{
		return (mins <= 1 ? context.getString(R.string.min) : context.getString(R.string.mins));
	}
	
	
	/**
	 * A parse failure yields WidgetProviderBase.invalidDate rather than null, so callers compare
	 * against that marker.
	 */
	public static final Date strToDate(final String date)
	{
		try
		{
			return WidgetProviderBase.dateFormat.parse(date);
		}
		catch (final ParseException e)
		{
			return WidgetProviderBase.invalidDate;
		}
	}
	
	
	/**
	 * Right-aligns to the given width, then replaces every space, including spaces inside
	 * original; padLeft("7", 2, '0') gives "07", and a string already size long comes back
	 * unchanged.
	 */
	public static String padLeft(final String original, final int size, final char paddingChar) 
	{
	  final String r = String.format("%1$" + size + "s", original);
	  return r.replace(' ', paddingChar);
	}	
	
	
	public static String dateFormatByInt(final int year, final int month, final int day, final Context context)
	{		
		// Builds a dotted year.MM.dd string, so month 3 and day 5 become "03" and "05", for
		// dateFormatByString to parse with dateFormat2.
		return dateFormatByString(year + "." + padLeft(Integer.toString(month), 2, '0') + "." + 
				padLeft(Integer.toString(day), 2, '0'), context);		
	}

	
	public static String dateFormatByString(final String dateString, final Context context)
	{
		Date date = null;
	    final java.text.DateFormat formatter = WidgetProviderBase.dateFormat2;
	    try
		{
			date = formatter.parse(dateString);
		}
	    catch (final ParseException e)
		{
			e.printStackTrace();
			// Falls back to the unparsed input, so the caller still gets displayable text.
			return dateString;
		} 
		return dateFormatByDate(date, context);
	}
	

	public static String dateFormatByDate(final Date date, final Context context)
	{
		final java.text.DateFormat formatter = DateFormat.getDateFormat(context);
	  	return formatter.format(date);
	}

	
	public static String localeDateTime(final Date date, final Context context)
	{
		final java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(context);
		final java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}
	

	/**
	 * Shifts the instant by the gap between the two zones' offsets, adding DST where each zone
	 * observes it at the already shifted time; from raw +1h to raw +3h, neither in DST, the result
	 * is two hours later.
	 */
	public static Date offsetTimeZone(final Date inDate, final TimeZone tzIn, final TimeZone tzOut)
	{
		final Calendar cal = Calendar.getInstance();
		cal.setTimeZone(tzIn);
		cal.setTime(inDate);
		cal.add(Calendar.MILLISECOND, tzIn.getRawOffset() * -1);
		if (tzIn.inDaylightTime(cal.getTime()))
		{
			cal.add(Calendar.MILLISECOND, cal.getTimeZone().getDSTSavings() * -1);
		}
		cal.add(Calendar.MILLISECOND, tzOut.getRawOffset());
		if (tzOut.inDaylightTime(cal.getTime()))
		{
			cal.add(Calendar.MILLISECOND, tzOut.getDSTSavings());
		}
		return cal.getTime();
	}
	
	
	public static int getVersionCode(final Context context)
	{
		// Stays 0 if the package manager cannot find this app's own package.
		int appVersion = 0;
		try
		{
			final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionCode;
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return appVersion;
	}
}
