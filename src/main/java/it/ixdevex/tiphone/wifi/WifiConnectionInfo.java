/*
 * Captures the current Wi-Fi connection once, at construction: BSSID and SSID come from WifiInfo,
 * and the gateway and both DNS servers come from DhcpInfo. A band label comes from
 * WifiBandManager. toMap exposes the address fields under the KEY_ constants. getWifiName
 * recomputes the band label on each call instead of reading the stored one.
 */
package it.ixdevex.tiphone.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.fenvavia.ngn.a_2;

import java.util.HashMap;

public class WifiConnectionInfo {

    public static String KEY_BSSID = "BSSID";
    public static String KEY_SSID = "SSID";
    public static String KEY_DEFAULT_GW = "DefaultGw";
    public static String KEY_DNS = "DNS";

    private String bssid;
    private String ssid;
    private String gateway;
    private String dns;
    private String band;
    private HashMap<String,String> values = new HashMap<>();

    public WifiConnectionInfo() {
        WifiManager wifiMgr = (WifiManager) a_2.d().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        bssid = wifiInfo.getBSSID();
        ssid = wifiInfo.getSSID();
        DhcpInfo dhcpInfo = wifiMgr.getDhcpInfo();

        // DhcpInfo holds IPv4 addresses as ints, so these are decimal integer strings, not dotted
        // notation; dns takes the form "dns1,dns2".
        gateway = String.valueOf(dhcpInfo.gateway);
        dns = String.valueOf(dhcpInfo.dns1)+","+String.valueOf(dhcpInfo.dns2);

        this.band = getBandLabel();
    }

    /**
     * Maps the live network band to "24" or "50"; any other band, including no connection, gives
     * "NA".
     */
    public static  String getBandLabel() {
        String result = "NA";
        WifiBandManager wifiBandManager = WifiBandManager.getInstance();
        int band = wifiBandManager.getCurrentNetworkBand();
        if (band == WifiBandManager.band2Ghz) {
            result = "24";
        } else if (band == WifiBandManager.band5Ghz) {
            result = "50";
        }
        return result;
    }

    public String getBssid(){
        return this.bssid;
    }
    /**
     * Writes into the same map on every call and returns that instance, so every caller shares it;
     * the band is not included.
     */
    public HashMap<String, String> toMap(){
        values.put(KEY_BSSID, bssid);
        values.put(KEY_SSID, ssid);
        values.put(KEY_DEFAULT_GW, gateway);
        values.put(KEY_DNS, dns);
        return values;
    }
    public String getSsid() { return ssid; }
    public String getWifiName(){return "WF-"+this.getBandLabel();}
}
