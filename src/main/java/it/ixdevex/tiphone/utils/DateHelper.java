/*
 * Static date helpers: one formats with a given pattern, one gives a day-level relative phrase
 * followed by the clock time, and two write and read UTC timestamps in an ISO-8601-style pattern.
 * Each method builds its own SimpleDateFormat, because that class is not thread-safe and must not
 * be shared between callers.
 */
package it.ixdevex.tiphone.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper extends org.fenvavia.ngn.utils.DateUtils2 {

	final static DateFormat shortDateFormat = DateFormat.getInstance();
	final static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
	final static DateFormat timeFormat = DateFormat.getTimeInstance();

	/**
	 * Uses the default locale; an invalid pattern throws IllegalArgumentException.
	 */
	public static String format2(Date date, String dateFormatStr){
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
		return sdf.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getRelativeTime(Date time) {
		Date now = new Date();

		// With DAY_IN_MILLIS as the minimum resolution, the phrase counts whole days, such as
		// "Yesterday" or "2 days ago", and ignores hours. The time is then appended, for example
		// "Yesterday 14:05".
		CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(
				time.getTime(),
				now.getTime(),
				DateUtils.DAY_IN_MILLIS);

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

		return String.format("%s %s", relativeTime.toString(), sdf.format(time));

	}


	public static String formatUtc(Date date){
		// Format a Date as a UTC string
		TimeZone tz = TimeZone.getTimeZone("UTC");
		// The zone is set to UTC before formatting, so the output does not depend on the device
		// zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
		df.setTimeZone(tz);
		String nowAsISO = df.format(date);
		
		return nowAsISO;
	}
	
	public static Date parseUtc(String date) throws ParseException{
		// Parse a UTC string into a Date, epoch if empty
		Date res = new Date(0);
		TimeZone tz = TimeZone.getTimeZone("UTC");
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
		df.setTimeZone(tz);
		// A null or empty string returns the epoch Date(0) instead of failing, while a malformed
		// string throws ParseException.
		if (!TextUtils.isEmpty(date)) {
			res = df.parse(date);
		}
		
		return res;
	}
}
