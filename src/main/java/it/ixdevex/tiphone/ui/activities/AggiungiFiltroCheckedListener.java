/*
 * Keeps the two filter-action switches of AggiungiFiltroActivity mutually exclusive and records
 * the chosen action in activity.filterAction whenever the user toggles blockForMeSwitch.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

class AggiungiFiltroCheckedListener implements CompoundButton.OnCheckedChangeListener{

    AggiungiFiltroActivity activity;

    AggiungiFiltroCheckedListener(AggiungiFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // isPressed() limits this to user touches, so changes made to the switch from code do not
        // rewrite filterAction.
        if(activity.blockForMeSwitch.isPressed()) {

            if (isChecked) {
                activity.filterAction = Filter.FilterAction.BLOCK_FOR_ME;
                activity.blockForEveryoneSwitch.setChecked(false);

            } else {
                // Unchecking this switch falls back to BLOCK_FOR_EVERYONE and checks the other
                // switch, so one of the two options stays selected.
                activity.filterAction = Filter.FilterAction.BLOCK_FOR_EVERYONE;
                activity.blockForEveryoneSwitch.setChecked(true);
            }
        }
    }
}
