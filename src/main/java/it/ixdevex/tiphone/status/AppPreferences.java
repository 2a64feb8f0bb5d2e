/*
 * Reads and writes app settings through PreferenceStore. Each nested static class owns one
 * persisted key, or one key per banner type, with a paired setter and getter. Setters return
 * whatever the matching PreferenceStore put call returns. Getters pass a fixed default that
 * applies while the key has never been written. The banner classes switch on
 * SegreteriaBanner.BannerType, and the classes share no state other than the store itself, so
 * calls need no particular order.
 */
package it.ixdevex.tiphone.status;

import it.ixdevex.tiphone.managers.TtsManager;
import it.ixdevex.tiphone.ui.views.SegreteriaBanner;

import java.util.Date;

import org.fenvavia.ngn.a_2;

public class AppPreferences {

    private static final String TAG = AppPreferences.class.getCanonicalName();

    public static boolean isEnabled() {
        return PreferenceStore.isEnabled();
    }


    /**
     * Remembers, per banner type, whether not to show that banner again. The three key strings are
     * what is persisted, so renaming one drops the stored choice.
     */
    public static class EmboxBannerDontShow {

        public static boolean setDontShow(final SegreteriaBanner.BannerType value, final boolean rememberDontShow) {
            // Switching on a null enum throws NullPointerException, so a banner type must be
            // supplied. A type with no case here is not stored and yields false.
            switch (value) {
                case STC_PROMO:
                    return PreferenceStore.putBoolean("EmboxBannerStcPromoDontShow", rememberDontShow);
                case STC_NO_PROMO:
                    return PreferenceStore.putBoolean("EmboxBannerStcNoPromoDontShow", rememberDontShow);
                case NO_STC:
                    return PreferenceStore.putBoolean("EmboxBannerNoStcDontShow", rememberDontShow);
            }
            return false;
        }

        /**
         * Unset keys read as false, so each of these three banner types reads as shown until
         * setDontShow records true for it.
         */
        public static boolean isDontShow(final SegreteriaBanner.BannerType bannerType) {
            switch (bannerType) {
                case STC_PROMO:
                    return PreferenceStore.getBoolean("EmboxBannerStcPromoDontShow", false);
                case STC_NO_PROMO:
                    return PreferenceStore.getBoolean("EmboxBannerStcNoPromoDontShow", false);
                case NO_STC:
                    return PreferenceStore.getBoolean("EmboxBannerNoStcDontShow", false);
            }
            return false;
        }
    }

    /**
     * Keeps the banner image's last-modified time per banner type as decimal text: 1500 is stored
     * as "1500" and read back by Long.valueOf. For STC_PROMO and STC_NO_PROMO these keys lack the
     * Stc prefix the other banner keys carry, so they must be copied exactly as written.
     */
    public static class EmboxBannerImgLastModified {
        public static boolean setImgLastModified(final SegreteriaBanner.BannerType bannerType, final long imgLastModified) {
            switch (bannerType) {
                case STC_PROMO:
                    return PreferenceStore.putString("EmboxBannerPromoImgLastModified", String.valueOf(imgLastModified));
                case STC_NO_PROMO:
                    return PreferenceStore.putString("EmboxBannerNoPromoImgLastModified", String.valueOf(imgLastModified));
                case NO_STC:
                    return PreferenceStore.putString("EmboxBannerNoStcImgLastModified", String.valueOf(imgLastModified));
            }
            return false;
        }

        /**
         * Starting from 0 makes a banner type with no case return 0. Stored text that is not a
         * decimal long makes Long.valueOf throw NumberFormatException. The Long result is unboxed
         * into the long.
         */
        public static long getImgLastModified(final SegreteriaBanner.BannerType bannerType) {
            long lastModified = 0L;
            switch (bannerType) {
                case STC_PROMO:
                    lastModified = Long.valueOf(PreferenceStore.getString("EmboxBannerPromoImgLastModified", "0"));
                    break;
                case STC_NO_PROMO:
                    lastModified = Long.valueOf(PreferenceStore.getString("EmboxBannerNoPromoImgLastModified", "0"));
                    break;
                case NO_STC:
                    lastModified = Long.valueOf(PreferenceStore.getString("EmboxBannerNoStcImgLastModified", "0"));
                    break;
            }
            return lastModified;
        }
    }

