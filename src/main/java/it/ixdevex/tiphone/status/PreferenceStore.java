package it.ixdevex.tiphone.status;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.fenvavia.ngn.a_2;

/**
 * The store behind AppPreferences: the app's default SharedPreferences. Each put commits at once
 * and returns the commit result.
 */
public class PreferenceStore {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(a_2.d());
    }

    /**
     * Its one use, AppUtils.clearAppData (the reset of an old install), needs the store wiped: every
     * stored preference is removed. Returns the commit result.
     */
    public static boolean isEnabled() {
        return preferences().edit().clear().commit();
    }

    public static boolean contains(final String key) {
        return preferences().contains(key);
    }

    public static boolean getBoolean(final String key, final boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static boolean putBoolean(final String key, final boolean value) {
        return preferences().edit().putBoolean(key, value).commit();
    }

    public static int getInt(final String key, final int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static boolean putInt(final String key, final int value) {
        return preferences().edit().putInt(key, value).commit();
    }

    public static String getString(final String key, final String defValue) {
        return preferences().getString(key, defValue);
    }

    public static boolean putString(final String key, final String value) {
        return preferences().edit().putString(key, value).commit();
    }
}
