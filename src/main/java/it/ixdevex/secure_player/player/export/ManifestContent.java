/*
 * Keeps manifest values as process-wide static strings shared by every caller, stored as given and
 * parsed to numbers only when read.
 */
package it.ixdevex.secure_player.player.export;

import android.text.TextUtils;

public class ManifestContent {
	private static final String TAG   	 = "ManifestContent";
	private static String remoteHostIP 			= "";
	private static String minBitrate  			= "";
	private static String maxBitrate  			= "";
	private static String duration  			= "";
	
	public static void clearData() {
		remoteHostIP = "";
		minBitrate   = "";
		maxBitrate   = "";
		duration     = ""; 
	}
	
	/**
	 * A parse failure returns -1, which also covers the empty string left by clearData or by a
	 * value never set; both "" and "12s" give -1.
	 */
	public static long getDuration() {
		long retVal;
		try {
		retVal = Long.valueOf(duration).longValue();
			} catch (NumberFormatException e) {
				retVal = -1;
			}
		return retVal;
	}

	/**
	 * Uses the same parse rule as getDuration but as an int, so values beyond the int range also
	 * yield -1.
	 */
	public static int getMaxBitrate() {
		int retVal;
		try {
	    	retVal = Integer.valueOf(maxBitrate).intValue();
		} catch (NumberFormatException e) {
			retVal = -1;
		}
		return retVal;
	}

	public static int getMinBitrate() {
		int retVal;
		try {
	    	retVal = Integer.valueOf(minBitrate).intValue();
		} catch (NumberFormatException e) {
			retVal = -1;
		}
		return retVal;
	}

	
	public static String getRemoteHostIP() {
		return remoteHostIP;
	}
	
	
	
	/**
	 * Null or empty input is ignored and the previous value kept, so only clearData can reset a
	 * field to empty.
	 */
	public static void setDuration(String duration) {
		if(!TextUtils.isEmpty(duration))
			ManifestContent.duration = duration;
	}
	public static void setMaxBitrate(String maxBitrate) {
		if(!TextUtils.isEmpty(maxBitrate))
			ManifestContent.maxBitrate = maxBitrate;
	}
	public static void setMinBitrate(String minBitrate) {
		if(!TextUtils.isEmpty(minBitrate))
			ManifestContent.minBitrate = minBitrate;
	}
	public static void setRemoteHostIP(String remoteHostIP) {
		if(!TextUtils.isEmpty(remoteHostIP))
			ManifestContent.remoteHostIP = remoteHostIP;
	}
	
	
}
