/*
 * Works out the weakest Wi-Fi encryption level across a gateway's access points from a flat JSON
 * object keyed by TR-098 or TR-181 parameter paths. The two-argument constructor uses parseLevels
 * to build a map from BSSID to level, following the data model. computeWeakestLevel then reduces
 * that map to the lowest strength. The no-argument constructor leaves the model NA, the map null
 * and the level UNKNOWN.
 */
package it.ixdevex.tiphone.wifi;

import it.ixdevex.tiphone.regman.DataModel;

import org.fenvavia.ngn.utils.NgnLogger;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import static it.ixdevex.tiphone.wifi.EncryptionLevel.NONE;
import static it.ixdevex.tiphone.wifi.EncryptionLevel.STRONG;
import static it.ixdevex.tiphone.wifi.EncryptionLevel.UNKNOWN;
import static it.ixdevex.tiphone.wifi.EncryptionLevel.WEAK;

public class WifiEncryptionInfo {
    private static final String logTag = WifiEncryptionInfo.class.getCanonicalName();

    //TR-098 WifiInfo
    private static String tr098BssidPath = "InternetGatewayDevice.LANDevice.1.WLANConfiguration.1.BSSID";
    private static String tr098EncryptionPath = "InternetGatewayDevice.LANDevice.1.WLANConfiguration.1.BasicEncryptionModes";
    private static String tr098WpaEncryptionPath ="InternetGatewayDevice.LANDevice.1.WLANConfiguration.1.WPAEncryptionModes";
    private static String tr098BeaconTypePath = "InternetGatewayDevice.LANDevice.1.WLANConfiguration.1.BeaconType";
    //TR-181 WifiInfo
    private static String modelNamePath = "Device.DeviceInfo.ModelName";
    private static String tr181Ssid1BssidPath = "Device.WiFi.SSID.1.BSSID";
    private static String tr181Ssid2BssidPath = "Device.WiFi.SSID.2.BSSID";
    private static String tr181Ssid3BssidPath = "Device.WiFi.SSID.3.BSSID";
    private static String tr181Ssid4BssidPath = "Device.WiFi.SSID.4.BSSID";
    /**
     * parseLevels replaces {i} with each index from 1 upward; index 2 gives
     * Device.WiFi.SSID.2.BSSID.
     */
    private static String tr181SsidTemplateBssidPath = "Device.WiFi.SSID.{i}.BSSID";

    private static String tr181AccessPoint1SecurityPath = "Device.WiFi.AccessPoint.1.Security.ModeEnabled";
    private static String tr181AccessPoint2SecurityPath = "Device.WiFi.AccessPoint.2.Security.ModeEnabled";
    private static String tr181AccessPoint3SecurityPath = "Device.WiFi.AccessPoint.3.Security.ModeEnabled";
    private static String tr181AccessPoint4SecurityPath = "Device.WiFi.AccessPoint.4.Security.ModeEnabled";

    private static String tr181AccessPointTemplateSecurityPath = "Device.WiFi.AccessPoint.{i}.Security.ModeEnabled";

    private DataModel dataModel = DataModel.NA;
    private EncryptionLevel encryptionLevel = UNKNOWN;
    /**
     * Keyed by BSSID; null after the no-argument constructor, which computeWeakestLevel treats as
     * UNKNOWN.
     */
    private HashMap<String,EncryptionLevel> levelsByBssid = null;

    public WifiEncryptionInfo() {
        this.dataModel = DataModel.NA;
        this.levelsByBssid = null;
        this.encryptionLevel = UNKNOWN;
    }

    /**
     * Starts from STRONG and lowers the result through weaker for each entry. For example, {A:
     * STRONG, B: WEAK, C: UNKNOWN} gives UNKNOWN, because UNKNOWN has strength 0.
     */
    private EncryptionLevel computeWeakestLevel() {
        if (this.levelsByBssid == null || this.levelsByBssid.isEmpty()) {
            return UNKNOWN;
        }
        EncryptionLevel min = STRONG;

        for (String bssid : this.levelsByBssid.keySet()) {
            EncryptionLevel l = this.levelsByBssid.get(bssid);
            min = weaker(min, l);
        }
        return min;
    }

    /**
     * On equal strength it returns l1.
     */
    private EncryptionLevel weaker(EncryptionLevel l1, EncryptionLevel l2) {
        if (l1.getStrength() <= l2.getStrength()) {
            return l1;
        } else {
            return l2;
        }
    }

