/*
 * Base fragment that listens to the proximity sensor and owns a proximity screen-off wake lock for
 * its subclasses, which call acquireWakeLock and releaseWakeLock. onCreate registers the listener
 * and creates the lock when the device reports support. onSensorChanged records the time of the
 * last sensor change, and onPause keeps the lock held if that change came within the last 1500 ms.
 * onDestroy releases the lock and unregisters the listener.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.fragment.app.Fragment;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

public abstract class ProximitySensorFragment extends Fragment implements SensorEventListener {
    private static final String TAG = ProximitySensorFragment.class.getCanonicalName();
    protected final int changeIntervalMs;
    /**
     * Written under synchronized(this) in onSensorChanged and read without the lock in onPause; it
     * stays 0 until the first sensor event.
     */
    protected long lastChangeTime;
    /**
     * Holds the result of initWakeLock. acquireWakeLock does nothing while it is false, and
     * onPause releases the lock only when it is true.
     */
    protected boolean proximitySupported;
    protected Sensor proximitySensor;
    protected SensorManager sensorManager;
    protected PowerManager.WakeLock wakeLock;

    public ProximitySensorFragment() {
        this.lastChangeTime = 0L;
        this.changeIntervalMs = 1500;
    }

    @Override
    public void onDestroy() {
        // The lock is released and the listener unregistered before super.onDestroy(), so neither outlives
        // the fragment.
        releaseWakeLock("Disabilitazione ProximitySensor su onDestroy()");
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        long interval = System.currentTimeMillis() - lastChangeTime;
        NgnLogger.logError(TAG, "Last change interval: " + interval);
        // Example: a sensor change 400 ms ago keeps the lock held across the pause, while a change
        // 2000 ms ago, or no change since creation, releases it.
        if (System.currentTimeMillis() - lastChangeTime > 1500L && proximitySupported) {
            releaseWakeLock("Disabilitazione ProximitySensor su onPause()");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Checks through reflection whether the proximity screen-off wake lock is supported and creates it if so.
    protected boolean initWakeLock(PowerManager pm) {
        boolean supported = false;
        try {
            // The constant is read by reflection from a static field, hence get(null). If the
            // field or a method is missing, the exception is logged and false is returned.
            int PROXIMITY_SCREEN_OFF_WAKE_LOCK = (Integer) PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").get(null);
            // When a_2.h() is at least 17, support is asked for directly; otherwise the lock level
            // must appear as a bit in the supported-flags mask.
            if (a_2.h() >= 17) {
                supported = (Boolean) pm.getClass().getDeclaredMethod("isWakeLockLevelSupported", new Class[]{Integer.TYPE}).invoke(pm, new Object[]{Integer.valueOf(PROXIMITY_SCREEN_OFF_WAKE_LOCK)});
                NgnLogger.logDebug(TAG, "Rilevata versione 4.2: Supporto PROXIMITY_SCREEN_OFF_WAKE_LOCK = " + supported);
            } else {
                int supportedFlags = (Integer) pm.getClass().getDeclaredMethod("getSupportedWakeLockFlags", new Class[0]).invoke(pm, new Object[0]);
                NgnLogger.logDebug(TAG, "Supporto flags PROXIMITY_SCREEN_OFF_WAKE_LOCK = " + supportedFlags);
                supported = (PROXIMITY_SCREEN_OFF_WAKE_LOCK & supportedFlags) != 0;
            }
            if (supported) {
                NgnLogger.logDebug(TAG, "Supporto PROXIMITY_SCREEN_OFF_WAKE_LOCK = OK");
                wakeLock = pm.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
                // The lock is not reference counted, so one release undoes any number of acquires.
                // acquireWakeLock also skips the call when the lock is already held.
                wakeLock.setReferenceCounted(false);
            }
        } catch (Exception e) {
            NgnLogger.logException(TAG, e);
        }
        return supported;
    }

    public void acquireWakeLock(String descr) {
        if (wakeLock != null && !wakeLock.isHeld() && proximitySupported) {
            NgnLogger.logError(TAG, "ACQUIRE ProximitySensor da " + descr);
            wakeLock.acquire();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be non-null here. The listener is registered whether or not the wake
        // lock is supported.
        sensorManager = (SensorManager) getActivity().getSystemService("sensor");
        // 8 = Sensor.TYPE_PROXIMITY
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(8), 2);
        PowerManager pm = a_2.g();
        proximitySupported = initWakeLock(pm);
        if (proximitySupported) {
            proximitySensor = sensorManager.getDefaultSensor(8);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            lastChangeTime = System.currentTimeMillis();
            NgnLogger.logError(TAG, "SENSOR CHANGED at " + lastChangeTime + " ms.");
        }
    }

    public void releaseWakeLock(String descr) {
        if (wakeLock != null && wakeLock.isHeld()) {
            NgnLogger.logError(TAG, "RELEASE ProximitySensor da " + descr);
            wakeLock.release();
        }
    }
}
