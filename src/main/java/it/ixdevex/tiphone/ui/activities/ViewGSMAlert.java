/*
 * Shows a modal alert about a call incoming on the GSM line and closes itself once the call is
 * reported over. onCreate builds and shows the dialog with an OK button and a key listener.
 * onStart registers a local receiver for "StatusChangeNotification" and onStop unregisters it, so
 * notifications arrive only while the activity is started. dismissIfCallEnded dismisses the dialog
 * and finishes the activity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.utils.NgnLogger;

public class ViewGSMAlert extends BaseActivity2 {

    private static final String TAG = ViewGSMAlert.class.getCanonicalName();
    private BroadcastReceiver statusReceiver;
    /**
     * Created in onCreate, so it is non-null by the time onStart registers the receiver.
     */
    AlertDialog gsmDialog;

    /**
     * Does nothing if the dialog is no longer showing. Once the activity is already finishing,
     * dismiss is skipped, but finish is still called.
     */
    final void dismissIfCallEnded() {
        if (gsmDialog.isShowing()) {
            NgnLogger.logDebug(TAG, "GSM call has been terminated. Dismissing dialog");
            if (!isFinishing())
                gsmDialog.dismiss();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppPreferences.ScreenLandscape.getScreenLandscape()) {
            //se vero blocca l'orientamento nella direzione landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //se falso blocca l'orientamento nella direzione portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        gsmDialog = new AlertDialog.Builder(this).create();
        gsmDialog.setTitle(getString(R.string.string_call_incoming_on_gsm_title));
        gsmDialog.setMessage(getString(R.string.string_call_incoming_on_gsm));
        gsmDialog.setIcon(R.mipmap.ic_launcher);
        gsmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new GsmAlertDialogListener(this));
        gsmDialog.setOnKeyListener(new GsmAlertKeyListener(this));
        gsmDialog.show();
    }

    @Override
    protected void onDestroy() {
        NgnLogger.logDebug(TAG, "Destroying Activity");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NgnLogger.logDebug(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NgnLogger.logDebug(TAG, "onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is created on every start, paired with the unregister in onStop. The
        // local broadcast manager delivers only in-process broadcasts with this exact action.
        statusReceiver = new CallTerminatedReceiver(this);
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("StatusChangeNotification");
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, statusFilter);
    }

    @Override
    protected void onStop() {
        // Setting the reference to null after unregistering stops a second onStop from
        // unregistering a receiver that is no longer registered.
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        super.onStop();
    }
}
