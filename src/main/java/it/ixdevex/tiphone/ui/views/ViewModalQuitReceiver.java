/*
 * Receiver tied to one ViewModalProgress: for a broadcast whose action equals quitAction, it
 * dismisses the activity's progress dialog and finishes the activity. Any other action is only
 * logged. It reads the activity's package-private progressDialog field directly.
 */
package it.ixdevex.tiphone.ui.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.fenvavia.ngn.utils.NgnLogger;

/**
 * Quit receiver
 */
class ViewModalQuitReceiver extends BroadcastReceiver {
    final ViewModalProgress progress;

    ViewModalQuitReceiver(ViewModalProgress progress) {
        this.progress = progress;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NgnLogger.logTrace(ViewModalProgress.logTag, this.getClass().getName() + ": onReceive(): action=" + action);
        if(ViewModalProgress.quitAction.equals(action)) {
            progress.progressDialog.dismiss();
            progress.finish();
        }
    }
}
