/*
 * Keeps the block-for-everyone switch and the block-for-me switch in opposite states on the filter
 * detail screen, and records the chosen filter action.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.peers.callerblocking.filters.Filter;

class DettaglioBlockForEveryoneListener implements CompoundButton.OnCheckedChangeListener {

    final DettaglioFiltroActivity activity;

    DettaglioBlockForEveryoneListener(DettaglioFiltroActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed skips changes made by code, such as the sibling listener's setChecked call, so
        // the two switches do not keep flipping each other.
        if(activity.blockAllSwitch.isPressed()) {
            activity.updateMenu(DettaglioFiltroActivity.MenuStates.CONFIRM_DELETE);
            if(isChecked) {
                activity.filterAction = Filter.FilterAction.BLOCK_FOR_EVERYONE;
                activity.blockMeSwitch.setChecked(false);
            } else {
                activity.filterAction = Filter.FilterAction.BLOCK_FOR_ME;
                activity.blockMeSwitch.setChecked(true);
            }
        }
    }
}
