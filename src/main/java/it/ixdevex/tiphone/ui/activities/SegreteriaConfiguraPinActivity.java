/*
 * Shows the activity_segreteria_imposta_pin layout with btn_salva_pin relabelled to the continue
 * string and the orientation fixed from the preference. Back is replaced entirely: it clears
 * EmboxManager's data and starts MainActivity with CLEAR_TOP and the "KEY_POP_BACK_STACK" extra.
 * It does not call the default back handling.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.status.AppPreferences;

public class SegreteriaConfiguraPinActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaConfiguraPinActivity.class.getCanonicalName();

    public SegreteriaConfiguraPinActivity(){
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaConfiguraPinActivity()");
    }

    @Override
    public void onBackPressed() {

        // Data is reset before navigating away, so the next visit starts empty.
        EmboxManager.getInstance().resetData();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaConfiguraPinActivity onBackPressed");
        Intent startintent = new Intent(org.fenvavia.ngn.a_2.d(), MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task, this one
        // included, which is why super.onBackPressed is not needed.
        startintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startintent.putExtra("KEY_POP_BACK_STACK", true);
        startActivity(startintent);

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

        // Cast to TextView only to set its label; the layout may declare a subclass such as
        // Button.
        final TextView buttonContinue = (TextView) findViewById(R.id.btn_salva_pin);

        // The same layout serves SegreteriaImpostaPinActivity, so each screen sets its own label
        // here.
        buttonContinue.setText(getString(R.string.segreteria_continua));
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
