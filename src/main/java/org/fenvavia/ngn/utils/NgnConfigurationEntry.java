package org.fenvavia.ngn.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.fenvavia.ngn.NgnDefaultConfig;

/**
 * The engine configuration's keys and defaults. Each key is stored under its own name in the
 * SharedPreferences file {@link #SHARED_PREF_NAME}. The TI_* keys can be set by remote config
 * under the name with {@link #FIREBASE_REMOTE_CONFIG_PREFIX}; their defaults are the fields of
 * the same name in {@link NgnDefaultConfig}.
 */
public class NgnConfigurationEntry {
    private static final String TAG = NgnConfigurationEntry.class.getCanonicalName();

    /** The SharedPreferences file of the engine's configuration store. */
    public static final String SHARED_PREF_NAME = "NgnConfiguration";

    public static final String FIREBASE_REMOTE_CONFIG_PREFIX = "fenvavia_";

    public static final String GENERAL_AEC = "GENERAL_AEC";
    public static final String GENERAL_APP_ID = "GENERAL_APP_ID";
    public static final String GENERAL_ENUM_DOMAIN = "GENERAL_ENUM_DOMAIN";

    public static final String IDENTITY_DISPLAY_NAME = "IDENTITY_DISPLAY_NAME";
    public static final String IDENTITY_IMPI = "IDENTITY_IMPI";
    public static final String IDENTITY_IMPU = "IDENTITY_IMPU";
    public static final String IDENTITY_PASSWORD = "IDENTITY_PASSWORD";

    public static final String MEDIA_AUDIO_CONSUMER_ATTENUATION = "MEDIA_AUDIO_CONSUMER_ATTENUATION";
    public static final String MEDIA_AUDIO_CONSUMER_GAIN = "MEDIA_AUDIO_CONSUMER_GAIN";
    public static final String MEDIA_AUDIO_PRODUCER_GAIN = "MEDIA_AUDIO_PRODUCER_GAIN";
    public static final String MEDIA_CODECS = "MEDIA_CODECS";

    public static final String NETWORK_PCSCF_HOST = "NETWORK_PCSCF_HOST";
    public static final String NETWORK_PCSCF_PORT = "NETWORK_PCSCF_PORT";
    public static final String NETWORK_REALM = "NETWORK_REALM";
    public static final String NETWORK_TRANSPORT = "NETWORK_TRANSPORT";
    public static final String NETWORK_USE_3G = "NETWORK_USE_3G";
    public static final String NETWORK_USE_WIFI = "NETWORK_USE_WIFI";

    public static final String USER_AGENT_HEADER = "USER_AGENT_HEADER";

    public static final String TI_ALARM_MANAGER_HELPER_TIMEOUT_THRS = "TI_ALARM_MANAGER_HELPER_TIMEOUT_THRS";
    public static final String TI_ENABLE_ALARM_MANAGER_HELPER = "TI_ENABLE_ALARM_MANAGER_HELPER";
    public static final String TI_DEVICE_NAME = "TI_DEVICE_NAME";
    public static final String TI_SIP_BLOCK_CALL_CODE = "TI_SIP_BLOCK_CALL_CODE";
    public static final String TI_SIP_BLOCK_CALL_REASON = "TI_SIP_BLOCK_CALL_REASON";
    public static final String TI_SIP_BLOCK_CALL_WARN_HEADER = "TI_SIP_BLOCK_CALL_WARN_HEADER";
    public static final String TI_SIP_BLOCK_CALL_WARN_VALUE = "TI_SIP_BLOCK_CALL_WARN_VALUE";
    public static final String TI_SIP_BUSY_CODE = "TI_SIP_BUSY_CODE";
    public static final String TI_SIP_BUSY_REASON = "TI_SIP_BUSY_REASON";
    public static final String TI_SIP_UNAVAILABLE_CODE = "TI_SIP_UNAVAILABLE_CODE";
    public static final String TI_SIP_UNAVAILABLE_REASON = "TI_SIP_UNAVAILABLE_REASON";

    /** Default values, not keys. */
    public static final String DEFAULT_USER_AGENT_HEADER = "Example_Phone";
    public static final String DEFAULT_IDENTITY_PASSWORD = "";

    /**
     * The remote config defaults: every public static field of NgnDefaultConfig, under its name
     * with the prefix, e.g. "fenvavia_TI_SIP_BUSY_CODE". Primitive defaults come back boxed.
     */
    public static Map<String, Object> getDefaultsMap() {
        Map<String, Object> mapDefaults = new HashMap<>();
        for (Field f : NgnDefaultConfig.class.getDeclaredFields()) {
            int modifiers = f.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                try {
                    mapDefaults.put(FIREBASE_REMOTE_CONFIG_PREFIX + f.getName(), f.get(null));
                } catch (IllegalAccessException e) {
                    NgnLogger.logException(TAG, e);
                }
            }
        }
        return Collections.unmodifiableMap(mapDefaults);
    }

    /** The store key of a remote config name: the name without the prefix. */
    public static String getSharedPrefKey(final String key) {
        return key.replace(FIREBASE_REMOTE_CONFIG_PREFIX, "");
    }
}
