/*
 * Forwards only the intent of each received broadcast to AppInitializer.handleWifiStateChange; the
 * context is not passed on.
 */
package it.ixdevex.tiphone.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStateReceiver extends BroadcastReceiver {
    final AppInitializer observer;

    WifiStateReceiver(AppInitializer observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        observer.handleWifiStateChange(intent);
    }
}
