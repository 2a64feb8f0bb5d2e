package it.ixdevex.tiphone.utils;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Startup hook run by TelefonoDiCasa.onCreate once the engine and crash reporting are set up.
 */
public class LaunchHelper {
    private static final String TAG = LaunchHelper.class.getCanonicalName();
    private static boolean initialized = false;

    /**
     * Runs once per process; later calls do nothing.
     */
    public static synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            NgnLogger.logDebug(TAG, "initialize()");
        }
    }
}
