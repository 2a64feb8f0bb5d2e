/*
 * Reacts to the user flipping the blacklist switch on StopDisturbatoriFragment. It sends
 * BLACK_LIST or NONE to CallersBlockingManager2 and shows or hides the main activity's badge. It
 * then redraws the fragment from the list type the manager reports back.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.widget.CompoundButton;

import org.fenvavia.ngn.a_2;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager.ListType;

class BlackListToggleListener implements CompoundButton.OnCheckedChangeListener {
    final StopDisturbatoriFragment fragment;

    BlackListToggleListener(StopDisturbatoriFragment stopDisturbatoriFragment) {
        this.fragment = stopDisturbatoriFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes made while the user presses the switch are acted on; a setChecked call from
        // code leaves isPressed false and is ignored here.
        if (fragment.blacklistSwitch.isPressed()) {
            if (isChecked) {
                CallersBlockingManager2.getInstance(a_2.d()).sendListMessage(ListType.BLACK_LIST);
                this.fragment.mainActivity.setBadgeVisible(true);
            } else {
                CallersBlockingManager2.getInstance(a_2.d()).sendListMessage(ListType.NONE);
                this.fragment.mainActivity.setBadgeVisible(false);
            }
            fragment.applyListType(CallersBlockingManager2.getInstance(a_2.d()).getListType());
        }
    }
}
