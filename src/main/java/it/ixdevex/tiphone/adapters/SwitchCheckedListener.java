/*
 * Saves the blacklist switch state through CallersBlockingManager2.setListActive for BLACK_LIST,
 * but only for changes made while the switch is pressed.
 */
package it.ixdevex.tiphone.adapters;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

import org.fenvavia.ngn.a_2;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener

        {
final BlacklistAdapter.SwitchViewHolder holder;
final BlacklistAdapter adapter;

SwitchCheckedListener(BlacklistAdapter.SwitchViewHolder holder, BlacklistAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
        }

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isPressed test skips changes made in code, such as setChecked, so only a user's
        // toggle is saved.
        if (holder.blacklistSwitch.isPressed()) {
        CallersBlockingManager2
        .getInstance(a_2.d())
        .setListActive(isChecked, CallBlockingManager.ListType.BLACK_LIST);
        }
        }
        }
