/*
 * Supplies the app's runtime settings: each setting has a key name in KEY, a compiled-in fallback
 * in KEY.DEFAULT under the same field name, and a getter in Preferences that passes the bare name
 * and that fallback to RemoteConfig.get. KEY.getDefaultsMap uses reflection to pair every private
 * key, with its prefix added, with its DEFAULT value, and returns the pairs as a read-only map.
 * Service URLs, credential literals and voicemail server details are kept in the form that
 * CryptoUtils.decrypt takes, and the methods that decrypt them pass its six checked exceptions on
 * to their callers. Some getters derive their result instead of returning it as read, by splitting
 * comma lists or comparing dates. Status saves and loads the last dialed number through the same
 * RemoteConfig get and set calls.
 */
package it.ixdevex.tiphone.status;

import it.ixdevex.secure_player.metrics_core.export.MetricsKit;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AppVersionManager;
import it.ixdevex.tiphone.ui.views.SegreteriaBanner;
import it.ixdevex.tiphone.utils.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.SecurityKeyException;
import org.fenvavia.ngn.utils.CryptoUtils;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Everything here is static, and the nested KEY, Preferences and Status classes split the work
 * into key names, read access and saved user state. The outer class itself holds the
 * decrypt-backed URL helpers, the credential literals, the date pattern and the log tag.
 */
public class ApplicationConfiguration {

    /**
     * Date pattern for CALLERS_BLOCKING_SERVICE_EXPIRE_DATE. The quoted 'T' and 'Z' match only
     * those literal characters, so the trailing Z has no time-zone meaning, and a parse uses
     * whatever zone its SimpleDateFormat has. The default "2029-06-30T23:59:59Z" fits this pattern
     * exactly.
     */
    private static final String EXPIRATION_DATE_FORMAT="yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Log tag used by every NgnLogger call in this file, including the calls made from the nested
     * classes.
     */
    private static final String TAG = ApplicationConfiguration.class.getCanonicalName();

