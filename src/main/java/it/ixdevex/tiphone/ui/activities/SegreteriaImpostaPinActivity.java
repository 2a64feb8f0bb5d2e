/*
 * Shows activity_segreteria_imposta_pin with the enable title and the continue label set in code,
 * and fixes orientation from the preference. Back clears EmboxManager's data and then runs the
 * normal back handling. SegreteriaConfiguraPinActivity uses the same layout but instead redirects
 * Back to MainActivity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.status.AppPreferences;

public class SegreteriaImpostaPinActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaImpostaPinActivity.class.getCanonicalName();

    public SegreteriaImpostaPinActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaImpostaPinActivity()");
    }

    @Override
    public void onBackPressed() {
        // Cleared before super, so the data is gone before the activity finishes.
        EmboxManager.getInstance().resetData();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_imposta_pin);

        //OMNITURE
        OmnitureTracker.track("TdC:Segreteria:Attivazione - PIN","Segreteria",null,null,null);

        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        final TextView buttonContinue = (TextView) findViewById(R.id.btn_salva_pin);
        buttonContinue.setText(getString(R.string.segreteria_continua));
        // The title is set here because the shared layout serves other screens with other titles.
        final TextView titleTV = (TextView) findViewById(R.id.tv_segreteria_enable_title);
        titleTV.setText(getString(R.string.segreteria_enable));

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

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
