/*
 * Reports which Wi-Fi band the device supports and is connected to, and tries to select a band,
 * using one WifiManager held by a lazily created singleton. The connected band comes from the
 * connection frequency, read directly on API 21+ or otherwise by matching the current BSSID in
 * scan results. bandFromFrequency then maps that frequency to the band2Ghz, band5Ghz or
 * bandUnknown codes. setBand, getCurrentBand and part of is5GhzSupported reach WifiManager members
 * by name through reflection. Every reflection failure is logged and swallowed, so those methods
 * return false or bandUnknown instead of throwing.
 */
package it.ixdevex.tiphone.wifi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import it.ixdevex.tiphone.utils.AppUtils;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Allows you to determine if your device supports <code>5GHz</code> <code>802.11</code>.
 */
public class WifiBandManager {
    /**
     * Band codes shared with callers; bandName maps 0, 1 and 2 to WifiManager constant names and
     * any other value, including -1, to "NA".
     */
    public static int bandUnknown = -1 ;
    public static int bandAuto = 0 ;
    public static int band5Ghz = 1 ;
    public static int band2Ghz = 2;

    private final static String logTag = WifiBandManager.class.getCanonicalName();
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static WifiBandManager instance = null;
    private WifiManager wifiManager = null;

    private WifiBandManager() {
        wifiManager = (WifiManager)a_2.d().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reads the three band constants only to log an exception if one is missing; the values
        // are discarded and the constructor still completes with wifiManager set.
        try {
            Field fAuto = wifiManager.getClass().getField("WIFI_FREQUENCY_BAND_AUTO");
            fAuto.getInt(null);
            Field f5Ghz = wifiManager.getClass().getField("WIFI_FREQUENCY_BAND_5GHZ");
            f5Ghz.getInt(null);
            Field f24Ghz = wifiManager.getClass().getField("WIFI_FREQUENCY_BAND_2GHZ");
            f24Ghz.getInt(null);
        }
        catch (NoSuchFieldException e) {
            NgnLogger.logException(logTag,e);
        }
        catch (IllegalAccessException e){
            NgnLogger.logException(logTag,e);
        }
    }

    /**
     * Returns an instance of the class.
     *
     * @return <b>WifiBandManager</b> The instance of the {@link WifiBandManager} class.
     */
    public static WifiBandManager getInstance() {
        if (instance == null)
            instance = new WifiBandManager();
        return instance;
    }

    /**
     * Looks up the WifiManager constant named by bandName(band) and passes its value with
     * af_override to setFrequencyBand through reflection. It returns true only when invoke
     * completes. A code other than 0, 1 or 2 becomes "NA", so getField throws NoSuchFieldException
     * and the result is false.
     */
    public boolean setBand(int band, boolean af_override) {
        boolean result = false;
        try {
            Field f = wifiManager.getClass().getField(bandName(band));
            int bandValue = f.getInt(null);
            Method m = wifiManager.getClass().getMethod("setFrequencyBand", int.class, boolean.class);
            m.invoke(wifiManager,bandValue,af_override);
            NgnLogger.logDebug(logTag,"Switched Wifi band to:"+bandName(band));
            result = true;
        } catch (NoSuchMethodException e) {
            NgnLogger.logException(logTag,e);
        }
        catch (NoSuchFieldException e) {
            NgnLogger.logException(logTag,e);
        }
        catch (IllegalAccessException e){
            NgnLogger.logException(logTag,e);
        }
        catch (InvocationTargetException e){
            NgnLogger.logException(logTag,e);
        }
        return result;
    }


    /**
     * Returns the connection frequency in MHz, or 0 when none is found. On API 21+ it reads
     * WifiInfo.getFrequency; before that it finds the connected BSSID in the latest scan results
     * and takes that entry's frequency.
     */
    public int getConnectionFrequency(){
        int result = 0 ;
        // This local WifiManager supplies the connection info, while the pre-21 branch below reads
        // scan results from the field.
        WifiManager wifiManager = (WifiManager) a_2.d().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connInfo = wifiManager.getConnectionInfo();
        if (AppUtils.isSdkAtLeast21()) {
            if (connInfo != null) {
                result = connInfo.getFrequency();
            }
        } else {
            String currentBssid = connInfo.getBSSID();
            List<ScanResult> wifiAPList = this.wifiManager.getScanResults();
            // A null scan list or null BSSID throws inside this block; the exception is logged and
            // the result stays 0.
            try {
                for (ScanResult result1 : wifiAPList) {
                    if (result1.BSSID.contentEquals(currentBssid)) {
                        result = result1.frequency;
                        break;
                    }
                }
            } catch (Exception e) {
                NgnLogger.logException(logTag, e);
            }
        }
        return result;
    }