    // Plain URLs are returned as they are, anything else is decrypted first
    private static String DEFAULT_PLAYSTORE_APP_URL() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        // This literal does not begin with "http", so the decrypt branch below is taken. Nothing
        // caches the result, so decryption runs again on every call.
        final String cryptedUrl = "NTk0MEI5NzgzMUE0QThENkQ1MUNCMDM2MEU1MTZBNDc4Q0EyRTc4NjBCQTg2OTZGMDM4MDY1MUQwNjFGRkJEMzE0QTA3MTcxQUY5RkFDRjMyNTMzQzBERDUxMjFDN0U1NDk0QTMxNkVDRkMyNEJDQ0VGOUNEOERBRTM1RTI1MkYxMEE2RDQ2NTlFOUU1RkZCQzMyRDBBOTYyRkJEOUU5Mg==";
        // A value starting with "http" bypasses CryptoUtils.decrypt entirely, and its checked exceptions
        // propagate to the caller.
        return cryptedUrl.startsWith("http")? cryptedUrl : CryptoUtils.decrypt(cryptedUrl, true);
    }

    private static String DEFAULT_METRICS_CONFIG_FILE_URL() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        final String cryptedUrl = "MUE4MTRFN0ZFMTYwQkVGQjVDRTVCOTQwN0UxRjUyQTg2NDQ3Qjc3REM4NEJCMjQ4MjJFNTQ0NTk4MDJFQzY1MDRBQTQzODM4QkJBOTZEOTI3NTU5NDgwNUYxRkYwNEIzNEIzRkVEMjE2MDczRDIzMzlEMzM2NEFGODI1NzcyNkU=";
        // Same rule as DEFAULT_PLAYSTORE_APP_URL: only a value that does not start with "http"
        // goes through CryptoUtils.decrypt.
        return cryptedUrl.startsWith("http")? cryptedUrl : CryptoUtils.decrypt(cryptedUrl, true);
    }
    /**
     * Plain constant that is used as is. It has no KEY entry and no DEFAULT field, so it cannot be
     * changed through RemoteConfig.
     */
    public static final String URL_PDF_WIFI_5GHZ="http://links.example/telefono-rete-wifi";

    /**
     * Returns the REGMAN base URI. The literal is decrypted again on each call because nothing
     * keeps the result, and callers must handle all six checked exceptions that the decrypt path
     * declares.
     */
    public static String REGMAN_BASE_URI()  throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        final String cryptedUrl = "NjA4MEQ5Mzk4QTQ1NkJGMjU2MDBENjQ3RTM0MTlDQkU0ODgzOTQwQUE0QUI4NDlDMTYyRDRBRTM4MTZEMDkzRjMxRjU3REY5ODA3QUFBRjk5RDMxMTFFRkFERjIyRkE5REZFMzJEMDE4QUQzQzJDRDc5RUU5NTk4NkU3Qjc1NjAwNTRBQjY3QjM1MTczRDU2RURFM0FCQTgzQzNGOEFERg==";
        return cryptedUrl.startsWith("http")? cryptedUrl : CryptoUtils.decrypt(cryptedUrl, true);
    }

    /**
     * Its literal is character-for-character the same as the one in REGMAN_BASE_URI, so both
     * methods give CryptoUtils.decrypt the same input. Changing one base address therefore means
     * editing both literals.
     */
    public static String CONFIG_BASE_URI() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        final String cryptedUrl = "NjA4MEQ5Mzk4QTQ1NkJGMjU2MDBENjQ3RTM0MTlDQkU0ODgzOTQwQUE0QUI4NDlDMTYyRDRBRTM4MTZEMDkzRjMxRjU3REY5ODA3QUFBRjk5RDMxMTFFRkFERjIyRkE5REZFMzJEMDE4QUQzQzJDRDc5RUU5NTk4NkU3Qjc1NjAwNTRBQjY3QjM1MTczRDU2RURFM0FCQTgzQzNGOEFERg==";
        return cryptedUrl.startsWith("http")? cryptedUrl : CryptoUtils.decrypt(cryptedUrl, true);
    }

    /**
     * These two are held in the same form as the other literals that go through CryptoUtils.decrypt.
     * REGMAN_CREDENTIAL is the shown method that applies that call to them.
     */
    public static final String REGMAN_USERNAME="QTE1MTg5NUMwNUVFMDQ0NjcxMjNFMDg2RTE5RkFERjI0NjFEN0FFNDhFMjVGRDQ3M0UxRTNEQUVFRUQ1NDQ0MQ==";
    public static final String REGMAN_PASSWORD="MzE4OEJ1MfS4DCQPQRNNAiN0OvlLLtxBKqNRRPDcBzL5EsUFAQgZYbUHIphJQUCSQMGdWyNDHNHGPJuZEtTdReU2UOO0LOU1JGSqBDHUVGrbPGDID2UEXDSUAGG3VTDj";

    /**
     * Always passes src through CryptoUtils.decrypt, without the "http" check used by the URL methods.
     */
    public static String REGMAN_CREDENTIAL(final String src) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
        return CryptoUtils.decrypt(src, true);
    }

    /**
     * Reads the bare name "REMOTE_CONFIG_VERSION". That name has no KEY constant, carries no
     * prefix and has no entry in getDefaultsMap. The literal "0" is the fallback handed to
     * RemoteConfig.get.
     */
    public static String getVersion() {
        return RemoteConfig.get("REMOTE_CONFIG_VERSION", "0");
    }

    /**
     * Private constructor, so nothing outside this class can create an instance of this static
     * holder.
     */
    private ApplicationConfiguration() {
    }

    /**
     * The key names are the private static String fields below, and each field's value equals its
     * own name. getDefaultsMap depends on this: it uses the field value to build the remote name
     * and the field name to look up the DEFAULT, so the two must stay equal whenever a key is
     * added.
     */
    public static class KEY {
        /**
         * This field is public, so getDefaultsMap skips it, since it takes only private fields.
         * getRemoteConfigName adds this prefix to each key, and getSharedPrefKey removes it again.
         */
        public static final String FIREBASE_REMOTE_CONFIG_PREFIX = "tiphone_";
        /**
         * Adding a setting takes three steps: a private String here, a DEFAULT field with the same
         * name, and a Preferences getter. If the DEFAULT field is missing, getDefaultsMap still
         * adds the key, but with a null value.
         */
        private static String OTP_SMS_SENDER_NUMBERS_LIST = "OTP_SMS_SENDER_NUMBERS_LIST";
        private static String OTP_SMS_BODY_SUBSTRING_PROVISIONING = "OTP_SMS_BODY_SUBSTRING_PROVISIONING";
        private static String OTP_SMS_BODY_SUBSTRING_ADMIN = "OTP_SMS_BODY_SUBSTRING_ADMIN";
        private static String METRICS_ENABLED = "METRICS_ENABLED";
        private static String METRICS_CONFIG_JSON = "METRICS_CONFIG_JSON";
        private static String METRICS_CONFIG_URL = "METRICS_CONFIG_URL";
        private static String PLAYSTORE_APP_URL = "PLAYSTORE_APP_URL";
        private static String JB_QUEUE_MONITOR_PKTS_THRESHOLD = "JB_QUEUE_MONITOR_PKTS_THRESHOLD";
        private static String JB_QUEUE_MONITOR_INTERVAL_MS = "JB_QUEUE_MONITOR_INTERVAL_MS";
        private static String SOCKET_TIMEOUT_MS = "SOCKET_TIMEOUT_MS";
        private static String SOCKET_TIMEOUT_REGMAN_MS = "SOCKET_TIMEOUT_REGMAN_MS";
        private static String MAX_NUM_ACCOUNTS = "MAX_NUM_ACCOUNTS";
        private static String VALIDATION_ASSOCIATION_INTERVAL_MINS = "VALIDATION_ASSOCIATION_INTERVAL_MINS";
        private static String ACTIVATE_ASSOCIATION_EXPIRE_MINS= "ACTIVATE_ASSOCIATION_EXPIRE_MINS";
        private static String VALIDATION_ASSOCIATION_ALARM_SEC = "VALIDATION_ASSOCIATION_ALARM_SEC";
        private static String TIMER_CHECK_CRYPT_WIFI = "TIMER_CHECK_CRYPT_WIFI";
        private static String MAX_REPEAT_CHECK_CRYPT_WIFI = "MAX_REPEAT_CHECK_CRYPT_WIFI";
        private static String AVAILABLE_APP_VERSION = "AVAILABLE_APP_VERSION";
        private static String AVAILABLE_APP_MINSDK = "AVAILABLE_APP_MINSDK";
        private static String VOICEMAIL_SERVER_ADDRESS = "VOICEMAIL_SERVER_ADDRESS";
        private static String VOICEMAIL_SERVER_USERNAME = "VOICEMAIL_SERVER_USERNAME";
        private static String VOICEMAIL_SERVER_PASSWORD = "VOICEMAIL_SERVER_PASSWORD";
        private static String VOICEMAIL_STATUS_CHECK_DELAY_AFTER_REGISTRATION_OK = "VOICEMAIL_STATUS_CHECK_DELAY_AFTER_REGISTRATION_OK";
        private static String VOICEMAIL_STATUS_CHECK_DELAY_AFTER_MESSAGE_LISTENED = "VOICEMAIL_STATUS_CHECK_DELAY_AFTER_MESSAGE_LISTENED";
        private static String VOICEMAIL_STATUS_CHECK_DELAY_AFTER_INCOMING_CALL_ENDED = "VOICEMAIL_STATUS_CHECK_DELAY_AFTER_INCOMING_CALL_ENDED";
        private static String VOICEMAIL_BANNER_NO_STC_IMG_URL = "VOICEMAIL_BANNER_NO_STC_IMG_URL";
        private static String VOICEMAIL_BANNER_STC_NO_PROMO_IMG_URL = "VOICEMAIL_BANNER_STC_NO_PROMO_IMG_URL";
        private static String VOICEMAIL_BANNER_STC_PROMO_IMG_URL = "VOICEMAIL_BANNER_STC_PROMO_IMG_URL";
        private static String RATING_CALL_COUNTER_THRESHOLD = "RATING_CALL_COUNTER_THRESHOLD";
        private static String RATING_FEEDBACK_EMAIL = "RATING_FEEDBACK_EMAIL";
        private static String RATING_FEEDBACK_EMAIL_SUBJECT = "RATING_FEEDBACK_EMAIL_SUBJECT";
        private static String RATING_FEEDBACK_EMAIL_TEXT = "RATING_FEEDBACK_EMAIL_TEXT";
        private static String VOICEMAIL_PURCHASE_URI_CONSUMER = "VOICEMAIL_PURCHASE_URI_CONSUMER";
        private static String VOICEMAIL_PURCHASE_URI_BUSINESS = "VOICEMAIL_PURCHASE_URI_BUSINESS";
        private static String VOICEMAIL_UPDATE_PROMO_DATES_DAYS_THRESHOLD = "VOICEMAIL_UPDATE_PROMO_DATES_DAYS_THRESHOLD";
        private static String AUDIO_CODECS = "AUDIO_CODECS";
        private static String REQUIRE_EGL_INIT_MODELS = "REQUIRE_EGL_INIT_MODELS";
        private static String ENABLE_WIFI_ENCRYPTION_CHECK = "ENABLE_WIFI_ENCRYPTION_CHECK";
        private static String CALLERS_BLOCKING_SERVICE_EXPIRE_DATE = "CALLERS_BLOCKING_SERVICE_EXPIRE_DATE";
        private static String SHOW_VOIP_PARAMETERS = "SHOW_VOIP_PARAMETERS";
        private static String URL_ASS_TECNICA_MODEM_RETAIL_CONS = "URL_ASS_TECNICA_MODEM_RETAIL_CONS";
        private static String URL_ASS_TECNICA_MODEM_RETAIL_BUS = "URL_ASS_TECNICA_MODEM_RETAIL_BUS";
        private static String URL_ACQUISTO_CHIE_CONS = "URL_ACQUISTO_CHIE_CONS";
        private static String URL_ACQUISTO_CHIE_BUS = "URL_ACQUISTO_CHIE_BUS";
        private static String CALL_BLOCKING_EXCLUDED_NUMBERS = "CALL_BLOCKING_EXCLUDED_NUMBERS";
        private static String CALL_CENTER_PREFIX_NUMBERS = "CALL_CENTER_PREFIX_NUMBERS";
        private static String URL_GUIDA_STOP_DISTURBATORI = "URL_GUIDA_STOP_DISTURBATORI";
        private static String REMOTE_CONFIG_CACHE_EXPIRATION = "REMOTE_CONFIG_CACHE_EXPIRATION";
        private static String INCALL_ANN_DELAY = "INCALL_ANN_DELAY";
        private static String INCALL_ANN_PERIOD = "INCALL_ANN_PERIOD";
        private static String BLOCKED_CALL_ANN_DELAY = "BLOCKED_CALL_ANN_DELAY";
        private static String BLOCKED_CALL_ANN_PERIOD = "BLOCKED_CALL_ANN_PERIOD";
        private static String SPEECH_TEXT_DURATION = "SPEECH_TEXT_DURATION";

        // Maps every private key to its prefixed remote config name and the DEFAULT field of the same name
        static Map<String, Object> getDefaultsMap() {
            Map<String, Object> mapDefaults = new HashMap<>();
            // getDeclaredFields returns private members but not inherited ones. The order of the
            // array is unspecified, which makes no difference here because the results go into a
            // map.
            Field[] flds = KEY.class.getDeclaredFields();
            for(Field f : flds){
                // This check keeps only the key names. FIREBASE_REMOTE_CONFIG_PREFIX is the one
                // non-private field, so it is left out, and any future public or package-level
                // field would be left out too.
                if(Modifier.isPrivate(f.getModifiers())){
                    try {
                        // f.get(null) reads the static value, and the cast assumes it is a String.
                        // For example, the entry key is "tiphone_AUDIO_CODECS" and its value is
                        // the DEFAULT field AUDIO_CODECS, "G722,PCMA". Int and boolean defaults
                        // arrive boxed as Integer and Boolean. Reflective reads of these private
                        // fields are allowed because the caller is KEY itself. This is also the
                        // first use of DEFAULT, so its initializers run here.
                        mapDefaults.put(getRemoteConfigName((String)f.get(null)), DEFAULT.getDefaultForKey(f.getName()));
                    } catch (Exception e) {
                        // A failure on one field is logged, that field is skipped and the loop
                        // goes on with the rest. The map can therefore be missing a key without
                        // any error reaching the caller.
                        NgnLogger.logException(TAG, e);
                    }
                }
            }
            // The map is returned read-only, so any put on it throws
            // UnsupportedOperationException. A new map is built on every call.
            return Collections.unmodifiableMap(mapDefaults);
        }

        /**
         * For example, "AUDIO_CODECS" becomes "tiphone_AUDIO_CODECS". Only getDefaultsMap adds the
         * prefix; the Preferences getters pass the bare names.
         */
        private static String getRemoteConfigName(final String key) {
            return FIREBASE_REMOTE_CONFIG_PREFIX + key;
        }

        /**
         * Undoes getRemoteConfigName, so "tiphone_AUDIO_CODECS" gives "AUDIO_CODECS".
         * String.replace removes every occurrence of the prefix, not only a leading one. A key
         * without the prefix comes back unchanged, and a null key throws NullPointerException.
         */
        public static String getSharedPrefKey(final String key) {
            return key.replace(FIREBASE_REMOTE_CONFIG_PREFIX, "");
        }

        /**
         * Holds the fallback values, looked up by field name, so each name must match a KEY name
         * exactly. A field's Java type (String, int or boolean) is the type its Preferences getter
         * passes to RemoteConfig.get. Field initializers and static blocks run in textual order,
         * once, when the class is first used.
         */
        private static class DEFAULT {
            private static final String AUDIO_CODECS = "G722,PCMA";
            /**
             * Returns the field's value, or null after logging when DEFAULT has no field with that
             * name.
             */
            static Object getDefaultForKey(final String key) {
                Object ret = null;
                try {
                    // getDeclaredField finds private fields, and get(null) on them succeeds
                    // because the call is made from inside DEFAULT. Primitive values come back
                    // boxed.
                    ret = DEFAULT.class.getDeclaredField(key).get(null);
                } catch (IllegalAccessException | NoSuchFieldException e) {
                    NgnLogger.logException(TAG, e);
                }
                return ret;
            }

            public static String METRICS_CONFIG_URL = "";

            public static boolean METRICS_ENABLED = true;

            static {
                // Runs once while DEFAULT initializes, after METRICS_ENABLED is set and before
                // METRICS_CONFIG_JSON is assigned. Its return value is not kept.
                MetricsKit.getDefaultLocalConfiguration();
            }

            /**
             * Fallback metrics agent configuration as one JSON string. AgentConfig holds timer and
             * interval values written as quoted numbers (timerSlow is "300000"), a postUrl, and a
             * Trap list; its userInfo entry lists per-screen Subtype states, each with enable
             * "YES". Edit it as JSON text: the quotes are escaped and the lines are joined with
             * \n.
             */
            public static String METRICS_CONFIG_JSON = "{\n" +
                    "  \"AgentConfig\": {\n" +
                    "    \"eventInterval\": \"2000\",\n" +
                    "    \"retryInterval\": \"60000\",\n" +
                    "    \"expire\": \"0\",\n" +
                    "    \"timerFast\":\"5000\",\n" +
                    "    \"timerMedium\":\"10000\",\n" +
                    "    \"timerSlow\":\"300000\",\n" +
                    "    \"sendReport\":\"YES\",     \n" +
                    "    \"postUrl\": \"https://regman.example:10602/tdc/logEvent\",\n" +
                    "    \"Trap\": [\n" +
                    "      {\n" +
                    "        \"type\": \"login\",\n" +
                    "        \"rttLimit\": \"5000\",\n" +
                    "        \"level\": \"INFO\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"type\": \"logout\",\n" +
                    "        \"rttLimit\": \"5000\",\n" +
                    "        \"level\": \"INFO\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"type\": \"startCall\",\n" +
                    "        \"rttLimit\": \"5000\",\n" +
                    "        \"level\": \"INFO\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"type\": \"stopCall\",\n" +
                    "        \"rttLimit\": \"5000\",\n" +
                    "        \"level\": \"INFO\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"type\": \"errorCall\",\n" +
                    "        \"rttLimit\": \"5000\",\n" +
                    "        \"level\": \"INFO\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"type\": \"eventCall\",\n" +
                    "        \"rttLimit\": \"5000\",\n" +
                    "        \"level\": \"INFO\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"type\": \"register\",\n" +
                    "        \"rttLimit\": \"5000\",\n" +
                    "        \"level\": \"INFO\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"type\": \"unregister\",\n" +
                    "        \"rttLimit\": \"5000\",\n" +
                    "        \"level\": \"INFO\"\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"type\": \"userInfo\",\n" +
                    "        \"Subtype\": [\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"applicationStart\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"applicationClose\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"applicationBackground\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"applicationForeground\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"chiama\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"contatti\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"dettaglioContatto\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"recenti\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"servizi\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "\t\t  {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"segreteria\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "\t\t  {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"bloccoChiamate\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"trasferimentoChiamate\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"informazioni\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"condizioniServizio\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "\t\t  {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"istruzioniUso\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"assistenza\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"preferenze\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          },\n" +
                    "          {\n" +
                    "            \"id\": \"state\",\n" +
                    "            \"value\": \"login\",\n" +
                    "            \"enable\": \"YES\"\n" +
                    "          }\n" +
                    "        ]\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  }\n" +
                    "}";
            /**
             * Starts as null and is filled in by the static block that follows. If decryption
             * fails there, the field stays null and playStoreAppUrl passes null as its fallback.
             */
            public static String PLAYSTORE_APP_URL = null;


            static {
                try {
                    // Initializers run in textual order, so this assignment overwrites the null
                    // set just above. With the two in reverse order the field would end up null.
                    PLAYSTORE_APP_URL = DEFAULT_PLAYSTORE_APP_URL();
                } catch (Exception e) {
                    // Any Exception from the decrypt path is caught here, so a failure does not
                    // stop DEFAULT from initializing along with every other default. Only a fixed
                    // message is logged, not the exception itself.
                    NgnLogger.logError(TAG, "PLAYSTORE_APP_URL Exception!");
                }
            }

            private static int JB_QUEUE_MONITOR_PKTS_THRESHOLD = 15;
            private static int JB_QUEUE_MONITOR_INTERVAL_MS = 15000;
            private static int SOCKET_TIMEOUT_MS = 120000;
            private static int SOCKET_TIMEOUT_REGMAN_MS = 60000;
            private static int MAX_NUM_ACCOUNTS = 6;
            /**
             * 10 * 60 = 600 minutes, matching the MINS suffix of its key.
             */
            private static int VALIDATION_ASSOCIATION_INTERVAL_MINS = 10 * 60;
            private static int ACTIVATE_ASSOCIATION_EXPIRE_MINS = 5;
            /**
             * 5 * 60 = 300 seconds, matching the SEC suffix of its key.
             */
            private static int VALIDATION_ASSOCIATION_ALARM_SEC = 5 * 60;
            private static String OTP_SMS_BODY_SUBSTRING_PROVISIONING  = "per associare il numero";
            private static String OTP_SMS_BODY_SUBSTRING_ADMIN  = "per attivare l'amministrazione della linea";
            /**
             * A comma-separated list in a single string. Unlike the two call-blocking lists, this
             * file returns it without splitting it.
             */
            private static String OTP_SMS_SENDER_NUMBERS_LIST = "OPERATOR,40000";
            private static int TIMER_CHECK_CRYPT_WIFI = 10;
            private static int MAX_REPEAT_CHECK_CRYPT_WIFI = 3;
            /**
             * Set from a_2.i() once, when DEFAULT initializes, and kept unchanged from then on.
             */
            private static int AVAILABLE_APP_VERSION = a_2.i();
            private static int AVAILABLE_APP_MINSDK = 0;
            /**
             * These three literals are stored in the form that VoiceMailServer passes through
             * CryptoUtils.decrypt. A replacement, whether local or remote, must be in that same
             * form.
             */
            private static String VOICEMAIL_SERVER_ADDRESS = "NzE0N0U1MUJGOEE1M0JGRDNFMUY5NEI3MkFCMjNFQ0QwNjI5MjE0QjcyRDhDNTdDN0QzNjcwMTQ2OUYxNzE3MzA4RjcwRjk5RjQyQjE3RjJBQzhFMTE4QzE3NzU0QUU4";
            private static String VOICEMAIL_SERVER_USERNAME = "RjIzNUY5MDMzRDIxMjZDRkQ1REUzNkZEQkM5REQ1NDA0NjFEN0FFNDhFMjVGRDQ3M0UxRTNEQUVFRUQ1NDQ0MQ==";
            private static String VOICEMAIL_SERVER_PASSWORD = "MUMxQUCaJbDhZkESUnL1ToX9FRDcPUztThh0XkzBAuJ1C2I4XuA2OSAaRVFwQMsoQfRzOET7CSgDGUfrQxldTJX8FMQ4RVN5OXMxQXZOLHqjEKLDY6JAFYUMMFN2HBSa";
            private static int VOICEMAIL_STATUS_CHECK_DELAY_AFTER_REGISTRATION_OK = 3;
            private static int VOICEMAIL_STATUS_CHECK_DELAY_AFTER_MESSAGE_LISTENED = 3;
            private static int VOICEMAIL_STATUS_CHECK_DELAY_AFTER_INCOMING_CALL_ENDED = 2 * 60;
            private static String VOICEMAIL_BANNER_NO_STC_IMG_URL = "https://img.example/sdr/banner/banner-app-telefono-no-stc.jpg";
            private static String VOICEMAIL_BANNER_STC_NO_PROMO_IMG_URL = "https://img.example/sdr/banner/banner-app-telefono-stc-no-promo.jpg";
            private static String VOICEMAIL_BANNER_STC_PROMO_IMG_URL = "https://img.example/sdr/banner/banner-app-telefono-stc-promo.jpg";
            private static int RATING_CALL_COUNTER_THRESHOLD = 10;
            private static String RATING_FEEDBACK_EMAIL = "feedback@mail.example";
            /**
             * Both texts are read through a_2.d() when DEFAULT initializes, so they stay fixed
             * from then on, whatever later happens to that resource.
             */
            private static String RATING_FEEDBACK_EMAIL_SUBJECT = a_2.d().getString(R.string.string_feedback_email_subject);
            private static String RATING_FEEDBACK_EMAIL_TEXT = a_2.d().getString(R.string.string_feedback_email_text);
            /**
             * A single value that isEGLInitRequired passes to a_2.a, unless a remote value
             * replaces it.
             */
            private static String REQUIRE_EGL_INIT_MODELS = "sm-g800f";
            private static String VOICEMAIL_PURCHASE_URI_CONSUMER = "https://www.operator.example/offerte/fisso/servizi-fisso-e-app/servizi-voce/segreteria-telefonica";
            private static String VOICEMAIL_PURCHASE_URI_BUSINESS = "http://business-shop.example/fisso/memotel-canone";
            private static int VOICEMAIL_UPDATE_PROMO_DATES_DAYS_THRESHOLD = 5;
            private static boolean ENABLE_WIFI_ENCRYPTION_CHECK = false;
            /**
             * Must match EXPIRATION_DATE_FORMAT. A value that does not parse makes
             * isCallersBlockingServiceExpired report the service as expired.
             */
            private static String CALLERS_BLOCKING_SERVICE_EXPIRE_DATE = "2029-06-30T23:59:59Z";
            private static boolean SHOW_VOIP_PARAMETERS = true;
            private static String URL_ASS_TECNICA_MODEM_RETAIL_CONS = "https://support.example/at/Internet_privati/modem_generico";
            private static String URL_ASS_TECNICA_MODEM_RETAIL_BUS = "https://support.example/at/Internet_imprese/modem_generico";
            private static String URL_ACQUISTO_CHIE_CONS = "https://www.operator.example/offerte/fisso/servizi-fisso-e-app/servizi-voce/chi-e";
            private static String URL_ACQUISTO_CHIE_BUS = "https://business.example/fisso/servizi/aggiuntivi/chi-e";
            /**
             * Empty by default. The split in getCallBlockingExcludedNumbers then gives a
             * one-element array holding "", not an empty array. CALL_CENTER_PREFIX_NUMBERS below
             * behaves the same way.
             */
            private static String CALL_BLOCKING_EXCLUDED_NUMBERS = "";
            private static String CALL_CENTER_PREFIX_NUMBERS = "";
            private static String URL_GUIDA_STOP_DISTURBATORI = "https://www.operator.example/tutorial-stop-disturbatori-android";
            /**
             * Declared as int, and getRemoteConfigCacheExpiration widens it to long.
             */
            private static int REMOTE_CONFIG_CACHE_EXPIRATION = 3600;
            private static int INCALL_ANN_DELAY = 3000;
            private static int INCALL_ANN_PERIOD = 8000;
            private static int BLOCKED_CALL_ANN_DELAY = 2000;
            /**
             * A period of zero, compared with 8000 for INCALL_ANN_PERIOD. How zero is treated is
             * up to whoever calls getBlockedCallAnnPeriod.
             */
            private static int BLOCKED_CALL_ANN_PERIOD = 0;
            private static int SPEECH_TEXT_DURATION = 2500;
        }
    }

    /**
     * Read accessors. Each getter passes the bare KEY name and the matching DEFAULT field, so
     * every call goes back to RemoteConfig and nothing is cached here. The private fields of KEY
     * and DEFAULT are reachable because they all sit in the same top-level class.
     */
    public static class Preferences {
        public static String metricsConfigUrl() {
            return RemoteConfig.get(KEY.METRICS_CONFIG_URL, KEY.DEFAULT.METRICS_CONFIG_URL);
        }

        public static boolean isMetricsEnabled() {
            return RemoteConfig.get(KEY.METRICS_ENABLED, KEY.DEFAULT.METRICS_ENABLED);
        }

        public static String metricsConfigFileJson() {
            return  RemoteConfig.get(KEY.METRICS_CONFIG_JSON, KEY.DEFAULT.METRICS_CONFIG_JSON);
        }

        public static String playStoreAppUrl() {
            // The fallback passed here is null if decryption failed while DEFAULT was
            // initializing.
            return RemoteConfig.get(KEY.PLAYSTORE_APP_URL, KEY.DEFAULT.PLAYSTORE_APP_URL);
        }
        public static int jbQueueMonitorPktsThreshold() {
            return RemoteConfig.get(KEY.JB_QUEUE_MONITOR_PKTS_THRESHOLD, KEY.DEFAULT.JB_QUEUE_MONITOR_PKTS_THRESHOLD);
        }
        public static int jbQueueMonitorIntervalMs() {
            return RemoteConfig.get(KEY.JB_QUEUE_MONITOR_INTERVAL_MS, KEY.DEFAULT.JB_QUEUE_MONITOR_INTERVAL_MS);
        }
        public static int socketTimeoutMs() {
            return RemoteConfig.get(KEY.SOCKET_TIMEOUT_MS, KEY.DEFAULT.SOCKET_TIMEOUT_MS);
        }
        /**
         * The method name has no Ms suffix, but it reads SOCKET_TIMEOUT_REGMAN_MS, whose default
         * is 60000.
         */
        public static int socketTimeoutRegman() {
            return RemoteConfig.get(KEY.SOCKET_TIMEOUT_REGMAN_MS, KEY.DEFAULT.SOCKET_TIMEOUT_REGMAN_MS);
        }

        public static int maxNumAccounts() {
            return RemoteConfig.get(KEY.MAX_NUM_ACCOUNTS, KEY.DEFAULT.MAX_NUM_ACCOUNTS);
        }
        public static int validationAssociationIntervalMins() {
            return RemoteConfig.get(KEY.VALIDATION_ASSOCIATION_INTERVAL_MINS, KEY.DEFAULT.VALIDATION_ASSOCIATION_INTERVAL_MINS);
        }
        public static int activateAssociationExpireMins() {
            return RemoteConfig.get(KEY.ACTIVATE_ASSOCIATION_EXPIRE_MINS, KEY.DEFAULT.ACTIVATE_ASSOCIATION_EXPIRE_MINS);
        }
        public static int validationAssociationAlarmSec() {
            return RemoteConfig.get(KEY.VALIDATION_ASSOCIATION_ALARM_SEC, KEY.DEFAULT.VALIDATION_ASSOCIATION_ALARM_SEC);
        }
        public static String smsSenderNumbersList() {
            return RemoteConfig.get(KEY.OTP_SMS_SENDER_NUMBERS_LIST, KEY.DEFAULT.OTP_SMS_SENDER_NUMBERS_LIST);
        }
        public static String OTPSmsBodySubstringProvisioning() {
            return RemoteConfig.get(KEY.OTP_SMS_BODY_SUBSTRING_PROVISIONING, KEY.DEFAULT.OTP_SMS_BODY_SUBSTRING_PROVISIONING);
        }
        public static String OTPSmsBodySubstringAdmin() {
            return RemoteConfig.get(KEY.OTP_SMS_BODY_SUBSTRING_ADMIN, KEY.DEFAULT.OTP_SMS_BODY_SUBSTRING_ADMIN);
        }
        public static int getTimerCheckCryptWifi() { return RemoteConfig.get(KEY.TIMER_CHECK_CRYPT_WIFI, KEY.DEFAULT.TIMER_CHECK_CRYPT_WIFI); }
        public static int getMaxRepeatCheckCryptWifi() { return RemoteConfig.get(KEY.MAX_REPEAT_CHECK_CRYPT_WIFI, KEY.DEFAULT.MAX_REPEAT_CHECK_CRYPT_WIFI); }
        /**
         * Its default is whatever a_2.i() returned when DEFAULT initialized.
         */
        public static int availableAppVersion() { return RemoteConfig.get(KEY.AVAILABLE_APP_VERSION, KEY.DEFAULT.AVAILABLE_APP_VERSION); }
        public static int availableAppMinSdk() { return RemoteConfig.get(KEY.AVAILABLE_APP_MINSDK, KEY.DEFAULT.AVAILABLE_APP_MINSDK); }
        public static int getRatingCallCountThreshold() { return RemoteConfig.get(KEY.RATING_CALL_COUNTER_THRESHOLD, KEY.DEFAULT.RATING_CALL_COUNTER_THRESHOLD); }
        /**
         * split(",") drops trailing empty strings but keeps inner ones, so "a,,b," gives ["a", "",
         * "b"]. The empty default gives [""], so callers see one blank entry.
         */
        public static String[] getCallBlockingExcludedNumbers() { return RemoteConfig.get(KEY.CALL_BLOCKING_EXCLUDED_NUMBERS, KEY.DEFAULT.CALL_BLOCKING_EXCLUDED_NUMBERS).split(","); }
        /**
         * Follows the same split rules as getCallBlockingExcludedNumbers. If RemoteConfig.get
         * returned null, split would throw NullPointerException.
         */
        public static String[] getCallCenterPrefixNumbers() { return RemoteConfig.get(KEY.CALL_CENTER_PREFIX_NUMBERS, KEY.DEFAULT.CALL_CENTER_PREFIX_NUMBERS).split(","); }
        public static String getUrlGuidaStopDisturbatori() { return RemoteConfig.get(KEY.URL_GUIDA_STOP_DISTURBATORI, KEY.DEFAULT.URL_GUIDA_STOP_DISTURBATORI); }
        /**
         * The int from RemoteConfig.get widens to long on return; the default is 3600.
         */
        public static long getRemoteConfigCacheExpiration() { return RemoteConfig.get(KEY.REMOTE_CONFIG_CACHE_EXPIRATION, KEY.DEFAULT.REMOTE_CONFIG_CACHE_EXPIRATION); }
        public static int getSpeechTextDuration() { return RemoteConfig.get(KEY.SPEECH_TEXT_DURATION, KEY.DEFAULT.SPEECH_TEXT_DURATION); }
        /**
         * Delay and period for the blocked-call announcement, with defaults 2000 and 0.
         */
        public static class BlockedCallAnnounce {
            public static int getBlockedCallAnnDelay() { return RemoteConfig.get(KEY.BLOCKED_CALL_ANN_DELAY, KEY.DEFAULT.BLOCKED_CALL_ANN_DELAY); }
            public static int getBlockedCallAnnPeriod() { return RemoteConfig.get(KEY.BLOCKED_CALL_ANN_PERIOD, KEY.DEFAULT.BLOCKED_CALL_ANN_PERIOD); }
        }
        /**
         * Delay and period for the in-call announcement, with defaults 3000 and 8000.
         */
        public static class InCallAnnounce {
            public static int getInCallAnnDelay() { return RemoteConfig.get(KEY.INCALL_ANN_DELAY, KEY.DEFAULT.INCALL_ANN_DELAY); }
            public static int getInCallAnnPeriod() { return RemoteConfig.get(KEY.INCALL_ANN_PERIOD, KEY.DEFAULT.INCALL_ANN_PERIOD); }
        }
        /**
         * The defaults are 3, 3 and 2 * 60 = 120; the key names do not state the units.
         */
        public static class VoiceMailStatusCheckDelay {
            public static int afterRegistrationOk() { return RemoteConfig.get(KEY.VOICEMAIL_STATUS_CHECK_DELAY_AFTER_REGISTRATION_OK, KEY.DEFAULT.VOICEMAIL_STATUS_CHECK_DELAY_AFTER_REGISTRATION_OK); }
            public static int afterMessageListened() { return RemoteConfig.get(KEY.VOICEMAIL_STATUS_CHECK_DELAY_AFTER_MESSAGE_LISTENED, KEY.DEFAULT.VOICEMAIL_STATUS_CHECK_DELAY_AFTER_MESSAGE_LISTENED); }
            public static int afterIncomingCallEnded() { return RemoteConfig.get(KEY.VOICEMAIL_STATUS_CHECK_DELAY_AFTER_INCOMING_CALL_ENDED, KEY.DEFAULT.VOICEMAIL_STATUS_CHECK_DELAY_AFTER_INCOMING_CALL_ENDED); }
        }

        public static class VoiceMailBanner {
            public static String imgUrl(SegreteriaBanner.BannerType bannerType) {
                String bannerUrl = "";
                // A null bannerType throws NullPointerException at this enum switch.
                switch(bannerType) {
                    case NO_STC:
                        bannerUrl = RemoteConfig.get(KEY.VOICEMAIL_BANNER_NO_STC_IMG_URL, KEY.DEFAULT.VOICEMAIL_BANNER_NO_STC_IMG_URL);
                        break;
                    case STC_PROMO:
                        bannerUrl = RemoteConfig.get(KEY.VOICEMAIL_BANNER_STC_PROMO_IMG_URL, KEY.DEFAULT.VOICEMAIL_BANNER_STC_PROMO_IMG_URL);
                        break;
                    case STC_NO_PROMO:
                        bannerUrl = RemoteConfig.get(KEY.VOICEMAIL_BANNER_STC_NO_PROMO_IMG_URL, KEY.DEFAULT.VOICEMAIL_BANNER_STC_NO_PROMO_IMG_URL);
                        break;
                    // Any constant not listed above ends up here and returns the initial "".
                    default:
                }

                return bannerUrl;
            }
        }

        /**
         * Both the remote value and the default literal go through CryptoUtils.decrypt on every call, so a
         * remote value must be in the same form as the default literal. The checked exceptions
         * reach the caller.
         */
        public static class VoiceMailServer {
            public static String address() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
                return CryptoUtils.decrypt(RemoteConfig.get(KEY.VOICEMAIL_SERVER_ADDRESS, KEY.DEFAULT.VOICEMAIL_SERVER_ADDRESS), true);
            }
            public static String username() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
                return CryptoUtils.decrypt(RemoteConfig.get(KEY.VOICEMAIL_SERVER_USERNAME, KEY.DEFAULT.VOICEMAIL_SERVER_USERNAME), true);
            }
            public static String password() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SecurityKeyException {
                return CryptoUtils.decrypt(RemoteConfig.get(KEY.VOICEMAIL_SERVER_PASSWORD, KEY.DEFAULT.VOICEMAIL_SERVER_PASSWORD), true);
            }
        }

        /**
         * The subject and text defaults come from app resources read when DEFAULT initialized; the
         * address is a plain literal.
         */
        public static class FeedbackMail {
            public static String getEmail() { return RemoteConfig.get(KEY.RATING_FEEDBACK_EMAIL, KEY.DEFAULT.RATING_FEEDBACK_EMAIL); }
            public static String getSubject() { return RemoteConfig.get(KEY.RATING_FEEDBACK_EMAIL_SUBJECT, KEY.DEFAULT.RATING_FEEDBACK_EMAIL_SUBJECT); }
            public static String getText() { return RemoteConfig.get(KEY.RATING_FEEDBACK_EMAIL_TEXT, KEY.DEFAULT.RATING_FEEDBACK_EMAIL_TEXT); }
        }

        public static class ModemRetailSupportUrl {
            public static String consumer() { return RemoteConfig.get(KEY.URL_ASS_TECNICA_MODEM_RETAIL_CONS, KEY.DEFAULT.URL_ASS_TECNICA_MODEM_RETAIL_CONS); }
            public static String business() { return RemoteConfig.get(KEY.URL_ASS_TECNICA_MODEM_RETAIL_BUS, KEY.DEFAULT.URL_ASS_TECNICA_MODEM_RETAIL_BUS); }
        }

        public static class ChiEPurchaseUrl {
            public static String consumer() { return RemoteConfig.get(KEY.URL_ACQUISTO_CHIE_CONS, KEY.DEFAULT.URL_ACQUISTO_CHIE_CONS); }
            public static String business() { return RemoteConfig.get(KEY.URL_ACQUISTO_CHIE_BUS, KEY.DEFAULT.URL_ACQUISTO_CHIE_BUS); }
        }

        /**
         * Plain URL strings that are returned without decryption, unlike VoiceMailServer.
         */
        public static class VoiceMailPurchasingUri {
            public static String consumer() {return RemoteConfig.get(KEY.VOICEMAIL_PURCHASE_URI_CONSUMER, KEY.DEFAULT.VOICEMAIL_PURCHASE_URI_CONSUMER); }
            public static String business() {return RemoteConfig.get(KEY.VOICEMAIL_PURCHASE_URI_BUSINESS, KEY.DEFAULT.VOICEMAIL_PURCHASE_URI_BUSINESS); }
        }

        /**
         * Returns true once the threshold number of days has passed since the last stored
         * promo-date update.
         */
        public static boolean isVoiceMailUpdatePromoDateNeeded() {
            boolean res = false;
            // Needs AppPreferences to return a non-null Date; getTime gives epoch milliseconds.
            long previousDate = AppPreferences.EmboxDataPromoLastUpdate.getDataPromoLastUpdate().getTime();
            int daysToAdd = RemoteConfig.get(KEY.VOICEMAIL_UPDATE_PROMO_DATES_DAYS_THRESHOLD, KEY.DEFAULT.VOICEMAIL_UPDATE_PROMO_DATES_DAYS_THRESHOLD);
            // 24L forces long arithmetic. For example, 5 days gives 5 * 86,400,000 = 432,000,000
            // ms, while 25 days gives 2,160,000,000, which is above Integer.MAX_VALUE and would
            // wrap around in int arithmetic.
            previousDate += daysToAdd * 24L * 60 * 60 * 1000;
            Date previousPlusDays = new Date(previousDate);
            Date now = new Date();
            NgnLogger.logDebug(TAG, "isVoiceMailUpdatePromoDateNeeded: now="+now+" - nextUpdateDate="+previousPlusDays);
            // Strictly after, so at the exact threshold instant the result is still false. A
            // negative threshold moves the next update into the past and gives true.
            if(now.after(previousPlusDays)) {
                res = true;
            }
            return res;
        }

        /**
         * A comma-separated list of codec names, default "G722,PCMA", returned without splitting.
         */
        public static String getAudioCodecsCsv() {
            return RemoteConfig.get(KEY.AUDIO_CODECS, KEY.DEFAULT.AUDIO_CODECS);
        }

        public static boolean isEGLInitRequired() {
            // && short-circuits, so AppUtils.isSdkAtLeast23 runs only when a_2.a returns true for
            // the configured value.
            return a_2.a(RemoteConfig.get(KEY.REQUIRE_EGL_INIT_MODELS, KEY.DEFAULT.REQUIRE_EGL_INIT_MODELS)) && AppUtils.isSdkAtLeast23();
        }

        /**
         * Reports whether the callers-blocking service has expired by comparing the configured
         * expiry string with the current time.
         */
        public static boolean isCallersBlockingServiceExpired() {
            // Starts as true, so a ParseException leaves the service reported as expired.
            boolean res = true;
            String expDateStr = RemoteConfig.get(KEY.CALLERS_BLOCKING_SERVICE_EXPIRE_DATE, KEY.DEFAULT.CALLERS_BLOCKING_SERVICE_EXPIRE_DATE);
            // No time zone is set here, so the expiry string is read in the device's default zone;
            // the Z in the pattern is only a literal.
            SimpleDateFormat garbageDateFormat = new SimpleDateFormat(EXPIRATION_DATE_FORMAT);
            try {
                Date expDate = garbageDateFormat.parse(expDateStr);
                SimpleDateFormat now_sdf = new SimpleDateFormat(EXPIRATION_DATE_FORMAT);
                // Only this second formatter uses UTC; the formatter that reads the expiry string
                // keeps the default zone.
                now_sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The current time is first formatted in the default zone, then that wall-clock
                // text is parsed as UTC. At UTC+2 and 10:00 UTC, for example, the text reads 12:00
                // and is read back as 12:00 UTC.
                Date now_zulu = now_sdf.parse(garbageDateFormat.format(new Date()));
                long diff = expDate.getTime() - now_zulu.getTime();
                // A diff of zero or less means expired, so at the exact expiry millisecond the
                // service already counts as expired.
                res = diff <= 0;
            } catch (ParseException ex) {
                NgnLogger.logException(TAG, ex);
            }

            return res;
        }

        public static boolean isWifiEncryptionCheckEnabled() {
            // The logged value and the returned value come from two separate RemoteConfig.get
            // calls.
            NgnLogger.logDebug(TAG, "isWifiEncryptionCheckEnabled = " + RemoteConfig.get(KEY.ENABLE_WIFI_ENCRYPTION_CHECK, KEY.DEFAULT.ENABLE_WIFI_ENCRYPTION_CHECK));
            return RemoteConfig.get(KEY.ENABLE_WIFI_ENCRYPTION_CHECK, KEY.DEFAULT.ENABLE_WIFI_ENCRYPTION_CHECK );
        }

        public static boolean showVoipParameters() {
            // || short-circuits, so on a beta build the result is true and RemoteConfig is not
            // read.
            return AppVersionManager.isBetaBuild() || RemoteConfig.get(KEY.SHOW_VOIP_PARAMETERS, KEY.DEFAULT.SHOW_VOIP_PARAMETERS);
        }
    }

    /**
     * Holds saved user state rather than settings. It uses the same RemoteConfig get and set with
     * a key outside KEY, so the key has no prefix and is not part of getDefaultsMap.
     */
    public static class Status {

        /**
         * The full key name carries a package-style suffix. Renaming it would leave values saved
         * under the old name out of reach of these two methods.
         */
        private static String LAST_DIALED_PHONE_NUMBER = "LAST_DIALED_PHONE_NUMBER.it.ixdevex.tiphone";

        /**
         * defValue is handed to RemoteConfig.get as the fallback.
         */
        public static String loadLastDialedPhoneNumber(final String defValue) {
            return RemoteConfig.get(LAST_DIALED_PHONE_NUMBER, defValue);
        }

        /**
         * Writes through RemoteConfig.set; what happens with a null phNumber depends on that
         * method.
         */
        public static void saveLastDialedPhoneNumber(final String phNumber) {
            RemoteConfig.set(LAST_DIALED_PHONE_NUMBER, phNumber);
        }
    }
}
