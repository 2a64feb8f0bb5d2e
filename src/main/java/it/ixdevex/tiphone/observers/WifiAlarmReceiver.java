/*
 * Handles the two alarm actions defined by AppInitializer. ACTIVATE_ASSOCIATION_ACTION sends an
 * association activation when WiFi is up and the state machine is PROVISIONED.
 * PERIODIC_SCAN_ACTION turns WiFi on if needed, starts a scan and reschedules itself while WiFi is
 * still unavailable.
 */
package it.ixdevex.tiphone.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.utils.NgnLogger;

class WifiAlarmReceiver extends BroadcastReceiver
{
    final AppInitializer observer;

    WifiAlarmReceiver(AppInitializer observer)
    {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context intentContext, Intent intent)
    {
        if (intent.getAction().compareTo(AppInitializer.ACTIVATE_ASSOCIATION_ACTION) == 0)
        {
            // check if it is necessary to activate the association
            if (AppInitializer.isWifiAvailable()
                    && (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED)
                    && (observer.activateAlarmIntent != null)) {
                NgnLogger.logDebug(AppInitializer.TAG, "ActivateAssociation from Alarm");
                AccountManager2.getInstance().sendActivateAssociation();
            }
            // Cleared for every activate alarm, whether sent or not, so the alarm counts as
            // consumed.
            observer.activateAlarmIntent = null;
        }
        else if (intent.getAction().compareTo(AppInitializer.PERIODIC_SCAN_ACTION) == 0)
        {
            if (observer.wifiManager != null
                    && !AppInitializer.isWifiAvailable()
                    && ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED
                    && observer.periodicScanIntent != null
                    && AppPreferences.EnablePeriodicScan.getEnablePeriodicScan())
            {
                NgnLogger.logDebug(AppInitializer.TAG, "PeriodicScan from Alarm");
                if (!observer.wifiManager.isWifiEnabled())
                {
                    observer.wifiManager.setWifiEnabled(true);
                    NgnLogger.logDebug(AppInitializer.TAG, "PeriodicScan WiFi enabled");
                }
                // start wifi scan
                observer.wifiManager.startScan();

                // Rescheduling keeps scans going only while every condition above holds; once WiFi
                // connects, WifiConnectRunnable cancels periodicScanIntent.
                observer.scheduleWifiScan();
            }
        }
    }
}