    /**
     * Before API 26 it returns the value of WifiManager.getFrequencyBand obtained through
     * reflection. From API 26 on it returns bandUnknown without trying, and reflection failures
     * also leave bandUnknown.
     */
    public int getCurrentBand() {
        int result = bandUnknown;
        if (!AppUtils.isSdkAtLeast26()) {
            try {
                Method m = wifiManager.getClass().getMethod("getFrequencyBand");
                result = (int) m.invoke(wifiManager);
                NgnLogger.logDebug(logTag, "Current Wifi band is:" + bandName(result));
            } catch (NoSuchMethodException e) {
                NgnLogger.logException(logTag, e);
            } catch (IllegalAccessException e) {
                NgnLogger.logException(logTag, e);
            } catch (InvocationTargetException e) {
                NgnLogger.logException(logTag, e);
            }
        }
        return result;
    }

    /**
     * Based on the live connection frequency, not on the band selected with setBand.
     */
    public boolean isConnectedTo24Ghz() {
        int currentBand = getCurrentNetworkBand();
        return currentBand == band2Ghz;
    }


    public boolean isConnectedTo5Ghz() {
        return getCurrentNetworkBand() == band5Ghz;
    }

    public boolean is5GhzSupported() {
        boolean result = false;

        //API21+ can directly determine if 5GHz is supported
        if (AppUtils.isSdkAtLeast21() && wifiManager.is5GHzBandSupported()) {
            result = true;
        } else {
            // Reached below API 21 or when is5GHzBandSupported reports false; any failure of the
            // reflective isDualBandSupported call leaves result false.
            try {
                Method is5GhzSupported = wifiManager.getClass().getMethod("isDualBandSupported");
                result = (boolean) is5GhzSupported.invoke(wifiManager);
            } catch (Exception e) {
                NgnLogger.logException(logTag, e);
            }

        }

        //API21+ -> if previous methods do not return 5GHz maybe is disable try with scan provider
        if (!result && AppUtils.isSdkAtLeast21() && ContextCompat.checkSelfPermission(a_2.d(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // A single scanned access point in the 5 GHz range is enough to return true.
            List<ScanResult> wifiAPList = wifiManager.getScanResults();
            try {
                for (ScanResult result1 : wifiAPList) {
                    if (is5GhzFrequency(result1.frequency)) {
                        result = true;
                        break;
                    }
                }
            } catch (Exception e) {
                NgnLogger.logException(logTag, e);
            }
        }

        return result;
    }

    /**
     * Every query runs afresh here, so getConnectionFrequency is called three times and each call
     * logs its frequency.
     */
    public void logBandInfo(){
        String message = "############ START Wi-Fi Band Info ##########\n";
        message+="  5GHz supported = "+this.is5GhzSupported()+"\n";
        message+="  getWifiBand = "+this.bandName(this.getCurrentBand())+"\n";
        message+="  getCurrentNetworkBand = "+this.bandName(this.getCurrentNetworkBand())+"\n";
        message+="  isCurrentWifi5ghz = "+this.isConnectedTo5Ghz()+"\n";
        message+="  isCurrentWifi24ghz = "+this.isConnectedTo24Ghz()+"\n";
        message+="############# END Wi-Fi Band Info ###########\n";
        NgnLogger.logDebug(logTag,message);
    }

    //private
    private static String bandName(int bandIndex) {
        // setBand uses these exact strings as reflective field names, so they must match the
        // WifiManager constants.
        String result = "NA" ;
        if (bandAuto == bandIndex){
            result = "WIFI_FREQUENCY_BAND_AUTO";
        } else if (band5Ghz == bandIndex){
            result = "WIFI_FREQUENCY_BAND_5GHZ";
        } else if (band2Ghz == bandIndex){
            result = "WIFI_FREQUENCY_BAND_2GHZ";
        }
        return result;
    }



    public int getCurrentNetworkBand(){
        return bandFromFrequency(this.getConnectionFrequency());
    }

    /**
     * Both bounds are exclusive: 2412 MHz gives band2Ghz, 5180 gives band5Ghz, and 0 (no
     * connection) or exactly 2400 gives bandUnknown.
     */
    public int bandFromFrequency(int frequency) {
        NgnLogger.logDebug(logTag,"current WiFi Network Freq. = "+frequency);
        if (frequency > 2400 && frequency < 2500){
            return band2Ghz;
        }
        if (frequency > 4900 && frequency < 5900){
            return band5Ghz;
        }
        return bandUnknown;
    }

    /**
     * Goes through bandFromFrequency, so each scanned frequency checked by is5GhzSupported is also
     * logged.
     */
    public boolean is5GhzFrequency(int frequency) {
        return bandFromFrequency(frequency) == band5Ghz;
    }
}
