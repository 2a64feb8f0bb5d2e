package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.managers.TtsManager;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;

import org.fenvavia.ngn.a_2;

class StopDisturbatoriSwitchListener implements CompoundButton.OnCheckedChangeListener {

    StopDisturbatoriNotificheActivity activity;

    StopDisturbatoriSwitchListener(StopDisturbatoriNotificheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // User taps count, and so does any unchecking. Turning blocking on first asks TtsManager to check TTS data, and
        // then the blocking setting is stored.
        if (activity.blockingSwitch.isPressed() || !isChecked) {

            if(isChecked) {
                TtsManager.getInstance(activity).checkTtsData(activity, StopDisturbatoriNotificheActivity.TTS_REQUEST_CODE);
            }

            CallersBlockingManager2.getInstance(a_2.d()).setBlockingEnabled(isChecked);
        }
    }
}
