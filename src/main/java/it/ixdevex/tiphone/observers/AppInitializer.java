package it.ixdevex.tiphone.observers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.status.ApplicationConfiguration;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that follows the Wi-Fi connection for AccountManager2: it reports connections and
 * disconnections, schedules the activation of a provisioned association once Wi-Fi is back and,
 * while Wi-Fi is missing, the periodic scan. Its receivers are WifiStateReceiver,
 * WifiScanReceiver and WifiAlarmReceiver; WifiConnectRunnable waits for the connection.
 */
public class AppInitializer {
    static final String TAG = AppInitializer.class.getCanonicalName();
    static final String ACTIVATE_ASSOCIATION_ACTION = TAG + ".ACTION_ACTIVATE_ASSOCIATION";
    static final String PERIODIC_SCAN_ACTION = TAG + ".ACTION_PERIODIC_SCAN";
    private static final long PERIODIC_SCAN_INTERVAL_MS = 60 * 1000L;

    public enum WifiObserverState { UNKNOWN, CONNECTED, DISCONNECTED }

    private static AppInitializer instance = null;
    private static boolean initialized = false;

    private final Context context;
    final Handler handler;
    final Runnable connectRunnable;
    WifiManager wifiManager;
    WifiObserverState wifiState = WifiObserverState.UNKNOWN;
    String lastBssid = "";
    final AtomicBoolean bssidChanged = new AtomicBoolean(false);
    PendingIntent activateAlarmIntent = null;
    PendingIntent periodicScanIntent = null;
    // WifiConnectRunnable polls every 100 ms up to maxWaitCount times, then retries after
    // retryDelaySeconds.
    int maxWaitCount = 50;
    int retryDelaySeconds = 30;

    private BroadcastReceiver wifiStateReceiver = null;
    private BroadcastReceiver scanReceiver = null;
    private BroadcastReceiver alarmReceiver = null;

