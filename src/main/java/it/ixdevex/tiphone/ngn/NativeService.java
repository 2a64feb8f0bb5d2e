/*
 * Runs the app's long-lived background service on top of NgnNativeService. onCreate starts
 * AccountManagerService when no account is configured and prepares a wake lock. onStartCommand
 * does one-time setup, guarded by the static serviceStarted flag: it runs the engine's start
 * routine, registers local receivers for key-error resets and status events, and registers system
 * receivers for Wi-Fi scan results, Bluetooth audio changes and user switches, then announces the
 * start with STATE_EVENT_ACTION. onDestroy unregisters each receiver, releases the wake lock if
 * held and clears the flag, so a later start repeats the setup.
 */
package it.ixdevex.tiphone.ngn;

import android.app.PendingIntent;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.ixdevex.metricskit.Metrics;
import it.ixdevex.tiphone.TelefonoDiCasa;
import it.ixdevex.tiphone.listeners.BluetoothReceiver;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.AccountManagerService;
import it.ixdevex.tiphone.managers.NotificationHelper;
import it.ixdevex.tiphone.observers.AppInitializer;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenvavia.ngn.NgnNativeService;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

public class NativeService extends NgnNativeService {
    /**
     * Canonical class name, used as the log tag, as the prefix of the action strings below, and by
     * KeyErrorReceiver for its logs.
     */
    static final String TAG = NativeService.class.getCanonicalName();
    /**
     * Local broadcast sent once at the end of first-time setup, with boolean extra "started" set
     * to true.
     */
    public static final String STATE_EVENT_ACTION = TAG + ".ACTION_STATE_EVENT";
    /**
     * Action sent by TiEngine.broadcastRegistration together with a boolean "registered" extra.
     */
    public static final String REGISTRATION_CHANGE_ACTION = TAG + ".ACTION_REGISTRATION_CHANGE_EVENT";

    /**
     * Static, so it is shared by all service instances in the process; findAccessPoint reads it
     * while holding this list's own monitor.
     */
    static List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
    List<ScanResult> scanResults;

    /**
     * Created at most once in onCreate and released in onDestroy only if it is held.
     */
    PowerManager.WakeLock wakeLock;

    boolean inited;

    /**
     * Each receiver field stays null until onStartCommand registers it, and onDestroy nulls it
     * after unregistering, so only registered receivers are unregistered. The first two go through
     * LocalBroadcastManager and the other three through the service context, and each is
     * unregistered through the same route it was registered with.
     */
    private BroadcastReceiver statusReceiver = null;
    private BroadcastReceiver resetReceiver = null;
    private BroadcastReceiver wifiReceiver = null;
    private BroadcastReceiver bluetoothReceiver = null;
    private BroadcastReceiver userSwitchReceiver = null;

    /**
     * Mirrors the flag that setAppKilled persists in AppPreferences.
     */
    private boolean appKilled = false;

    /**
     * Shared engine; TiEngine.getInstance creates it on first use.
     */
    TiEngine engine = (TiEngine) TiEngine.getInstance();

    NotificationHelper notifier = NotificationHelper.getInstance(a_2.d());

    /**
     * Static, so it outlives a single service instance; it is true from the first setup in
     * onStartCommand until onDestroy.
     */
    private static AtomicBoolean serviceStarted = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
        NgnLogger.logDebug(TAG, "onCreate()");
        // With no account configured, AccountManagerService is started first so that account setup
        // can proceed.
        if (!AccountManager2.getInstance().isAccountConfigured()) {
            Intent i = new Intent(this, AccountManagerService.class);
            try {
                startService(i);
            } catch (IllegalStateException ex) {
                NgnLogger.logError(TAG, ex.getLocalizedMessage());
                // When the system refuses the start with IllegalStateException, the same intent is
                // retried through an alarm 90000 ms (90 seconds) later.
                AppUtils.scheduleAlarm(90000L, PendingIntent.getService(a_2.d(), 0, i, 0));
            }
        }

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The null check keeps an existing lock from being replaced. The flags ask for a bright
        // screen that turns on when the lock is acquired and stays on briefly after release.
        if (powerManager != null && wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        inited = false;

    }

    @Override
    public void onDestroy() {
        NgnLogger.logDebug(TAG, "onDestroy()");

        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }

        if (resetReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
            resetReceiver = null;
        }

        if (this.wifiReceiver != null) {
            unregisterReceiver(this.wifiReceiver);
            this.wifiReceiver = null;
        }

        if (this.bluetoothReceiver != null) {
            unregisterReceiver(this.bluetoothReceiver);
            this.bluetoothReceiver = null;
        }
        if (userSwitchReceiver != null) {
            unregisterReceiver(userSwitchReceiver);
            userSwitchReceiver = null;
        }

        // Releasing only when held avoids the exception that release() raises on an unheld lock;
        // in that case the field keeps its reference.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }


        // change mStarted state
        serviceStarted.compareAndSet(true, false);

        // Metrics is released after the flag reset and before the base class teardown.
        Metrics.releaseInstance();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStart(intent, startId);

        NgnLogger.logDebug(TAG, "onStart() - mServiceStarted = " + serviceStarted);
        // the service can be started more than once: set it up only on the first start
        if (!serviceStarted.compareAndSet(false, true)) {
            return START_STICKY;
        }

        NgnLogger.logDebug(TAG, "NativeService started");