    /**
     * A missing key or a JSON null gives null, and a JSONException on reading is logged and also
     * gives null.
     */
    private static String getStringOrNull(String key, JSONObject json) {
        if (json.isNull(key)) { return null; }
        try {
            return json.getString(key);
        } catch (JSONException e) {
            NgnLogger.logException(logTag, e);
            return null;
        }
    }



    /**
     * A data model other than TR098 or TR181, such as NA, matches no case, so the map stays empty
     * and the level is UNKNOWN.
     */
    public WifiEncryptionInfo(DataModel dataModel, JSONObject rawData) {
        this.dataModel = dataModel;
        this.levelsByBssid = parseLevels(dataModel, rawData);
        this.encryptionLevel = computeWeakestLevel();
    }

    private static HashMap<String, EncryptionLevel> parseLevels(DataModel dataModel, JSONObject rawData) {
        HashMap<String, EncryptionLevel> ret = new HashMap<>();
        switch (dataModel) {
            case TR098: {
                // Only WLANConfiguration index 1 is read; without its BSSID the map stays empty.
                String key1 = tr098BssidPath;
                String bssid = getStringOrNull(key1, rawData);
                if (bssid == null) {
                    break;
                }
                String key2 = tr098EncryptionPath;
                String encryptionModes = getStringOrNull(key2, rawData);
                String key3 = tr098BeaconTypePath;
                String beaconType = getStringOrNull(key3, rawData);
                String wpaEncryptionModes = getStringOrNull(tr098WpaEncryptionPath, rawData);
                EncryptionLevel el = null;
                // The checks run in order, and a later match overwrites an earlier one. Even the
                // WPA case needs BasicEncryptionModes present, because this outer check requires
                // it. Any beacon type that matches no check leaves el null, which becomes UNKNOWN
                // below.
                if (encryptionModes == null || beaconType == null) {
                    el = UNKNOWN;
                } else {
                    if (beaconType.contentEquals("Basic") && encryptionModes.contentEquals("None")) {
                        el = NONE;
                    }
                    if (beaconType.contentEquals("Basic") && encryptionModes.contentEquals("WEPEncryption")) {
                        el = WEAK;
                    }
                    if (beaconType.contentEquals("WPA") && wpaEncryptionModes != null) {
                        el = STRONG;
                    }
                }
                if (el == null) {
                    el = UNKNOWN;
                }
                ret.put(bssid, el);
                break;
            }
            case TR181: {
                // The SSID count comes from the model name. A name containing "ag plus" in any
                // letter case gives 4, any other name gives 2, and a missing name gives 0, so
                // nothing is parsed.
                String key1 = modelNamePath;
                String modelName = getStringOrNull(key1, rawData);
                int ssidAmount = 0;
                if (modelName != null) {
                    if (modelName.toLowerCase().contains("ag plus")) {
                        ssidAmount = 4;
                    } else {
                        ssidAmount = 2;
                    }
                }

                for (int i = 1; i <= ssidAmount; i++) {
                    String strIdx = Integer.toString(i);
                    String bssidPath = tr181SsidTemplateBssidPath.replace("{i}", strIdx);
                    String securityPath = tr181AccessPointTemplateSecurityPath.replace("{i}", strIdx);
                    String bssid = getStringOrNull(bssidPath, rawData);
                    // An index without a BSSID or a security mode is skipped rather than recorded
                    // as UNKNOWN.
                    if (bssid == null) {
                        continue;
                    }
                    String modeEnabled = getStringOrNull(securityPath, rawData);
                    if (modeEnabled == null) {
                        continue;
                    }
                    EncryptionLevel el;
                    // Only the exact string "None" gives NONE. After that, the WEP substring check
                    // runs before the WPA one, so "WEP-128" gives WEAK, "WPA2-Personal" gives
                    // STRONG, and anything else gives UNKNOWN.
                    if (modeEnabled.contentEquals("None")) {
                        el = NONE;
                    } else if (modeEnabled.contains("WEP")) {
                        el = WEAK;
                    } else if (modeEnabled.contains("WPA")) {
                        el = STRONG;
                    } else {
                        el = UNKNOWN;
                    }
                    // If two indices report the same BSSID, the later index's level replaces the
                    // earlier one.
                    ret.put(bssid, el);
                }
                break;
            }
            default:
        }
        return ret;
    }
}
