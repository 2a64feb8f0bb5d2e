package it.ixdevex.tiphone.status;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.fenvavia.ngn.a_2;

/**
 * Reads the app's remote configuration values. ApplicationConfigurationUpdater stores each fetched
 * "tiphone_" value in the default SharedPreferences under its unprefixed key, so a key that was
 * never stored gives back the caller's default.
 */
public class RemoteConfig {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(a_2.d());
    }

    public static String get(final String key, final String defValue) {
        return preferences().getString(key, defValue);
    }

    public static int get(final String key, final int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static boolean get(final String key, final boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void set(final String key, final String value) {
        preferences().edit().putString(key, value).apply();
    }
}
