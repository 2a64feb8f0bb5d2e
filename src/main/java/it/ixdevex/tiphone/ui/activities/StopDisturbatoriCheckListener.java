/*
 * Stores the filter-enabled flag in CallersBlockingManager2 when the user flips
 * StopDisturbatoriNotificheActivity.filterSwitch.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;

import org.fenvavia.ngn.a_2;

class StopDisturbatoriCheckListener implements CompoundButton.OnCheckedChangeListener {

    StopDisturbatoriNotificheActivity activity;

    StopDisturbatoriCheckListener(StopDisturbatoriNotificheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed() restricts this to touch-driven changes, so setting the switch's checked
        // state from code does not write the setting.
        if (activity.filterSwitch.isPressed()) {
            CallersBlockingManager2.getInstance(a_2.d()).setFilterEnabled(isChecked);
        }
    }
}
