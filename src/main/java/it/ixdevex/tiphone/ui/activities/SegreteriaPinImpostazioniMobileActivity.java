package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;

/**
 * Hosts SegreteriaImpostaMobileFragment in settings mode: the fragment saves the mobile number itself.
 */
public class SegreteriaPinImpostazioniMobileActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaPinImpostazioniMobileActivity.class.getCanonicalName();

    public SegreteriaPinImpostazioniMobileActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaPinImpostazioniMobileActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_imposta_mobile);

        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
