/*
 * Writes and reads a JSON backup of caller-blocking settings. createBackup stores a version, a UTC
 * timestamp, the TGU and CLI, two settings flags and, if a black or white list exists, the
 * filters. restoreBackup first checks those header fields with isValidBackup. It then parses the
 * filters into a fresh CallBlockingManager and hands the black-list and white-list filters
 * together to CallersBlockingManager2.addFiltersForUser.
 */
package it.ixdevex.tiphone.peers.callerblocking;

import android.text.TextUtils;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;
import it.ixdevex.tiphone.utils.DateHelper;
import it.ixdevex.tiphone.utils.PhoneNumbers;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CallersBlockingBackup {
    private static final String tag = CallersBlockingBackup.class.getCanonicalName();


    // Backup format version
    private static final int BACKUP_VERSION = 0x772;
    /**
     * createBackup and isValidBackup both use these keys, so renaming one makes backups written
     * with the old key fail validation.
     */
    private static final String BACKUP_VERSION_KEY = "BackupVersion";
    private static final String TIMESTAMP_KEY = "Timestamp";
    private static final String TGU_KEY = "TGU";
    private static final String CLI_KEY = "CLI";
    private static final String ENABLE_NOTIFICATION_KEY = "EnableNotification";
    private static final String ENABLE_VOCAL_NOTIFICATION_KEY = "EnableVocalNotification";
    private static final String FILTERS_KEY = "Filters";

    /**
     * tgu and cli are stored without checks, but isValidBackup later requires a full international
     * TGU and a phone-number CLI, so a backup made with other values will not restore.
     */
    public JSONObject createBackup(String tgu, String cli, CallBlockingManager settings) throws JSONException {

        JSONObject jsonRoot = new JSONObject();
        JSONObject jsonFilters = settings.toFiltersJson();

        jsonRoot.put(BACKUP_VERSION_KEY, BACKUP_VERSION);

        jsonRoot.put(TIMESTAMP_KEY, DateHelper.formatUtc(new Date()));
        jsonRoot.put(TGU_KEY, tgu);
        jsonRoot.put(CLI_KEY, cli);

        jsonRoot.put(ENABLE_NOTIFICATION_KEY, settings.isAnonymousCallerBlocking());
        jsonRoot.put(ENABLE_VOCAL_NOTIFICATION_KEY, settings.isVoiceAnnouncement());

        // Put the filters only if a black or white list is present.
        if (jsonFilters.has("BlackList") || jsonFilters.has("WhiteList"))
            jsonRoot.put(FILTERS_KEY, jsonFilters);

        return jsonRoot;
    }

    /**
     * Returns false for a null backup or when any of the six header keys is missing. Filters is
     * optional. A timestamp that cannot be parsed throws into the catch, is logged and gives
     * false.
     */
    private boolean isValidBackup(JSONObject backup) {
        if (backup == null || !backup.has(BACKUP_VERSION_KEY) ||
                !backup.has(TIMESTAMP_KEY) ||
                !backup.has(TGU_KEY) ||
                !backup.has(CLI_KEY) ||
                !backup.has(ENABLE_NOTIFICATION_KEY) ||
                !backup.has(ENABLE_VOCAL_NOTIFICATION_KEY)) {
            return false;
        }

        try {
            // Throws if the timestamp cannot be parsed
            DateHelper.parseUtc(backup.getString(TIMESTAMP_KEY));
            return PhoneNumbers.isFullInternational(backup.getString(TGU_KEY)) &&
                    PhoneNumbers.isPhoneNumber(backup.getString(CLI_KEY));
        } catch (Exception e) {
            org.fenvavia.ngn.utils.NgnLogger.logException(tag, e);
        }

        return false;
    }

    /**
     * A valid backup without Filters returns SUCCESS and changes nothing; an invalid one returns
     * ERR_INPUT_INVALID. An empty tgu or cli argument falls back to the value stored in the
     * backup.
     */
    public CallBlockingStatus.CallersBlockingStatusCodes restoreBackup(String tgu, String cli, JSONObject backup) throws JSONException {
        if (isValidBackup(backup)) {
            if (!backup.has(FILTERS_KEY)) {
                return CallBlockingStatus.CallersBlockingStatusCodes.SUCCESS;
            }
            final CallBlockingManager imported = new CallBlockingManager();
            imported.parseFilters(backup);
            // Black-list filters go into the combined list before white-list filters.
            final ArrayList<Filter> allFilters = new ArrayList<>();
            allFilters.addAll(imported.getBlackListFilters(true));
            allFilters.addAll(imported.getWhiteListFilters(true));
            final CallBlockingStatus.CallersBlockingStatusCodes result = CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d())
                    .addFiltersForUser(TextUtils.isEmpty(tgu) ? backup.getString(TGU_KEY) : tgu,
                            TextUtils.isEmpty(cli) ? backup.getString(CLI_KEY) : cli, allFilters);
            return result;
        }

        return CallBlockingStatus.CallersBlockingStatusCodes.ERR_INPUT_INVALID;
    }
}
