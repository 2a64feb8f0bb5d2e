/*
 * Applies a whitelist switch change to the call-blocking manager.
 */
package it.ixdevex.tiphone.adapters;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

class WhiteListSwitchListener implements CompoundButton.OnCheckedChangeListener {
        WhitelistAdapter adapter;
        WhitelistAdapter.SwitchViewHolder holder;

        WhiteListSwitchListener(WhitelistAdapter.SwitchViewHolder holder, WhitelistAdapter adapter) {
            this.holder = holder;
            this.adapter = adapter;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isPressed is true only while the user touches the switch, so checked changes made
            // from code, with the switch not pressed, leave the list's active state alone.
            if (holder.toggle.isPressed()) {
                CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).setListActive(isChecked, CallBlockingManager.ListType.WHITE_LIST);
            }
        }
    }
