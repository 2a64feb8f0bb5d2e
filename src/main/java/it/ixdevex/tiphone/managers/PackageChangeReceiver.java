/*
 * Listens for package removed, changed and data-cleared broadcasts registered by
 * TtsManager.initEngine, and re-creates the speech engine when the currently selected engine's
 * package is no longer among installed engines.
 */
package it.ixdevex.tiphone.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.fenvavia.ngn.utils.NgnLogger;

class PackageChangeReceiver extends BroadcastReceiver {
    final TtsManager manager;

    PackageChangeReceiver(TtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI whose scheme-specific part is the bare package
        // name; intents without data are ignored.
        if (intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            NgnLogger.logInfo(TtsManager.TAG, "Action: " + intent.getAction() + " - Package: " + packageName + " - Installed=" + manager.isEngineInstalled(packageName));

            if (!TextUtils.isEmpty(manager.engineName) && manager.engineName.equalsIgnoreCase(packageName) && !manager.isEngineInstalled(packageName)) {
                NgnLogger.logInfo(TtsManager.TAG, "Selected TTS uninstalled: reinit engine");
                manager.initEngine();
            }
        }
    }
}
