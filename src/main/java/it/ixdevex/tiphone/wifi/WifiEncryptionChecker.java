/*
 * Works out how strongly the current Wi-Fi network is encrypted from two sources. One is the saved
 * configuration marked CURRENT. The other is the capabilities string of the matching access point
 * in scan results. onWifiConnected resets both levels and starts a background looper that polls
 * updateEncryptionLevel until it finds a known level. Each UNKNOWN poll also refreshes the
 * scan-based capability level. getEncryptionLevelStoppingLoop(true) ends polling and falls back to
 * the capability level. The levels, checksDone and looping are shared by the calling and looper
 * threads, and only startEncryptionLevelLooper is synchronized.
 */
package it.ixdevex.tiphone.wifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import it.ixdevex.tiphone.status.ApplicationConfiguration;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.List;

import static it.ixdevex.tiphone.wifi.EncryptionLevel.NONE;
import static it.ixdevex.tiphone.wifi.EncryptionLevel.STRONG;
import static it.ixdevex.tiphone.wifi.EncryptionLevel.UNKNOWN;
import static it.ixdevex.tiphone.wifi.EncryptionLevel.WEAK;

public class WifiEncryptionChecker {
    private final static String logTag = WifiEncryptionChecker.class.getCanonicalName();

    private static WifiEncryptionChecker instance;
    private Context context;
    private WifiManager wifiManager ;
    /**
     * Level taken from scan-result capabilities; it is read only as the fallback when a caller
     * stops the loop.
     */
    private EncryptionLevel capabilityLevel = UNKNOWN;
    /**
     * Level taken from the saved configuration; getCurrentEncryptionLevel returns it.
     */
    private EncryptionLevel level = UNKNOWN;
    /**
     * Both preferences are read once, when the singleton is created, so later changes to them do
     * not apply.
     */
    private int maxRepeatCount = ApplicationConfiguration.Preferences.getMaxRepeatCheckCryptWifi();
    private int checkIntervalSeconds = ApplicationConfiguration.Preferences.getTimerCheckCryptWifi();
    private int checksDone = 0;
    private Thread looperThread = null;
    /**
     * Cleared by getEncryptionLevelStoppingLoop(true) and set back to true by each looper when it
     * starts.
     */
    private boolean looping = true;

    private WifiEncryptionChecker() {
        NgnLogger.logDebug(logTag, String.format("WifiEncryptionChecker()"));
        this.context = a_2.d().getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Finds the saved network whose status is CURRENT. WPA_PSK key management gives STRONG, any of
     * the four WEP key slots set gives WEAK, and otherwise NONE. A null list leaves UNKNOWN, and
     * if several entries are CURRENT the last one wins.
     */
    private  EncryptionLevel updateEncryptionLevel() {
        NgnLogger.logDebug(logTag, String.format("-updateEncryptionLevel()"));
        EncryptionLevel result = UNKNOWN;
        List<WifiConfiguration> configuredNetworks = this.wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            result = UNKNOWN;
        } else {
            for (WifiConfiguration wc : configuredNetworks) {
                if (wc.status == WifiConfiguration.Status.CURRENT) {
                    if (wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                        result = STRONG;
                        continue;
                    }
                    if (wc.wepKeys[0] != null || wc.wepKeys[1] != null || wc.wepKeys[2] != null || wc.wepKeys[3] != null) {
                        result = WEAK;
                        continue;
                    }
                    result = NONE;
                }
            }
        }
        this.level = result;
        // When no level was found, the scan-based capability level is refreshed so a fallback is
        // ready for a caller that stops the loop.
        if (result == UNKNOWN) {
            onScanResultsAvailable();
        }
        return this.level;
    }

    /**
     * Returns an instance of the class.
     *
     * @return <b>WifiEncryptionChecker</b> The instance of the {@link WifiEncryptionChecker} class.
     */
    public static WifiEncryptionChecker getInstance() {
        if (instance == null)
            instance = new WifiEncryptionChecker();
        return instance;
    }

    /**
     * run catches InterruptedException and keeps looping, so interrupting a previous looper only
     * cuts its sleep short. Both threads then work on the same checksDone and looping fields.
     */
    private synchronized void startEncryptionLevelLooper() {
        NgnLogger.logDebug(logTag, String.format("-startWifiEncryptionLevelLooper()"));
        if (this.looperThread != null) {
            this.looperThread.interrupt();
        }
        this.looperThread = new Thread(new WifiEncryptionLevelCheckLooper());
        this.looperThread.start();
    }

