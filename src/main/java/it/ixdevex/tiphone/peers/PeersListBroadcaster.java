/*
 * Runnable that publishes the owner's current peers as a PEERS_LIST_UPDATED_EVENT local broadcast.
 */
package it.ixdevex.tiphone.peers;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

class PeersListBroadcaster implements Runnable {

    final CallersBlockingManager2 owner;

    PeersListBroadcaster(CallersBlockingManager2 parent) {
        this.owner = parent;
    }

    @Override
    public void run() {
        final Intent broadcastIntent = new Intent("PEERS_LIST_UPDATED_EVENT");
        // The map values are copied when run executes, so the broadcast reflects the peers present
        // then, not at the time of posting. Peer being Parcelable is what allows it to be sent as
        // this extra.
        broadcastIntent.putParcelableArrayListExtra("PEERS_LIST_UPDATED_EXTRA", new ArrayList<Peer>(owner.peers.values()));
        LocalBroadcastManager.getInstance(CallersBlockingManager2.context).sendBroadcast(broadcastIntent);
    }

}
