/*
 * Mirrors the block-for-everyone listener: when the user toggles the block-for-me switch, this
 * sets the filter action and flips the other switch to the opposite state.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

class DettaglioBlockForMeListener implements CompoundButton.OnCheckedChangeListener {
    final DettaglioFiltroActivity activity;
    DettaglioBlockForMeListener(DettaglioFiltroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(activity.blockMeSwitch.isPressed()) {
            // Every user toggle switches the menu to CONFIRM_DELETE before the action is changed.
            activity.updateMenu(DettaglioFiltroActivity.MenuStates.CONFIRM_DELETE);
            if(isChecked) {
                activity.filterAction = Filter.FilterAction.BLOCK_FOR_ME;
                activity.blockAllSwitch.setChecked(false);
            } else {
                activity.filterAction = Filter.FilterAction.BLOCK_FOR_EVERYONE;
                activity.blockAllSwitch.setChecked(true);
            }
        }
    }
}
