package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;

/**
 * Hosts SegreteriaListaMessaggiFiltroFragment (filter and order of the message list).
 */
public class SegreteriaListaMessaggiFiltroActivity extends BaseActivity2 {

    public static final String TAG = SegreteriaListaMessaggiFiltroActivity.class.getCanonicalName();

    public SegreteriaListaMessaggiFiltroActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "SegreteriaListaMessaggiFiltroActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_segreteria_lista_messaggi_filtro);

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