    /**
     * Stores the banner image ETag per banner type under keys separate from the last-modified
     * ones, so both values can be kept for the same banner.
     */
    public static class EmboxBannerImgEtag {
        public static boolean setImgEtag(final SegreteriaBanner.BannerType bannerType, final String eTag) {
            switch (bannerType) {
                case STC_PROMO:
                    return PreferenceStore.putString("EmboxBannerStcPromoImgEtag", eTag);
                case STC_NO_PROMO:
                    return PreferenceStore.putString("EmboxBannerStcNoPromoImgEtag", eTag);
                case NO_STC:
                    return PreferenceStore.putString("EmboxBannerNoStcImgEtag", eTag);
            }
            return false;
        }

        /**
         * An empty string comes back when no ETag was saved, for a type with no case, and for a
         * stored empty tag, so callers cannot tell these apart.
         */
        public static String getImgEtag(final SegreteriaBanner.BannerType bannerType) {
            String etag = "";
            switch (bannerType) {
                case STC_PROMO:
                    etag = PreferenceStore.getString("EmboxBannerStcPromoImgEtag", "");
                    break;
                case STC_NO_PROMO:
                    etag = PreferenceStore.getString("EmboxBannerStcNoPromoImgEtag", "");
                    break;
                case NO_STC:
                    etag = PreferenceStore.getString("EmboxBannerNoStcImgEtag", "");
                    break;
            }
            return etag;
        }
    }

    /**
     * Holds the messages order as a free-form string. The getter falls back to
     * MessagesOrderDefaults.defaultOrder, the text of SortOrder.RECENT_FIRST, and the setter does
     * not check the value against SortOrder.
     */
    public static class EmboxMessagesOrder {
        public static boolean setOrder(final String value) {
            return PreferenceStore.putString("EmboxMessagesOrder", value);
        }

        public static String getOrder() {
            return PreferenceStore.getString("EmboxMessagesOrder", MessagesOrderDefaults.defaultOrder);
        }
    }

    /**
     * Old messages count as shown until false is explicitly stored.
     */
    public static class EmboxMessagesShowOldMessages {
        public static boolean setShowOldMessages(final boolean value) {
            return PreferenceStore.putBoolean("EmboxMessagesShowOldMessages", value);
        }

        public static boolean getShowOldMessages() {
            return PreferenceStore.getBoolean("EmboxMessagesShowOldMessages", true);
        }
    }

    /**
     * Defaults to 30 when unset. The setter accepts any int, including zero or negatives, with no
     * range check.
     */
    public static class EmboxNumMaxMessaggiEcc {
        public static boolean setNumMaxMessaggiEcc(final int value) {
            return PreferenceStore.putInt("EmboxNumMaxMessaggiEcc", value);
        }

        public static int getNumMaxMessaggiEcc() {
            return PreferenceStore.getInt("EmboxNumMaxMessaggiEcc", 30);
        }
    }

    /**
     * Defaults to 15 when unset. This is its own key with no shared limit with
     * EmboxNumMaxMessaggiEcc.
     */
    public static class EmboxNumMaxMessaggiVocali {
        public static boolean setNumMaxMessaggiVocali(final int value) {
            return PreferenceStore.putInt("EmboxNumMaxMessaggiVocali", value);
        }

        public static int getNumMaxMessaggiVocali() {
            return PreferenceStore.getInt("EmboxNumMaxMessaggiVocali", 15);
        }
    }

    /**
     * Stored as an opaque string, and "0" is what an unset key reads as, not a parsed date.
     */
    public static class EmboxDataFinePromo {
        public static boolean setDataFinePromo(final String value) {
            return PreferenceStore.putString("EmboxDataFinePromo", value);
        }

        public static String getDataFinePromo() {
            return PreferenceStore.getString("EmboxDataFinePromo", "0");
        }
    }

    /**
     * Uses the same string scheme as EmboxDataFinePromo, with "0" for unset, under its own key.
     */
    public static class EmboxDataInizioPromo {
        public static boolean setDataInizioPromo(final String value) {
            return PreferenceStore.putString("EmboxDataInizioPromo", value);
        }

        public static String getDataInizioPromo() {
            return PreferenceStore.getString("EmboxDataInizioPromo", "0");
        }
    }

