package it.ixdevex.tiphone.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.fragments.SupplementaryServicesFragment;
import it.ixdevex.tiphone.ui.views.RememberEditText;

/**
 * Call forwarding for one condition, chosen by the EXTRA_FORWARD_TYPE extra: 0 always, 1 busy,
 * 2 no answer (with the delay in seconds), 3 unreachable. The buttons dial the matching GSM
 * codes.
 */
public class TrasferimentoChiamateActivity extends BaseActivity2 {

    public static final String TAG = TrasferimentoChiamateActivity.class.getCanonicalName();

    int forwardingMode;
    RememberEditText numberInput;
    TextView delayValue;

    public TrasferimentoChiamateActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "TrasferimentoChiamateActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trasferimento_chiamate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        forwardingMode = getIntent().getIntExtra(SupplementaryServicesFragment.EXTRA_FORWARD_TYPE, 0);

        numberInput = (RememberEditText) findViewById(R.id.et_numero_trasferimento);
        delayValue = (TextView) findViewById(R.id.tv_secondi_attesa);

        // The delay applies only to forwarding on no answer.
        View delayLayout = findViewById(R.id.ll_secondi_attesa);
        delayLayout.setVisibility(forwardingMode == 2 ? View.VISIBLE : View.GONE);
        SeekBar delaySeekBar = (SeekBar) findViewById(R.id.seekbar_secondi_attesa);
        delaySeekBar.setOnSeekBarChangeListener(new ForwardingDelaySeekBarListener(this));

        // ForwardingQueryClickListener dials the *2N*number# codes that turn forwarding on, and
        // ForwardingActivateClickListener the *#2N# codes that ask its state (see ServiceCodes).
        findViewById(R.id.btn_attiva_trasferimento).setOnClickListener(new ForwardingQueryClickListener(this));
        findViewById(R.id.btn_disattiva_trasferimento).setOnClickListener(new ForwardingDeactivateClickListener(this));
        findViewById(R.id.btn_verifica_trasferimento).setOnClickListener(new ForwardingActivateClickListener(this));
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
