package org.fenvavia.ngn.c;

import android.content.Context;
import android.content.SharedPreferences;

import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.a_2;

/**
 * The engine's configuration store, kept in the SharedPreferences file
 * {@link NgnConfigurationEntry#SHARED_PREF_NAME}. put* calls are batched until {@link #commit()}.
 */
public class c_2 {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private synchronized SharedPreferences prefs() {
        if (preferences == null) {
            preferences = a_2.d().getSharedPreferences(NgnConfigurationEntry.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs().edit();
        }
        return editor;
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        edit().putString(key, value);
        return true;
    }

    public boolean putInt(String key, int value) {
        edit().putInt(key, value);
        return true;
    }

    public boolean putFloat(String key, float value) {
        edit().putFloat(key, value);
        return true;
    }

    public boolean putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return true;
    }

    public synchronized boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }
}
