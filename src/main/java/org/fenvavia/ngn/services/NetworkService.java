package org.fenvavia.ngn.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

/**
 * The engine's network service: the device's connection and local address, and the Wi-Fi lock
 * that keeps the Wi-Fi radio up while the SIP stack runs.
 */
public class NetworkService implements StackController {
    private static final String TAG = NetworkService.class.getCanonicalName();

    private WifiManager.WifiLock wifiLock;

    /** Whether the device has a connected network. */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) a_2.d().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's address on the Wi-Fi network the app runs on (IPv4); otherwise the first
     * non-loopback local address (IPv6 when ipv6 is true, else IPv4), or null.
     */
    public String d(boolean ipv6) {
        final WifiManager wm = (WifiManager) a_2.d().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifi = wm == null || ipv6 ? null : wm.getConnectionInfo();
        if (wifi != null && wifi.getIpAddress() != 0) {
            return Formatter.formatIpAddress(wifi.getIpAddress());
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (ipv6 ? address instanceof Inet6Address : address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            NgnLogger.logException(TAG, e);
        }
        return null;
    }

    /** Takes the Wi-Fi lock before the SIP stack starts. */
    @Override
    public synchronized boolean prepareStart() {
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) a_2.d().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                NgnLogger.logError(TAG, "WifiManager not available");
                return false;
            }
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
            wifiLock.setReferenceCounted(false);
        }
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        return true;
    }

    /** Releases the Wi-Fi lock when the SIP stack stops. */
    @Override
    public synchronized void prepareStop() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
}
