/*
 * Sends logged exceptions to Crashlytics. The tag, level and message methods accept arguments, but
 * their bodies are empty, so calls to them have no visible effect.
 */
package org.fenvavia.ngn.utils;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class NgnLogger {

    static final private String TAG = NgnLogger.class.getCanonicalName();

    static String LOG_FILE_NAME = "TELEFONO_Log.txt";
    static File logFile = null;
    static FileWriter fileWriter = null;
    static BufferedWriter bufferedWriter = null;

    public static void logException(String tag, Exception e){
        // The tag is not passed on; only the exception reaches Crashlytics.
        Crashlytics.logException(e);
    }

    public static void logLevel(String TAG, LevelType level, String sMsg) {
    }

    public static void logDebug(String TAG, String sMsg) {
    }

    public static void logVerbose(String TAG, String sMsg) {
    }

    public static void logInfo(String TAG, String sMsg) {
    }

    public static void logError(String TAG, String sMsg) {
    }

    public static void logWarning(String TAG, String sMsg) {
    }

    public static void logTrace(String TAG, String sMsg) {
    }

    /**
     * Severity labels whose toString returns the text given to the constructor, so MEDIUM prints
     * "MEDIUM".
     */
    public enum LevelType {

        NONE ("NONE"),
        LOW ("LOW"),
        MEDIUM ("MEDIUM"),
        HIGH ("HIGH");

        private final String label;

        private LevelType(String _label) {
            this.label = _label;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }
}