        // engine.n() runs TiEngine.n, which sets up TTS, codecs and the remote config receiver.
        // Only when it returns true is the reserved flag cleared (provided the app is initialized)
        // and a registration state of false broadcast.
        if (engine.n()) {
            if (AppInitializer.isInitialized()) {
                TelefonoDiCasa.reserved = false;
            }
            engine.broadcastRegistration(false);
        }
        this.resetReceiver = new KeyErrorReceiver(this);
        // Registered locally, so only broadcasts that the app itself sends through
        // LocalBroadcastManager reach the reset handler.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver, new IntentFilter(org.fenvavia.ngn.utils.CryptoUtils.ACTION_RESET_FOR_KEY_ERROR));
        statusReceiver = new NativeServiceReceiver(this);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("StatusChangeNotification");
        mIntentFilter.addAction("CALLERS_BLOCKING_ACTIVE_LIST_CHANGE_EVENT");
        //Ricezione preview
        mIntentFilter.addAction("CALLERS_BLOCKING_CALL_BLOCKED_RECEIVED_EVENT");
        //Ricezione Filter List Sharing
        mIntentFilter.addAction("CALLERS_BLOCKING_FILTER_LIST_SHARING_RECEIVED_EVENT");

        // NativeServiceReceiver handles all four actions added above.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, mIntentFilter);
        //WiFi setup
        wifiReceiver = new ScanResultsReceiver(this);
        // The receiver is registered before startScan, so the asynchronous scan results are not
        // missed.
        registerReceiver(this.wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        WifiManager w = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        w.startScan();
        //Bluetooth setup
        bluetoothReceiver = new BluetoothReceiver();
        IntentFilter mActionFilter = new IntentFilter();
        mActionFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mActionFilter.addAction(BluetoothReceiver.HEADSET_FORCE_ON_ACTION);
        mActionFilter.addAction(BluetoothReceiver.HEADSET_FORCE_OFF_ACTION);
        mActionFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        mActionFilter.addAction(BluetoothReceiver.A2DP_FORCE_ON_ACTION);
        mActionFilter.addAction(BluetoothReceiver.A2DP_FORCE_OFF_ACTION);
        // System-wide registration for headset and A2DP changes and for the forced on/off actions;
        // it is undone in onDestroy.
        registerReceiver(this.bluetoothReceiver, mActionFilter);

        // User background and foreground actions exist from API 17 (JELLY_BEAN_MR1), so the level
        // returned by a_2.h() is compared with it before registering.
        if (a_2.h() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (userSwitchReceiver == null) {
                IntentFilter iF = new IntentFilter();
                iF.addAction(Intent.ACTION_USER_BACKGROUND);
                iF.addAction(Intent.ACTION_USER_FOREGROUND);
                userSwitchReceiver = new UserSwitchReceiver(this);
                registerReceiver(userSwitchReceiver, iF);
            }
        }
        Intent stateIntent = new Intent(STATE_EVENT_ACTION);
        stateIntent.putExtra("started", true);
        // Sent only on the first start, after every receiver is registered, so listeners are told
        // once the service is ready.
        LocalBroadcastManager.getInstance(this).sendBroadcast(stateIntent);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the user removes the task, the killed flag is persisted and the service stops
        // itself, which leads to onDestroy and resets serviceStarted.
        setAppKilled(true);
        NgnLogger.logDebug(TAG, "App has been killed");
        this.stopSelf();
    }

    /**
     * Opens MainActivity for an incoming call with extra "action" 2 and the given "session-id". It
     * returns true when startActivity succeeds and false when it throws.
     */
    final boolean startReceivedCallView(String sessionId) {
        NgnLogger.logDebug("newReceiveCall()", TAG);
        NgnLogger.logDebug(TAG, "startReceivedCallView");
        Intent iCall = new Intent(a_2.d(), MainActivity.class);
        try {
            // NEW_TASK allows starting from a context that is not an activity; SINGLE_TOP delivers
            // the intent to an existing top instance instead of creating a new one.
            iCall.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_DEBUG_LOG_RESOLUTION);
            iCall.putExtra("action", 2);
            iCall.putExtra("session-id", sessionId);
            a_2.d().startActivity(iCall);
            return true;
        } catch (Exception ex) {
            NgnLogger.logException(TAG, ex);
            return false;
        }
    }


    /**
     * Writes the persisted preference first, then the field.
     */
    public void setAppKilled(boolean appKilled) {
        AppPreferences.AppHasBeenKilled.setAppHasBeenKilled(appKilled);
        this.appKilled = appKilled;
    }


    /**
     * Case-insensitive SSID lookup that returns the first matching entry, for example "HomeNet"
     * matches a stored "homenet". A null or empty SSID returns null without taking the lock.
     */
    public static AccessPoint findAccessPoint(String SSID) {
        if (SSID == null) {
            return null;
        }
        if (SSID.length() > 0) {
            synchronized (accessPoints) {
                int i = 0;
                // i counts iterations, so accessPoints.get(i) is the same element as ap.
                for (AccessPoint ap : accessPoints) {
                    if (SSID.equalsIgnoreCase(accessPoints.get(i).ssid)) {
                        return accessPoints.get(i);
                    }
                    i++;
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the Metrics configuration for the current account's CLI and then cancels itself,
     * so even a repeating schedule runs it only once.
     */
    public static class ExpirationTimerTask extends TimerTask {

        @Override
        public void run() {
            NgnLogger.logError(TAG, "ExpirationTimerTask run()... resetting configuration!");
            Metrics.getInstance().refreshConfiguration(AccountManager2.getInstance().getCli());
            this.cancel();
        }
    }

    /**
     * Holds one scanned Wi-Fi network. As a non-static inner class, each instance needs an
     * enclosing NativeService.
     */
    public class AccessPoint {
        public String ssid;
        public String label;
        public int level;
        public int frequency;

        public AccessPoint(String label, String ssid, int level, int f) {
            this.label = label;
            this.ssid = ssid;
            this.level = level;
            this.frequency = f;
        }
    }
}
