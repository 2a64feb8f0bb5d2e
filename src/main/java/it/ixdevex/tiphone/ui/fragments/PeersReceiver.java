package it.ixdevex.tiphone.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.peers.Peer;

import java.util.ArrayList;

/**
 * Keeps the internal-calls list in step with peer discovery: an update shows the peers carried by
 * the broadcast, a clear empties the list.
 */
class PeersReceiver extends BroadcastReceiver {
    final FragInternalCalls fragment;

    PeersReceiver(FragInternalCalls fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("PEERS_LIST_UPDATED_EVENT".equals(intent.getAction())) {
            ArrayList<Peer> peers = intent.getParcelableArrayListExtra("PEERS_LIST_UPDATED_EXTRA");
            if (peers != null) {
                fragment.peersAdapter.setPeers(peers);
                fragment.peersAdapter.notifyDataSetChanged();
            }
        } else if ("PEERS_LIST_CLEARED_EVENT".equals(intent.getAction())) {
            fragment.peersAdapter.clearPeers();
        }
    }
}