    /**
     * Persists a Date as its millisecond time in decimal text. A null argument throws
     * NullPointerException at value.getTime().
     */
    public static class EmboxDataPromoLastUpdate {
        public static boolean setDataPromoLastUpdate(final Date value) {
            return PreferenceStore.putString("EmboxDataPromoLastUpdate", String.valueOf(value.getTime()));
        }

        /**
         * An unset key reads as "0", giving a Date of zero milliseconds, the epoch instant.
         * Non-numeric text makes Long.valueOf throw NumberFormatException.
         */
        public static Date getDataPromoLastUpdate() {
            return new Date(Long.valueOf(PreferenceStore.getString("EmboxDataPromoLastUpdate", "0")));
        }
    }

    /**
     * A plain counter that starts at 0. Incrementing it means reading with the getter and writing
     * back, two separate store calls.
     */
    public static class RatingCallCounter {
        public static boolean setRatingCallCounter(final int value) {
            return PreferenceStore.putInt("RatingCallCounter", value);
        }

        public static int getRatingCallCounter() {
            return PreferenceStore.getInt("RatingCallCounter", 0);
        }
    }

    public static class EnablePeriodicScan {
        public static boolean setEnablePeriodicScan(final boolean value) {
            return PreferenceStore.putBoolean("EnablePeriodicScan", value);
        }

        public static boolean getEnablePeriodicScan() {
            return PreferenceStore.getBoolean("EnablePeriodicScan", false);
        }
    }

    /**
     * hasSentNotificationId uses contains to tell an absent key from a stored false.
     * getSentNotificationId cannot make that distinction, because both read as false.
     */
    public static class SentNotificationId {
        public static boolean setSentNotificationId(final boolean value) {
            return PreferenceStore.putBoolean("SentNotificationId", value);
        }

        public static boolean getSentNotificationId() {
            return PreferenceStore.getBoolean("SentNotificationId", false);
        }

        public static boolean hasSentNotificationId() {
            return PreferenceStore.contains("SentNotificationId");
        }
    }

    /**
     * getNotificationId returns "" for an absent key, while hasNotificationId reports whether any
     * value, even an empty string, was written.
     */
    public static class NotificationId {
        public static boolean setNotificationId(final String value) {
            return PreferenceStore.putString("NotificationId", value);
        }

        public static String getNotificationId() {
            return PreferenceStore.getString("NotificationId", "");
        }

        public static boolean hasNotificationId() {
            return PreferenceStore.contains("NotificationId");
        }
    }

    public static class UserdataCleared {
        public static boolean setUserdataCleared(final boolean value) {
            return PreferenceStore.putBoolean("UserDataCleared", value);
        }

        public static boolean getUserdataCleared() {
            return PreferenceStore.getBoolean("UserDataCleared", false);
        }
    }

    /**
     * An unset version code reads as -1, the same number getDefaultVersionCode returns, so
     * comparing the two tells whether a code was ever saved. The two -1 literals must change
     * together.
     */
    public static class VersionCode {
        public static boolean setVersionCode(final int value) {
            return PreferenceStore.putInt("VersionCode", value);
        }

        public static int getVersionCode() {
            return PreferenceStore.getInt("VersionCode", -1);
        }

        public static int getDefaultVersionCode() {
            return -1;
        }
    }

    public static class ShowWifiFreqInfo {
        public static boolean setShowWifiFreqInfo(final boolean value) {
            return PreferenceStore.putBoolean("ShowWifiFreqInfo", value);
        }

        public static boolean getShowWifiFreqInfo() {
            return PreferenceStore.getBoolean("ShowWifiFreqInfo", true);
        }
    }

    public static class AppHasBeenKilled {
        public static boolean setAppHasBeenKilled(final boolean value) {
            return PreferenceStore.putBoolean("AppHasBeenKilled", value);
        }
    }

    public static class ScreenLandscapeApp {
        public static boolean setScreenLandscapeApp(final boolean value) {
            return PreferenceStore.putBoolean("ScreenLandscapeApp", value);
        }

        public static boolean getScreenLandscapeApp() {
            return PreferenceStore.getBoolean("ScreenLandscapeApp", true);
        }
    }

    public static class ScreenLandscape {
        public static boolean setScreenLandscape(final boolean value) {
            return PreferenceStore.putBoolean("ScreenLandscape", value);
        }

        public static boolean getScreenLandscape() {
            return PreferenceStore.getBoolean("ScreenLandscape", true);
        }
    }

