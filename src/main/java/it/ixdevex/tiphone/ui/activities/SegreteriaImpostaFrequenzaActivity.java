/*
 * Hosts SegreteriaImpostaFrequenzaFragment and acts as its data source through the fragment's
 * interface. onCreate copies the PIN, the remember-PIN flag and the mobile number from the
 * launching intent into fields that the three getters return. Creation also records an analytics
 * view, relabels btn_salva_frequenza and fixes orientation from the preference.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.fragments.SegreteriaImpostaFrequenzaFragment;

public class SegreteriaImpostaFrequenzaActivity extends BaseActivity2 implements SegreteriaImpostaFrequenzaFragment.FragSegreteriaImpostaFrequenzaInterface {

    public static final String TAG = SegreteriaImpostaFrequenzaActivity.class.getCanonicalName();

    /**
     * Null if the intent lacks "KEY_MOBILE".
     */
    String mobile;

    String pin;

    /**
     * False when the intent carries no "KEY_REMEMBER_PIN".
     */
    boolean rememberPin;

    public SegreteriaImpostaFrequenzaActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "FragSegreteriaImpostaFrequenza()");
    }

    /**
     * The three getters return the values read in onCreate; before that they give null or false.
     */
    @Override
    public boolean isRememberPin() {
        return rememberPin;
    }

    @Override
    public String getPin() {
        return pin;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_imposta_frequenza);

        //OMNITURE
        OmnitureTracker.track("TdC:Segreteria:Attivazione - Frequenza SMS","Segreteria",null,null,null);

        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        // getStringExtra returns null for a missing key, so the PIN may be null here.
        pin = getIntent().getStringExtra("KEY_PIN");
        rememberPin = getIntent().getBooleanExtra("KEY_REMEMBER_PIN", false);
        this.mobile = getIntent().getStringExtra("KEY_MOBILE");

        // Set in code because the layout button is shared by other steps with other labels.
        final TextView buttonContinue = (TextView) findViewById(R.id.btn_salva_frequenza);
        buttonContinue.setText(getString(R.string.segreteria_continua));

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
