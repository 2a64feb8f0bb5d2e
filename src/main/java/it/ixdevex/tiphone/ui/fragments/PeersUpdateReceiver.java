package it.ixdevex.tiphone.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;

/**
 * Peer updates and clears reload the backed-up devices shown as active rules; a change of the
 * active list type resets the two switches. Switch updates wait until the view exists.
 */
class PeersUpdateReceiver extends BroadcastReceiver {
    final StopDisturbatoriFragment fragment;

    PeersUpdateReceiver(StopDisturbatoriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("CALLERS_BLOCKING_ACTIVE_LIST_CHANGE_EVENT".equals(intent.getAction())) {
            if (fragment.blacklistSwitch != null) {
                fragment.applyListType(CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d()).getListType());
            }
        } else {
            fragment.adapter.setPeers(BlockListBackup.getFilteredPeers());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
