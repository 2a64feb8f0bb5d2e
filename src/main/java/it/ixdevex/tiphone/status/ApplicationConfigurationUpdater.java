/*
 * Pulls values from Firebase Remote Config and copies them into two local stores: keys starting
 * "fenvavia_" go to the configurator obtained from TiEngine, and keys starting "tiphone_" go to
 * the default SharedPreferences. downloadRemoteConfiguration fetches the values. On success, its
 * callback activates them and calls updateConfiguration, which runs saveConfiguration, then
 * saveRemoteConfig once per store, and finally sends a local broadcast carrying an UpdateResult.
 * Configurator hides which store is being written, so one comparison loop serves both. The single
 * instance is built lazily through SingletonHolder, and its constructor registers the merged local
 * defaults with Remote Config.
 */
package it.ixdevex.tiphone.status;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import it.ixdevex.tiphone.ngn.TiEngine;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.c.c_2;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnLogger;

public class ApplicationConfigurationUpdater {

    private static final String TAG = ApplicationConfigurationUpdater.class.getCanonicalName();

    /**
     * Action of the local broadcast, built from the canonical class name. Receivers read the
     * UpdateResult extra under REMOTE_CONFIG_UPDATE_RESULT.
     */
    public static final String REMOTE_CONFIG_EVENT = TAG + ".REMOTE_CONFIG_EVENT";
    public static final String REMOTE_CONFIG_UPDATE_RESULT = "updateResult";

    /**
     * App preference key that receives a GMT timestamp in REMOTE_CONFIG_VERSION_FORMAT whenever a
     * save changes anything.
     */
    public static final String KEY_VERSION = "REMOTE_CONFIG_VERSION";

    private static final String REMOTE_CONFIG_VERSION_FORMAT = "yyyyMMddHHmm";

    /**
     * Sent as a Serializable extra. updateConfiguration sends only UPDATED or UNCHANGED, and a
     * failed fetch sends no broadcast.
     */
    public enum UpdateResult {
        UNCHANGED,
        UPDATED,
        ERROR_FILE_NOT_FOUND,
        ERROR_PARSING_FILE,
        ERROR_DOWNLOAD_FILE
     };

    /* Wraps either the ngn configuration or the app SharedPreferences behind a single API */
    public class Configurator {
        /**
         * At most one of ngnConfigurator and appConfigurator is set, chosen by the constructor's
         * instanceof test. If the argument is neither type, both stay null: every getter returns
         * false, 0 or "", puts do nothing, and commit returns false.
         */
        private c_2 ngnConfigurator;
        private SharedPreferences appConfigurator;
        /**
         * A single editor created from the SharedPreferences buffers every put until commit. Reads
         * go to the SharedPreferences itself, so they keep returning the committed values until
         * then.
         */
        private SharedPreferences.Editor appConfiguratorEditor;

        public Configurator(Object configurator) {
            this.ngnConfigurator = null;
            this.appConfigurator = null;
            this.appConfiguratorEditor = null;

            if (configurator instanceof c_2) {
                this.ngnConfigurator = (c_2)configurator;
            }
            else if (configurator instanceof SharedPreferences){
                this.appConfigurator = (SharedPreferences)configurator;
                this.appConfiguratorEditor = this.appConfigurator.edit();
            }
        }

        /**
         * Returns whatever the backing commit reports. For SharedPreferences, Editor.commit
         * returns true when the buffered changes were written.
         */
        public boolean commit() {
            boolean changed = false;

            if (this.ngnConfigurator != null) {
                changed = this.ngnConfigurator.commit();
            }
            else if (this.appConfigurator != null) {
                changed = this.appConfiguratorEditor.commit();
            }

            return changed;
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            boolean value = false;

            if (this.ngnConfigurator != null) {
                value = this.ngnConfigurator.getBoolean(key, defaultValue);
            }
            else if (this.appConfigurator != null) {
                value = this.appConfigurator.getBoolean(key, defaultValue);
            }

            return value;
        }

        public float getFloat(String key, float defaultValue) {
            float value = 0F;

            if (this.ngnConfigurator != null) {
                value = this.ngnConfigurator.getFloat(key, defaultValue);
            }
            else if (this.appConfigurator != null) {
                value = this.appConfigurator.getFloat(key, defaultValue);
            }

            return value;
        }

        public int getInt(String key, int defaultValue) {
            int value = 0;

            if (this.ngnConfigurator != null) {
                value = this.ngnConfigurator.getInt(key, defaultValue);
            }
            else if (this.appConfigurator != null) {
                value = this.appConfigurator.getInt(key, defaultValue);
            }

            return value;
        }

        /**
         * Translates a remote key into the local storage key, using NgnConfigurationEntry for a
         * c_2 backend and ApplicationConfiguration.KEY for SharedPreferences.
         */
        public String getSharedPrefKey(String key) {
            String sharedPrefKey = "";

            if (this.ngnConfigurator != null) {
                sharedPrefKey = NgnConfigurationEntry.getSharedPrefKey(key);
            }
            else if (this.appConfigurator != null) {
                sharedPrefKey = ApplicationConfiguration.KEY.getSharedPrefKey(key);
            }

            return sharedPrefKey;
        }

