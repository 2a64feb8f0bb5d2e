/*
 * Activity that shows a non-cancelable spinner dialog with a title and message from its launch
 * intent, and closes when a local broadcast with quitAction arrives. onCreate reads the extras and
 * registers ViewModalQuitReceiver, and onStart creates and shows the dialog once. The receiver
 * dismisses the dialog and finishes the activity, and onDestroy unregisters the receiver. onResume
 * and onPause start and stop analytics tracking for this screen.
 */
package it.ixdevex.tiphone.ui.views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

public class ViewModalProgress extends AppCompatActivity {
    static final String logTag = ViewModalProgress.class.getCanonicalName();
    /**
     * Derived from the canonical class name, so senders must use this constant for their broadcast
     * to match.
     */
    public static final String quitAction = logTag + ".ACTION_QUIT_VIEWMODAL";

    private String title;
    private String message;

    ProgressDialog progressDialog = null;
    private BroadcastReceiver quitReceiver = null;

    public ViewModalProgress() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // retrieve title and message
            title = extras.getString("title");
            // When extras are present but a key is missing, the field is left null rather than
            // empty.
            message = extras.getString("message");
        }
        else {
            title = "";
            message = "";
        }

        // registers quit receiver
        quitReceiver = new ViewModalQuitReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(quitAction);
        LocalBroadcastManager.getInstance(a_2.d()).registerReceiver(quitReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistration failures are logged and ignored, so destruction always reaches
            // super.onDestroy.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(quitReceiver);
        } catch (Exception e) {
            NgnLogger.logWarning(logTag, "Trapped unregistering receiver error.");
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        OmnitureTracker.stopActivity();

        super.onPause();
    }

    @Override
    protected void onResume() {
        OmnitureTracker.startActivity(this);

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The null check keeps the dialog from being rebuilt and shown again when the activity
        // restarts, for example after returning from another screen.
        if(progressDialog == null) {
            // building progressDialog
            progressDialog = new ProgressDialog(this, R.style.progress_dialog);

            // adding title and message
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);

            // setting dialog not cancelable
            progressDialog.setCancelable(false);

            // indeterminate spinner with its own drawable
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(a_2.d().getResources().getDrawable(R.drawable.progress_indeterminate_spinner));

            progressDialog.show();
        }
    }
}
