/*
 * Formats the current time and parses date text, using one shared format pattern of four-digit
 * year, month and day, then 24-hour time to the second.
 */
package org.fenvavia.ngn.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {
	public final static String TAG = DateUtils2.class.getCanonicalName();
	
	final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String now() {
		Calendar cal = Calendar.getInstance();
		return DateUtils2.dateFormat.format(cal.getTime());
	}
	
	/**
	 * A null format falls back to the shared pattern. Null or empty text and text that fails to
	 * parse both return the current time rather than null, and a parse failure is also logged.
	 */
	public static Date parseDate(String text, DateFormat df){
		if(!StringUtils.isEmpty(text)){
			try {
				if(df == null){
					df = DateUtils2.dateFormat;
				}
				return df.parse(text);
			} catch (final ParseException e) {
				NgnLogger.logException(TAG, e);
			}
		}
		return new Date();
	}
}