    /**
     * This key, and those of ShowNotification, FirstStart and AppProvisioned, are the stored names
     * as written, in lowercase first form, and must not be renamed to match the classes.
     */
    public static class ShowGuide {
        public static boolean setShowGuide(final boolean value) {
            return PreferenceStore.putBoolean("showGuide", value);
        }

        public static boolean getShowGuide() {
            return PreferenceStore.getBoolean("showGuide", true);
        }
    }

    public static class ShowNotification {
        public static boolean setShowNotification(final boolean value) {
            return PreferenceStore.putBoolean("showNotification", value);
        }

        public static boolean getShowNotification() {
            return PreferenceStore.getBoolean("showNotification", true);
        }
    }

    /**
     * Reads true until false is stored, so a store where this key was never written counts as a
     * first start.
     */
    public static class FirstStart {
        public static boolean setFirstStart(final boolean value) {
            return PreferenceStore.putBoolean("firstStart", value);
        }

        public static boolean getFirstStart() {
            return PreferenceStore.getBoolean("firstStart", true);
        }
    }

    /**
     * Unlike FirstStart, the unset default is false, so this reads as not provisioned until true
     * is stored under "provisioned".
     */
    public static class AppProvisioned {
        public static boolean setAppProvisioned(final boolean value) {
            return PreferenceStore.putBoolean("provisioned", value);
        }

        public static boolean getAppProvisioned() {
            return PreferenceStore.getBoolean("provisioned", false);
        }
    }

    public static class DisableAppForCall {
        public static boolean setDisableAppForCall(final boolean value) {
            return PreferenceStore.putBoolean("DisableAppForCall", value);
        }

        public static boolean getDisableAppForCall() {
            return PreferenceStore.getBoolean("DisableAppForCall", false);
        }
    }

    public static class RunAtBoot {
        public static boolean setRunAtBoot(final boolean value) {
            return PreferenceStore.putBoolean("RunAtBoot", value);
        }

        public static boolean getRunAtBoot() {
            return PreferenceStore.getBoolean("RunAtBoot", true);
        }
    }

    public static class ReservedCall {
        public static boolean setReservedCall(final boolean value) {
            return PreferenceStore.putBoolean("ReservedCall", value);
        }

        public static boolean getReservedCall() {
            return PreferenceStore.getBoolean("ReservedCall", false);
        }
    }

    /**
     * The boolean is kept under the key "OrderBySurname", not under the class name, and defaults
     * to false.
     */
    public static class ContactsSortOrder {
        public static boolean setContactsSortOrder(final boolean value) {
            return PreferenceStore.putBoolean("OrderBySurname", value);
        }

        public static boolean getContactsSortOrder() {
            return PreferenceStore.getBoolean("OrderBySurname", false);
        }
    }

    public static class ShowRootAlert {
        public static boolean setShowRootAlert(final boolean value) {
            return PreferenceStore.putBoolean("ShowRootAlert", value);
        }

        public static boolean getShowRootAlert() {
            return PreferenceStore.getBoolean("ShowRootAlert", true);
        }
    }

    /**
     * The stored key is "ShowNotificationStopDisturbatori", which differs from the class and
     * method names. The default is true.
     */
    public static class StopDisturbatoriNotification {
        public static boolean setStopDisturbatoriNotification(final boolean value) {
            return PreferenceStore.putBoolean("ShowNotificationStopDisturbatori", value);
        }

        public static boolean getStopDisturbatoriNotification() {
            return PreferenceStore.getBoolean("ShowNotificationStopDisturbatori", true);
        }
    }

    /**
     * The setter stores the given value as is, while the getter also requires text-to-speech
     * availability.
     */
    public static class ChiamateInArrivoAnnunci {
        public static boolean setChiamateInArrivoAnnunci(final boolean value) {
            return PreferenceStore.putBoolean("ChiamateInArrivoAnnunci", value);
        }

        public static boolean getChiamateInArrivoAnnunci() {
            // True only when the TtsManager instance reports isAvailable and the stored flag, true
            // by default, is set. When TTS is unavailable, the && stops before the store is read,
            // so a stored true can still read as false.
            return (TtsManager.getInstance(a_2.d()).isAvailable() && PreferenceStore.getBoolean("ChiamateInArrivoAnnunci", true));
        }
    }
}
