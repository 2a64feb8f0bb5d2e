package it.ixdevex.tiphone.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.TtsManager;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.status.AppPreferences;
import org.fenvavia.ngn.a_2;

/**
 * Notification settings of Stop Disturbatori: the filter switch and the blocking switch, whose
 * spoken announcement needs the TTS data.
 */
public class StopDisturbatoriNotificheActivity extends BaseActivity2 {

    public static final String TAG = StopDisturbatoriNotificheActivity.class.getCanonicalName();

    /**
     * The request code StopDisturbatoriSwitchListener passes to TtsManager.checkTtsData.
     */
    static final int TTS_REQUEST_CODE = 4322;

    SwitchCompat filterSwitch;
    SwitchCompat blockingSwitch;
    private BroadcastReceiver ttsReceiver;

    public StopDisturbatoriNotificheActivity() {
        super();
        org.fenvavia.ngn.utils.NgnLogger.logDebug(TAG, "StopDisturbatoriNotificheActivity()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_disturbatori_notifiche);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (AppPreferences.ScreenLandscape.getScreenLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        CallersBlockingManager2 manager = CallersBlockingManager2.getInstance(a_2.d());
        filterSwitch = (SwitchCompat) findViewById(R.id.switch_notifiche_filtro);
        // setFilterEnabled stores the notification flag that isAutoBlockEnabled reads; setBlockingEnabled
        // stores the vocal one that isBlockingEnabled reads.
        filterSwitch.setChecked(manager.isAutoBlockEnabled());
        filterSwitch.setOnCheckedChangeListener(new StopDisturbatoriCheckListener(this));

        blockingSwitch = (SwitchCompat) findViewById(R.id.switch_notifiche_blocco);
        blockingSwitch.setChecked(manager.isBlockingEnabled());
        blockingSwitch.setOnCheckedChangeListener(new StopDisturbatoriSwitchListener(this));

        // Registered here and unregistered in onDestroy, like ViewSettings does.
        ttsReceiver = new StopDisturbatoriTtsReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(ttsReceiver, new IntentFilter("TTS_AVAILABILITY_CHANGED_EVENT"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without TTS data the blocking switch is turned back off, as ViewSettings does for the
        // announcement switch.
        if (requestCode == TTS_REQUEST_CODE) {
            TtsManager ttsManager = TtsManager.getInstance(this);
            ttsManager.handleTtsDataResult(this, resultCode, true);
            if (ttsManager.isAvailable()) {
                ttsManager.initEngine();
            } else if (blockingSwitch != null) {
                blockingSwitch.setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (ttsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(ttsReceiver);
            ttsReceiver = null;
        }
        super.onDestroy();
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
