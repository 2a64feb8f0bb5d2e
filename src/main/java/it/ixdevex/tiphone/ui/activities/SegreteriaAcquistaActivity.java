/*
 * Shows the activity_segreteria_acquista layout. On creation it records an analytics page view,
 * fixes the screen orientation from the stored landscape preference and attaches
 * EcommerceClickListener to btn_acquista. The constructor only logs.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;

public class SegreteriaAcquistaActivity extends BaseActivity2 {

    /**
     * Logging tag, the fully qualified class name.
     */
    public static final String TAG = SegreteriaAcquistaActivity.class.getCanonicalName();

    public SegreteriaAcquistaActivity(){
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaAcquistaActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "OnCreate()");
        super.onCreate(savedInstanceState);
        OmnitureTracker.track("TdC:Segreteria:Acquista Memotel","Segreteria",null,null,null);

        setContentView(R.layout.activity_segreteria_acquista);
        // The preference is read once per creation, so a changed setting applies only when the
        // activity is created again.
        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // findViewById must follow setContentView, or the layout is not inflated yet and the
        // lookup returns null.
        final Button buttonAcquista = (Button) findViewById(R.id.btn_acquista);
        buttonAcquista.setOnClickListener(new EcommerceClickListener(this));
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
