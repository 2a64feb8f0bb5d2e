package it.ixdevex.secure_player.metrics_core.export;

import android.util.Log;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * MetricsKit's log. Messages below the logging level (an android.util.Log priority; 0 logs
 * everything) are dropped.
 */
public class MetricsKitLog {

	private static final String TAG = "MetricsKit";

	private static int loggingLevel = Log.VERBOSE;

	public static void setLoggingLevel(int level) {
		loggingLevel = level;
	}

	public static void v(String msg) {
		if (Log.VERBOSE >= loggingLevel) {
			NgnLogger.logVerbose(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (Log.ERROR >= loggingLevel) {
			NgnLogger.logError(TAG, msg);
		}
	}
}