        public String getString(String key, String defaultValue) {
            String value = "";

            if (this.ngnConfigurator != null) {
                value = this.ngnConfigurator.getString(key, defaultValue);
            }
            else if (this.appConfigurator != null) {
                value = this.appConfigurator.getString(key, defaultValue);
            }

            return value;
        }

        public void putBoolean(String key, boolean value) {
            if (this.ngnConfigurator != null) {
                this.ngnConfigurator.putBoolean(key, value);
            }
            else if (this.appConfigurator != null) {
                this.appConfiguratorEditor.putBoolean(key, value);
            }
        }

        public void putFloat(String key, float value) {
            if (this.ngnConfigurator != null) {
                this.ngnConfigurator.putFloat(key, value);
            }
            else if (this.appConfigurator != null) {
                this.appConfiguratorEditor.putFloat(key, value);
            }
        }

        public void putInt(String key, int value) {
            if (this.ngnConfigurator != null) {
                this.ngnConfigurator.putInt(key, value);
            }
            else if (this.appConfigurator != null) {
                this.appConfiguratorEditor.putInt(key, value);
            }
        }

        public void putString(String key, String value) {
            if (this.ngnConfigurator != null) {
                this.ngnConfigurator.putString(key, value);
            }
            else if (this.appConfigurator != null) {
                this.appConfiguratorEditor.putString(key, value);
            }
        }

    }


    private static class SingletonHolder {
        /**
         * Built on the first getInstance call. Class initialization runs the private constructor
         * once, even when several threads call getInstance together.
         */
        private static final ApplicationConfigurationUpdater INSTANCE = new ApplicationConfigurationUpdater();
    }

    /**
     * Uses LocalBroadcastManager, so only receivers in this process that are registered for
     * REMOTE_CONFIG_EVENT get the result.
     */
    private void broadcastRemoteConfigEvent(ApplicationConfigurationUpdater.UpdateResult updateResult) {
        Intent intent = new Intent(REMOTE_CONFIG_EVENT);
        intent.putExtra(REMOTE_CONFIG_UPDATE_RESULT, updateResult);
        NgnLogger.logDebug(TAG, "RemoteConfigEvent sent, result: " + updateResult.name());
        LocalBroadcastManager.getInstance(a_2.d()).sendBroadcast(intent);
    }

    /**
     * Copies the ngn defaults first and then adds the app defaults with putAll, so on a duplicate
     * key the app default wins. The unmodifiable view is rebuilt on every call.
     */
    private Map<String, Object> getDefaultsMap() {
        Map<String, Object> defaultsMap = new HashMap<String, Object>(NgnConfigurationEntry.getDefaultsMap());
        defaultsMap.putAll(ApplicationConfiguration.KEY.getDefaultsMap());
        return Collections.unmodifiableMap(defaultsMap);
    }

