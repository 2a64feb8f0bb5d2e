package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.fragments.SegreteriaPinImpostazioniFragment;

/**
 * Hosts SegreteriaPinImpostazioniFragment (PIN, mobile number and SMS frequency settings).
 */
public class SegreteriaPinImpostazioniActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaPinImpostazioniActivity.class.getCanonicalName();

    public SegreteriaPinImpostazioniActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaPinImpostazioniActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_pin_impostazioni);

        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        // The hosted fragment reads and fills this toolbar through the activity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The settings are read from the mailbox each time the screen shows, so they are current
     * after a change made on one of the single-setting screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((SegreteriaPinImpostazioniFragment) getSupportFragmentManager().findFragmentByTag("segreteria_pin_impostazioni")).resetConfiguration();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
