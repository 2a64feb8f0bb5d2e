/*
 * Null-tolerant string helpers: emptiness checks, optional-case comparisons, stripping a
 * surrounding marker, and number parsing that falls back to a default.
 */
package org.fenvavia.ngn.utils;

public class StringUtils {
	private final static String TAG = StringUtils.class.getCanonicalName();

	/**
	 * Only null and zero length count as empty; " " does not.
	 */
	public static boolean isEmpty(final String text)
	{
		return text == null || "".equals(text);
	}
	
	/**
	 * Two nulls match, and exactly one null does not. The ignore-case path lowercases with the
	 * default locale.
	 */
	public static boolean startsWithOption(String text, String prefix, boolean ignoreCase){
		if(text == null || prefix == null){
			return (text == null && prefix == null);
		}
		else{
			if(ignoreCase){
				return text.toLowerCase().startsWith(prefix.toLowerCase());				
			}
			else{
				return text.startsWith(prefix);
			}
		}
	}
	
	public static boolean equalsOption(String text, String other, boolean ignoreCase){
		if(text == null || other == null){
			return (text == null && other == null);
		}
		else{
			if(ignoreCase){
				return text.equalsIgnoreCase(other);				
			}
			else{
				return text.equals(other);
			}
		}
	}
	
	/**
	 * For text "\"ab\"" and surrounding "\"", the length 4 is at least 2, so the result is "ab".
	 * For text "\"", the length 1 is under 2, so it comes back unchanged, because one character
	 * cannot serve as both ends.
	 */
	public static String removeSurrounding(String text, String surrounding){
		if(isEmpty(text) || isEmpty(surrounding)){
			return text;
		}
		else{
			if(text.length() >= 2 * surrounding.length() && text.startsWith(surrounding) && text.endsWith(surrounding)){
				return text.substring(surrounding.length(), text.length()-surrounding.length());
			}
			else{
				return text;
			}
		}
	}
	
	/**
	 * Empty text returns the default without logging. Text such as "12a", or a value past the long
	 * range, throws NumberFormatException, which is logged before the default is returned.
	 */
	public static long parseLongOrDefault(String text, long defaultValue){
		try{
			if(isEmpty(text)){
				return defaultValue;
			}
			else{
				return Long.parseLong(text);
			}
		}
		catch(final NumberFormatException e){
			NgnLogger.logException(TAG, e);
		}
		return defaultValue;
	}
	
	public static int parseIntOrDefault(String text, int defaultValue){
		try{
			if(isEmpty(text)){
				return defaultValue;
			}
			else{
				return Integer.parseInt(text);
			}
		}
		catch(final NumberFormatException e){
			NgnLogger.logException(TAG, e);
		}
		return defaultValue;
	}
	
	public static String emptyText()
	{
		return "";
	}
	
	/**
	 * Returns the placeholder text "(null)", not a null reference.
	 */
	public static String nullText()
	{
		return "(null)";		
	}
}