    public static ApplicationConfigurationUpdater getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Both stores run through saveRemoteConfig before their results are combined, so one store's
     * outcome never skips the other.
     */
    private boolean saveConfiguration() {
        boolean overallResult = false;
        Configurator fenvaviaConfigurator = new Configurator(TiEngine.getInstance().b());
        Configurator appConfigurator = new Configurator(PreferenceManager.getDefaultSharedPreferences(a_2.d()));

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Set<String> keySetFenvavia = firebaseRemoteConfig.getKeysByPrefix("fenvavia_");
        Set<String> keySetApp = firebaseRemoteConfig.getKeysByPrefix("tiphone_");
        boolean result0 = saveRemoteConfig(fenvaviaConfigurator, keySetFenvavia);
        boolean result1 = saveRemoteConfig(appConfigurator, keySetApp);
        overallResult = result0 | result1;

        // The version stamp is written and committed to the app preferences as a separate commit,
        // only when at least one store changed. With the pattern yyyyMMddHHmm in GMT, it is a
        // 12-digit string from year through minute.
        if (overallResult) {
            SimpleDateFormat sdf = new SimpleDateFormat(REMOTE_CONFIG_VERSION_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String currentDateTime = sdf.format(new Date());
            appConfigurator.putString(KEY_VERSION, currentDateTime);
            appConfigurator.commit();
            NgnLogger.logDebug(TAG, "*** Configurazione aggiornata (version = " + currentDateTime + ") ***");
        } else {
            NgnLogger.logDebug(TAG, "*** Configurazione invariata ***");
        }

        return overallResult;
    }

    /**
     * Uses each remote key's local default as the type witness: a String, Integer, Float or
     * Boolean default picks the matching Remote Config getter, and a key with no default or
     * another type is skipped. The stored value, or the default when nothing is stored, is
     * compared with the remote value, and only keys that differ are written. For example, with an
     * Integer default of 5, nothing stored and a remote value of 7, getInt gives 5, which differs,
     * so putInt stores 7 and a change is recorded.
     */
    private boolean saveRemoteConfig(Configurator configurator, Set<String> remoteKeys) {
        Map<String, Object> defaultsMap = getDefaultsMap();
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        boolean somethingChanged = false;

        for (String key : remoteKeys) {
            Object defaultValue = defaultsMap.get(key);
            String sharedPrefKey = configurator.getSharedPrefKey(key);

            if (defaultValue instanceof String) {
                String newValue = firebaseRemoteConfig.getString(key);
                String oldValue = (String) defaultValue;
                if (configurator.getString(sharedPrefKey, oldValue).equals(newValue)) {
                    continue;
                }
                configurator.putString(sharedPrefKey, newValue);
                somethingChanged = true;
                // For the SharedPreferences backend, this re-read after putString still returns
                // the committed value, because the editor holds the new one until commit.
                NgnLogger.logDebug(TAG, "Updated string value for key: " + sharedPrefKey
                        + " oldValue=" + configurator.getString(sharedPrefKey, oldValue)
                        + " - newValue=" + newValue);
            }
            else if (defaultValue instanceof Integer) {
                // getLong is narrowed by the int cast to its low 32 bits, so a remote number
                // outside the int range wraps; for example, 4294967297 becomes 1.
                int newValue = (int) firebaseRemoteConfig.getLong(key);
                int oldValue = (int) defaultValue;
                if (configurator.getInt(sharedPrefKey, oldValue) == newValue) {
                    continue;
                }
                configurator.putInt(sharedPrefKey, newValue);
                somethingChanged = true;
                NgnLogger.logDebug(TAG, "Updated integer value for key: " + sharedPrefKey
                        + " oldValue=" + configurator.getInt(sharedPrefKey, oldValue)
                        + " - newValue=" + newValue);
            }
            else if (defaultValue instanceof Float) {
                // getDouble is narrowed to float and compared with ==, so a remote value that
                // rounds to the stored float counts as unchanged.
                float newValue = (float) firebaseRemoteConfig.getDouble(key);
                float oldValue = (float) defaultValue;
                if (configurator.getFloat(sharedPrefKey, oldValue) == newValue) {
                    continue;
                }
                configurator.putFloat(sharedPrefKey, newValue);
                somethingChanged = true;
                NgnLogger.logDebug(TAG, "Updated float value for key: " + sharedPrefKey
                        + " oldValue=" + configurator.getFloat(sharedPrefKey, oldValue)
                        + " - newValue=" + newValue);
            }
            else if (defaultValue instanceof Boolean) {
                boolean newValue = firebaseRemoteConfig.getBoolean(key);
                boolean oldValue = (boolean) defaultValue;
                if (configurator.getBoolean(sharedPrefKey, oldValue) == newValue) {
                    continue;
                }
                configurator.putBoolean(sharedPrefKey, newValue);
                somethingChanged = true;
                NgnLogger.logDebug(TAG, "Updated boolean value for key: " + sharedPrefKey
                        + " oldValue=" + configurator.getBoolean(sharedPrefKey, oldValue)
                        + " - newValue=" + newValue);
            }
        }

        // commit runs only when some key changed, because && stops at false. A commit that reports
        // false also makes this return false.
        return (somethingChanged && configurator.commit()) || false;
    }

    private void updateConfiguration() {
        boolean somethingChanged = false;

        NgnLogger.logDebug(TAG, "Aggiornamento configurazione remota");
        somethingChanged = saveConfiguration();

        if (somethingChanged) {
            broadcastRemoteConfigEvent(UpdateResult.UPDATED);
        } else {
            broadcastRemoteConfigEvent(UpdateResult.UNCHANGED);
        }
    }

    public void downloadRemoteConfiguration() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // The constructor turns developer mode off, so fetch receives this preference-derived
        // expiration rather than 0.
        long expirationDuration = ApplicationConfiguration.Preferences.getRemoteConfigCacheExpiration();
        NgnLogger.logDebug(TAG, "downloadRemoteConfiguration: cache expiration (prod)=" + expirationDuration);

        // In developer mode the cache is bypassed
        firebaseRemoteConfig.fetch(firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : expirationDuration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                       @Override
                       public void onComplete(Task<Void> task1) {
                           // activateFetched must run before updateConfiguration, because the
                           // Remote Config getters read only activated values. On failure, the
                           // exception is only logged and no broadcast is sent.
                           if (task1.isSuccessful()) {
                               NgnLogger.logDebug(TAG, "FirebaseRemoteConfiguration: Fetch Succeeded");
                               firebaseRemoteConfig.activateFetched();
                               updateConfiguration();

                           } else {
                               NgnLogger.logDebug(TAG, "FirebaseRemoteConfiguration: Fetch Failed");
                               NgnLogger.logException(TAG, task1.getException());
                           }
                       }
                   }
                );
    }

    /**
     * Settings and defaults are applied here, once, before any fetch. setDefaults makes the Remote
     * Config getters return the local default for keys the server did not send.
     */
    private ApplicationConfigurationUpdater() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        configBuilder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings configSettings = configBuilder.build();

        firebaseRemoteConfig.setConfigSettings(configSettings);
        NgnLogger.logDebug(TAG, "Set FirebaseRemoteConfig Defaults");
        firebaseRemoteConfig.setDefaults(getDefaultsMap());
    }
}
