/*
 * Shows fragment_segreteria_configurata with btn_salva_pin wired to
 * SegreteriaActivateClickListener. From onCreate to onDestroy it listens for local
 * "StatusChangeNotification" broadcasts through SegreteriaStatusReceiver. Creation also records an
 * analytics page view and fixes orientation from the preference. Back starts MainActivity with
 * CLEAR_TOP and no extras, and leaves EmboxManager's data as it is.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;

public class SegreteriaConfigurataActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaConfigurataActivity.class.getCanonicalName();

    /**
     * Kept so onDestroy can unregister the same instance that was registered; null until onCreate
     * reaches registration.
     */
    private BroadcastReceiver statusReceiver = null;

    long startTime = 0;

    String pin = "";

    @Override
    public void onBackPressed() {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaConfigurataActivity onBackPressed");
        Intent startintent = new Intent(org.fenvavia.ngn.a_2.d(), MainActivity.class);
        startintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP finishes this activity if MainActivity is already in the task below it, so the
        // default back handling is skipped.
        startActivity(startintent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.fragment_segreteria_configurata);


        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //OMNITURE
        OmnitureTracker.track("TdC:Segreteria:Attivazione - Deviazione","Segreteria",null,null,null);

        findViewById(R.id.btn_salva_pin).setOnClickListener(new SegreteriaActivateClickListener(this));

        this.statusReceiver = new SegreteriaStatusReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        // Only this one action is delivered to the receiver.
        intentFilter.addAction("StatusChangeNotification");

        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate has set the receiver.
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
