/*
 * Keeps AggiungiFiltroActivity's two block switches opposite each other and sets filterAction from
 * the block-for-everyone switch.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

class FilterCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final AggiungiFiltroActivity activity;

    FilterCheckedListener(AggiungiFiltroActivity aggiungiFiltroActivity) {
        activity = aggiungiFiltroActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acting only while the switch is pressed lets checked changes made from code pass without
        // touching filterAction.
        if (activity.blockForEveryoneSwitch.isPressed()) {
            if (isChecked) {
                activity.filterAction = Filter.FilterAction.BLOCK_FOR_EVERYONE;
                activity.blockForMeSwitch.setChecked(false);
            } else {
                // Turning block-for-everyone off falls back to block-for-me, so after a press
                // exactly one of the two switches is on.
                activity.filterAction = Filter.FilterAction.BLOCK_FOR_ME;
                activity.blockForMeSwitch.setChecked(true);
            }
        }
    }
}
