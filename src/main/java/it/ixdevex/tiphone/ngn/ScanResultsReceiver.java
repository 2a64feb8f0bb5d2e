/*
 * Handles the Wi-Fi scan-results broadcast. It reads the latest results from WifiManager and
 * stores them on the owning NativeService. It then rebuilds the shared static access point list
 * from those results and passes the same results to the metrics kit as a trap. Any exception is
 * logged and never rethrown, so a failed scan update leaves the receiver ready for the next
 * broadcast.
 */
package it.ixdevex.tiphone.ngn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import it.ixdevex.metricskit.Metrics;
import it.ixdevex.metricskit.WifiScanInfoTrap;
import it.ixdevex.secure_player.metrics_core.export.MetricsKit;

class ScanResultsReceiver extends BroadcastReceiver {

    final NativeService nativeService;

    ScanResultsReceiver(NativeService _nativeService) {
        this.nativeService = _nativeService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both are declared outside the try so that the catch block can tell which of the two
        // metrics steps had not been reached when the exception was thrown.
        WifiScanInfoTrap trap = null;
        MetricsKit mk = null;
        try {
            org.fenvavia.ngn.utils.NgnLogger.logWarning(NativeService.TAG, "************* SCAN_RESULTS_AVAILABLE_ACTION system message received!!! ****************");
            WifiManager wifiManager = (WifiManager) nativeService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            nativeService.scanResults = wifiManager.getScanResults();
            // The clear and the refill happen inside one block synchronized on the static list, so
            // other code that locks the same list never sees it empty or half filled.
            synchronized (NativeService.accessPoints) {
                // Pulisco la lista di accessPoints
                NativeService.accessPoints.clear();
                // Rimepio la lista degli acccessPoints
                for (int i = nativeService.scanResults.size()-1 ; i >= 0 ; i--) {
                    // The loop runs from last to first, so the list ends up in reverse scan order;
                    // for example, results r0, r1 and r2 are added as r2, r1, r0.
                    NativeService.AccessPoint ap =  nativeService.new AccessPoint(nativeService.scanResults.get(i).SSID, nativeService.scanResults.get(i).BSSID,
                                                                    nativeService.scanResults.get(i).frequency, nativeService.scanResults.get(i).level);
                    NativeService.accessPoints.add(ap);
                }
            }
            // Metrica dei dati di scansione wifi
            trap = new WifiScanInfoTrap(1500, Metrics.getInstance().getTrapLevel("wifiScanInfo"), nativeService.scanResults);
            // When no metrics kit is available, the trap is built but not sent, and the method
            // ends without an error.
            mk = Metrics.getInstance().getMetricsKit();
            if (mk != null) {
                mk.trap(trap);
            }

        } catch (Exception ex) {
            org.fenvavia.ngn.utils.NgnLogger.logException(NativeService.TAG, ex);
            if (trap == null) {
                org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "Trap is null");
            }
            if (mk == null) {
                org.fenvavia.ngn.utils.NgnLogger.logError(NativeService.TAG, "mk is null");
            }
        }
    }

}