    public int getChecksDone() {
        NgnLogger.logDebug(logTag, String.format("getWifiEncryptionChecksDone()"));
        return this.checksDone;
    }
    /**
     * Refreshes capabilityLevel from the latest scan results for the connected BSSID. It needs a
     * non-null BSSID and ACCESS_COARSE_LOCATION; without them it only logs a warning and leaves
     * capabilityLevel unchanged.
     */
    public void onScanResultsAvailable() {
        if (this.wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String currentBssid = wifiInfo.getBSSID();
                if (currentBssid != null && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    List<ScanResult> wifiAPList = wifiManager.getScanResults();

                    updateEncryptionLevelCapability(currentBssid, wifiAPList);
                } else {
                    //Either current bssid is null or permission to coarse location is not granted
                    NgnLogger.logWarning(logTag, "SCAN_RESULTS_AVAILABLE_ACTION: currentBssid is NULL or Premission denied");
                }
            } else {
                NgnLogger.logWarning(logTag, "SCAN_RESULTS_AVAILABLE_ACTION: wifiInfo is NULL");
            }
        }
    }


    public void onWifiConnected() {
        NgnLogger.logDebug(logTag, String.format("wifiConnected()"));
        this.level = UNKNOWN;
        this.capabilityLevel = UNKNOWN;
        startEncryptionLevelLooper();
    }

    /**
     * Resets both levels but does not stop a looper that is still running.
     */
    public void onWifiDisconnected() {
        NgnLogger.logDebug(logTag, String.format("wifiDisconnected()"));
        this.level = UNKNOWN;
        this.capabilityLevel = UNKNOWN;
    }


    /**
     * capabilityLevel is reset to UNKNOWN first, so no match or an exception leaves UNKNOWN. The
     * first entry with an equal BSSID decides. WPA2 or WPA gives STRONG, WEP gives WEAK, and
     * anything else gives NONE. For example, "[WPA2-PSK-CCMP][ESS]" gives STRONG and "[ESS]" gives
     * NONE.
     */
    public void updateEncryptionLevelCapability(String currentBssid, List<ScanResult> wifiAPList) {
        NgnLogger.logDebug(logTag, String.format("-updateEncryptionLevelCapability(currentBssid=%s, wifiAPList.size=%d)", currentBssid, (wifiAPList != null) ? wifiAPList.size() : 0 ));
        this.capabilityLevel = UNKNOWN;
        try {
            // A null list makes this loop throw; the catch below logs it and keeps UNKNOWN.
            for (ScanResult asr : wifiAPList) {
                if (asr.BSSID.contentEquals(currentBssid)) {
                    String accessPointCapabilities = asr.capabilities;
                    NgnLogger.logDebug(logTag, String.format("-updateEncryptionLevelCapability(accessPointCapabilities=%s)", accessPointCapabilities));
                    if (accessPointCapabilities.contains("WPA2")) {
                        this.capabilityLevel = STRONG;
                    } else if (accessPointCapabilities.contains("WPA")) {
                        this.capabilityLevel = STRONG;
                    } else if (accessPointCapabilities.contains("WEP")) {
                        this.capabilityLevel = WEAK;
                    } else {
                        this.capabilityLevel = NONE;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            NgnLogger.logWarning(logTag,"-updateEncryptionLevelCapability: exception, encryption level set to UNKNOWN");
            NgnLogger.logException(logTag, e);
        }
        NgnLogger.logDebug(logTag, String.format("-updateEncryptionLevelCapability(mWifiEncryptionLevelCapability=%s)", this.capabilityLevel.name()));
    }

    public EncryptionLevel getCurrentEncryptionLevel() {
        return getEncryptionLevelStoppingLoop(false);
    }

    /**
     * With stopLoop true, it clears looping so the looper exits at its next check. It also
     * replaces an UNKNOWN level with capabilityLevel, and that replacement stays in level. With
     * false, it only returns level.
     */
    public EncryptionLevel getEncryptionLevelStoppingLoop(boolean stopLoop) {
        NgnLogger.logDebug(logTag, String.format("getCurrentWifiEncryptionLevel(stopWifiEncryptionCheckLoop=%s)", Boolean.toString(stopLoop)));
        if (stopLoop) {
            this.looping = false;
            if (this.level == UNKNOWN) {
                this.level = this.capabilityLevel;
            }
        }
        return this.level;
    }


    private class WifiEncryptionLevelCheckLooper implements Runnable {

        @Override
        public void run() {
            checksDone = 0;
            EncryptionLevel l = UNKNOWN;
            looping = true;
            // Ends on a stop request, after maxRepeatCount polls, or at the first known level. For
            // example, with 3 attempts and a 5-second interval that all stay UNKNOWN, it polls
            // three times and sleeps after each poll, about 15 seconds in all. A count of 0 or
            // less runs no poll.
            while (looping && checksDone < maxRepeatCount) {
                l = updateEncryptionLevel();
                NgnLogger.logDebug(logTag, String.format("-WifiEncryptionLevelCheckLooper.run(trial=%d/%d, level=%s)",
                        checksDone,
                        maxRepeatCount,
                        l.name()));
                checksDone++;
                if (l != UNKNOWN) {
                    break;
                }
                try {
                    // A stop request made during this sleep takes effect only after the sleep
                    // ends.
                    Thread.sleep(checkIntervalSeconds * 1000);
                } catch (InterruptedException e) {
                    NgnLogger.logException(logTag,e);
                }
            }
            // If looping is still true here, the loop ended by finding a level or by running out
            // of attempts.
            if (!looping) {
                NgnLogger.logDebug(logTag, String.format("-WifiEncryptionLevelCheckLooper.run(trial=%d/%d, level=%s) stopped",
                        checksDone,
                        maxRepeatCount,
                        l.name()));
            } else {
                NgnLogger.logDebug(logTag, String.format("-WifiEncryptionLevelCheckLooper.run(trial=%d/%d, level=%s) finisced",
                        checksDone,
                        maxRepeatCount,
                        l.name()));
            }
        }
    }
}
