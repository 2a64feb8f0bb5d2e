/*
 * Polls AppInitializer.isWifiAvailable() in 100 ms steps. Once WiFi is up, it marks the observer
 * CONNECTED, records the BSSID and hands the connection details to AccountManager2. Otherwise it
 * reposts the observer's connectRunnable after retryDelaySeconds.
 */
package it.ixdevex.tiphone.observers;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.secure_player.metrics_core.export.UserInfoTrap;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.wifi.WifiConnectionInfo;
import it.ixdevex.tiphone.wifi.WifiEncryptionChecker;
import org.fenvavia.ngn.utils.NgnLogger;

//waits for WiFi to become available and notifies AccountManager2, otherwise retries later
class WifiConnectRunnable implements Runnable {
    final AppInitializer observer;

    WifiConnectRunnable(AppInitializer observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        int i;

        // The bound is inclusive, so up to maxWaitCount + 1 checks run; with maxWaitCount 50 that
        // is 51 checks and about 5.1 s of sleep.
        for (i = 0; i <= this.observer.maxWaitCount; i++) {
            if (AppInitializer.isWifiAvailable())
                break;
            try {
                java.lang.Thread.sleep(100);
            } catch (InterruptedException e) {
                NgnLogger.logException(AppInitializer.TAG, e);
            }
        }
        if (AppInitializer.isWifiAvailable()) {
            WifiEncryptionChecker.getInstance().onWifiConnected();
            this.observer.wifiState = AppInitializer.WifiObserverState.CONNECTED;
            WifiConnectionInfo coordinates = new WifiConnectionInfo();
            String bssid = coordinates.getBssid();
            // lastBssid must be non-null here because compareTo is called on it; a null bssid
            // skips the comparison.
            if (bssid != null && this.observer.lastBssid.compareTo(bssid) != 0) {
                int regState = AccountManager2.getInstance().getNetworkState().getState();
                if (regState == ConnectionStateMachine.MachineState.REGISTERING.ordinal())
                    this.observer.bssidChanged.compareAndSet(false, true);
                this.observer.lastBssid = bssid;
            }
            AccountManager2.getInstance().notifyWifiConnected(coordinates);
            // cancel the periodic scan alarm, if any
            if (this.observer.periodicScanIntent != null) {
                AppUtils.cancelAlarm(this.observer.periodicScanIntent);
                this.observer.periodicScanIntent = null;
            }
        } else {
            Metrics.sendUserInfoTrap(UserInfoTrap.State.APPLICATION_RESTART.toString(), AppInitializer.TAG);
            // retryDelaySeconds is converted to milliseconds, so a value of 30 gives 30000 ms.
            this.observer.handler.postDelayed(this.observer.connectRunnable, this.observer.retryDelaySeconds * 1000);
        }
    }
}
