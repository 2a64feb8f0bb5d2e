package org.fenvavia.ngn;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * The engine's Application base class: the app's Application extends it, and engine code reaches
 * the application context through {@link #d()}.
 */
public class a_2 extends Application {
    private static final String TAG = a_2.class.getCanonicalName();

    private static a_2 instance;
    private static PowerManager.WakeLock powerLock;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The application context. */
    public static Context d() {
        return instance;
    }

    /** The application resources. */
    public static Resources f() {
        return instance.getResources();
    }

    public static PowerManager g() {
        return (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
    }

    /** The SDK level of the device. */
    public static int h() {
        return Build.VERSION.SDK_INT;
    }

    /** The app's versionCode, or 0 when the package cannot be read. */
    public static int i() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The app's versionName, or "" when the package cannot be read. */
    public static String j() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            NgnLogger.logException(TAG, e);
            return null;
        }
    }

    /** Whether the device's own (hardware) echo canceller is known to work. */
    public static boolean q() {
        return a(NgnDefaultConfig.TI_HW_AEC_FRIENDLY_MODELS);
    }

    /** Whether the device needs the audio mode IN_CALL, so a call is set INCALL as soon as it is answered. */
    public static boolean w() {
        return a(NgnDefaultConfig.TI_USE_AUDIO_MODE_IN_CALL);
    }

    /**
     * Whether this device's model is in a model list of NgnDefaultConfig: comma-separated
     * lower-case names, where "*" stands for every model and "!name" leaves one out
     * ("*!d6503" is every model but d6503).
     */
    public static boolean a(String csvModels) {
        if (csvModels == null) {
            return false;
        }
        final String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
        boolean listed = false;
        for (String entry : csvModels.split(",")) {
            String[] parts = entry.trim().split("!");
            for (int k = 1; k < parts.length; k++) {
                if (parts[k].trim().equals(model)) {
                    return false;
                }
            }
            if (parts.length > 0 && (parts[0].trim().equals("*") || parts[0].trim().equals(model))) {
                listed = true;
            }
        }
        return listed;
    }

    /** Holds the CPU awake (a partial wake lock) until {@link #A()}. */
    public static synchronized void acquirePowerLock() {
        if (powerLock == null) {
            powerLock = g().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            powerLock.setReferenceCounted(false);
        }
        if (!powerLock.isHeld()) {
            powerLock.acquire();
        }
    }

    /** Releases the power lock taken by {@link #acquirePowerLock()}. */
    public static synchronized void A() {
        if (powerLock != null && powerLock.isHeld()) {
            powerLock.release();
        }
    }
}
