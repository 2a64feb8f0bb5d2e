/*
 * Gathers static device and app helpers: identifiers, app name and version from the package
 * manager, CPU details, screen class, and density scaling for view sizes. Name and version are
 * cached in static fields after the first non-empty lookup, so later calls ignore the Context
 * passed in. getDeviceId falls back from the telephony id to the Wi-Fi MAC and then to a fixed
 * label, and getAppDeviceId prefixes that id with the app name.
 */
package it.ixdevex.secure_player.shared.export;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Utility {
    static final String SMARTPHONE = "androidsmartphone";
    static final String TABLET = "androidtablet";
    private static String applicationName;
    private static String applicationVersion;
    
    public static String getAppDeviceId(Context context) {
        // With app name "foo" the result is "foo:" plus the device id, while a name equal to
        // "cubovision" in any letter case gets the bare id.
        String appName = getApplicationName(context);
        return !appName.equalsIgnoreCase("cubovision") ? appName + ":" + getDeviceId(context) : getDeviceId(context);
    }

    public static String getApplicationName(Context context) {
        // Only a non-empty name is cached, so a failed lookup is retried on the next call.
        if (!TextUtils.isEmpty(applicationName)) {
            return applicationName;
        }
        String packageName = null;
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
        }
        // The application name is the last segment of the package name
        if (!TextUtils.isEmpty(packageName)) {
            int dotIndex = packageName.lastIndexOf(".");
            // A package name without a dot, or with its only dot at index 0, leaves the name
            // unset, and null is returned if nothing was cached before.
            if (dotIndex > 0) {
                applicationName = packageName.substring(dotIndex + 1);
            }
        }
        return applicationName;
    }

    public static String getApplicationVersionAndName(Context context) {
        return getApplicationName(context) + "/" + getVersionName(context);
    }

    public static String getCpuInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        // Writes the ABI line first, then copies /proc/cpuinfo line by line; a read error stops
        // the copy and returns what was gathered so far.
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line + "\n");
                }
                br.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public static String getDeviceId(Context context) {
        // Each empty result moves on to the next source, so a device with no telephony id and no
        // Wi-Fi address gets the label EMULATOR.
        String uid = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        if (TextUtils.isEmpty(uid)) {
            uid = getMacAddress(context);
        }
        if (TextUtils.isEmpty(uid)) {
            uid = "EMULATOR";
        }
        return uid;
    }

    public static String getDeviceModel() {
        return Build.MODEL.replace('(', ' ').replace(')', ' ').replace('\'', ' ');
    }

    public static String getDeviceType(Context context) {
        // Large and extra-large screen layouts count as tablets
        switch (context.getResources().getConfiguration().screenLayout & 15) {
            case 3:
            case 4:
                return TABLET;
            default:
                return SMARTPHONE;
        }
    }

    public static String getMacAddress(Context context) {
        String macAddress = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
        String realmac = "";
        if (!TextUtils.isEmpty(macAddress)) {
            // Only one separator kind is removed, with colons tested first; a value with neither
            // separator yields an empty string, as does a null or empty input.
            if (macAddress.contains(":")) {
                realmac = macAddress.replaceAll(":", "");
            } else if (macAddress.contains("-")) {
                realmac = macAddress.replaceAll("-", "");
            }
            realmac = realmac.trim();
        }
        return realmac;
    }

    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScaled(Context context, int dp) {
        // Rounds half up for non-negative values: 3 dp at scale 1.5 gives 4.5, plus 0.5 is 5.0,
        // which truncates to 5 pixels.
        return (int) ((((float) dp) * getScale(context)) + 0.5f);
    }

    private static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(applicationVersion)) {
            return applicationVersion;
        }
        try {
            applicationVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return applicationVersion;
    }

    public static void setViewSize(float scale, View view, int width, int height) {
        // A value of -1 is passed through unscaled, which ViewGroup.LayoutParams reads as match
        // parent; any other value is scaled and rounded the same way as getScaled.
        if (height != -1) {
            height = (int) ((((float) height) * scale) + 0.5f);
        }
        if (width != -1) {
            width = (int) ((((float) width) * scale) + 0.5f);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            params.width = width;
            view.setLayoutParams(params);
        } else {
            view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        }
    }
}
