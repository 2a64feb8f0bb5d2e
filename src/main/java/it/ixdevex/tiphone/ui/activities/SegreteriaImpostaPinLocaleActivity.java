package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;

/**
 * Hosts SegreteriaImpostaPinFragment in local PIN mode: the fragment shows the single PIN field.
 */
public class SegreteriaImpostaPinLocaleActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaImpostaPinLocaleActivity.class.getCanonicalName();

    public SegreteriaImpostaPinLocaleActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaImpostaPinLocaleActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_imposta_pin);

        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
