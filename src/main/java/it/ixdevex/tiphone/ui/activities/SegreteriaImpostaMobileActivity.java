package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.fragments.SegreteriaImpostaMobileFragment;

/**
 * Hosts SegreteriaImpostaMobileFragment and supplies it, through the fragment's interface, with
 * the PIN and remember-PIN flag taken from the launching intent in onCreate. Creation also records
 * an analytics view, relabels btn_salva_telefono with the continue string and fixes the
 * orientation from the preference. The pause and resume overrides only delegate to the superclass.
 */
public class SegreteriaImpostaMobileActivity extends BaseActivity2 implements SegreteriaImpostaMobileFragment.FragSegreteriaImpostaMobileInterface {

    public static final String TAG = SegreteriaImpostaMobileActivity.class.getCanonicalName();

    /**
     * Null until onCreate reads "KEY_PIN", or afterwards if the intent had no such extra.
     */
    String pin;
    /**
     * Defaults to false when the intent carries no "KEY_REMEMBER_PIN".
     */
    boolean rememberPin;

    public SegreteriaImpostaMobileActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaImpostaMobileActivity()");

    }

    @Override
    public boolean isRememberPin() {
        return rememberPin;
    }


    /**
     * Returns the value read from the intent, unchanged and possibly null.
     */
    @Override
    public String getPin() {
        return pin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_imposta_mobile);

        //OMNITURE
        OmnitureTracker.track("TdC:Segreteria:Attivazione - Numero Mobile","Segreteria",null,null,null);

        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        // The fields are filled after setContentView, so anything reading them during layout
        // inflation sees null and false.
        pin = getIntent().getStringExtra("KEY_PIN");

        rememberPin = getIntent().getBooleanExtra("KEY_REMEMBER_PIN", false);

        final TextView buttonContinue = (TextView) findViewById(R.id.btn_salva_telefono);
        buttonContinue.setText(getString(R.string.segreteria_continua));

        // Orientation is read from the preference once per creation.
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
