package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;

/**
 * Hosts SegreteriaImpostaFrequenzaFragment in settings mode: the fragment saves the SMS frequency itself.
 */
public class SegreteriaPinImpostazioniFrequenzaActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaPinImpostazioniFrequenzaActivity.class.getCanonicalName();

    public SegreteriaPinImpostazioniFrequenzaActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaPinImpostazioniFrequenzaActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_imposta_frequenza);

        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
