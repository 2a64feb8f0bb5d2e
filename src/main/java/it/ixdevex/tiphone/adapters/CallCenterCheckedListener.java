/*
 * Forwards each checked change of the call-center switch to CallersBlockingManager2.setListEnabled
 * for BLACK_LIST. Unlike SwitchCheckedListener, it does not test isPressed, so changes made in
 * code after attachment are also forwarded.
 */
package it.ixdevex.tiphone.adapters;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

import org.fenvavia.ngn.a_2;

class CallCenterCheckedListener implements CompoundButton.OnCheckedChangeListener

        {
final BlacklistAdapter.SwitchCallCenterViewHolder holder;
final BlacklistAdapter adapter;

CallCenterCheckedListener(BlacklistAdapter.SwitchCallCenterViewHolder holder, BlacklistAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
        }

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CallersBlockingManager2
                    .getInstance(a_2.d())
                    .setListEnabled(isChecked, CallBlockingManager.ListType.BLACK_LIST);
        }
    }
