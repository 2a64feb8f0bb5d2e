package it.ixdevex.secure_player.metrics_core.export;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MetricsKitUtilities {

	/**
	 * The current time in UTC, in the format the agent uses for dates (see
	 * MetricsKit.getConfigTimeToExpire), e.g. 2024-05-01T10:15:30.123Z.
	 */
	public static String getTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date());
	}
}