    private AppInitializer() {
        this.context = a_2.d();
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        this.handler = new Handler(thread.getLooper());
        this.connectRunnable = new WifiConnectRunnable(this);
    }

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) a_2.d().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * True when Wi-Fi is connected and already has an IP address, so it can carry the SIP traffic.
     */
    public static boolean isWifiAvailable() {
        WifiManager wm = (WifiManager) a_2.d().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return isWifiConnected() && wm != null && wm.getConnectionInfo() != null
                && wm.getConnectionInfo().getIpAddress() != 0;
    }

    /**
     * The line check (isVoipLine) asks the provisioning server about the line it is reached from,
     * so it is only done over Wi-Fi.
     */
    public static boolean isVoipLineCheckEnabled() {
        return isWifiConnected();
    }

    public void initialize() {
        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifiState = isWifiConnected() ? WifiObserverState.CONNECTED : WifiObserverState.DISCONNECTED;
        initialized = true;
        NgnLogger.logDebug(TAG, "initialize(): wifiState=" + this.wifiState);
    }

    /**
     * Registers the Wi-Fi, scan and alarm receivers once, then checks the current connection.
     */
    public synchronized void register() {
        if (!initialized) {
            initialize();
        }
        if (wifiStateReceiver == null) {
            wifiStateReceiver = new WifiStateReceiver(this);
            this.context.registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
        if (scanReceiver == null) {
            scanReceiver = new WifiScanReceiver(this);
            this.context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        if (alarmReceiver == null) {
            IntentFilter filter = new IntentFilter(ACTIVATE_ASSOCIATION_ACTION);
            filter.addAction(PERIODIC_SCAN_ACTION);
            alarmReceiver = new WifiAlarmReceiver(this);
            // Our own alarms only: not exported where the platform asks for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(alarmReceiver, filter);
            }
        }
        NgnLogger.logDebug(TAG, "Started AppInitializer");
        refresh();
    }

    public synchronized void unregister() {
        for (BroadcastReceiver receiver : new BroadcastReceiver[] { wifiStateReceiver, scanReceiver, alarmReceiver }) {
            if (receiver != null) {
                try {
                    this.context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    NgnLogger.logException(TAG, e);
                }
            }
        }
        wifiStateReceiver = null;
        scanReceiver = null;
        alarmReceiver = null;
        this.handler.removeCallbacks(this.connectRunnable);
        cancelAlarms();
        NgnLogger.logDebug(TAG, "Stopped AppInitializer");
    }

    /**
     * Re-reads the connection: with Wi-Fi it waits for it to be usable, without it starts the
     * periodic scan when enabled.
     */
    public void refresh() {
        if (isWifiConnected()) {
            this.handler.removeCallbacks(this.connectRunnable);
            this.handler.post(this.connectRunnable);
        } else if (AppPreferences.EnablePeriodicScan.getEnablePeriodicScan()) {
            scheduleWifiScan();
        }
    }

    final void handleWifiStateChange(Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info == null) {
            return;
        }
        if (info.isConnected()) {
            if (this.wifiState != WifiObserverState.CONNECTED) {
                NgnLogger.logDebug(TAG, "Wi-Fi connected");
                this.handler.removeCallbacks(this.connectRunnable);
                this.handler.post(this.connectRunnable);
                scheduleActivateAssociation();
            }
        } else if (info.getState() == NetworkInfo.State.DISCONNECTED && this.wifiState != WifiObserverState.DISCONNECTED) {
            NgnLogger.logDebug(TAG, "Wi-Fi disconnected");
            this.wifiState = WifiObserverState.DISCONNECTED;
            this.handler.removeCallbacks(this.connectRunnable);
            if (this.activateAlarmIntent != null) {
                AppUtils.cancelAlarm(this.activateAlarmIntent);
                this.activateAlarmIntent = null;
            }
            AccountManager2.getInstance().notifyWifiDisconnected();
            if (AppPreferences.EnablePeriodicScan.getEnablePeriodicScan()) {
                scheduleWifiScan();
            }
        }
    }

    /**
     * A scan that finds Wi-Fi already usable (for example after the periodic scan enabled it)
     * checks the connection again.
     */
    final void handleScanResults(Context context, Intent intent) {
        NgnLogger.logDebug(TAG, "Wi-Fi scan results available");
        if (this.wifiState != WifiObserverState.CONNECTED && isWifiConnected()) {
            this.handler.removeCallbacks(this.connectRunnable);
            this.handler.post(this.connectRunnable);
        }
    }

    /**
     * Arms the periodic scan alarm, replacing any pending one.
     */
    final void scheduleWifiScan() {
        if (this.periodicScanIntent != null) {
            AppUtils.cancelAlarm(this.periodicScanIntent);
        }
        this.periodicScanIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(PERIODIC_SCAN_ACTION).setPackage(this.context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        AppUtils.scheduleAlarm(PERIODIC_SCAN_INTERVAL_MS, this.periodicScanIntent);
    }

    /**
     * With a provisioned (not registered) association, arms the alarm that activates it once
     * Wi-Fi is still there after the configured delay.
     */
    private void scheduleActivateAssociation() {
        if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
            if (this.activateAlarmIntent != null) {
                AppUtils.cancelAlarm(this.activateAlarmIntent);
            }
            this.activateAlarmIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTIVATE_ASSOCIATION_ACTION).setPackage(this.context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            AppUtils.scheduleAlarm(ApplicationConfiguration.Preferences.validationAssociationAlarmSec() * 1000L, this.activateAlarmIntent);
        }
    }

    private void cancelAlarms() {
        if (this.activateAlarmIntent != null) {
            AppUtils.cancelAlarm(this.activateAlarmIntent);
            this.activateAlarmIntent = null;
        }
        if (this.periodicScanIntent != null) {
            AppUtils.cancelAlarm(this.periodicScanIntent);
            this.periodicScanIntent = null;
        }
    }
}
