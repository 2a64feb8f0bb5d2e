/*
 * Click handler that places a call by passing the peer's SIP URI string, read at click time, to
 * AccountManager2.sendMakeCall.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.peers.Peer;

class PeerUriClickListener implements View.OnClickListener {
    final InterniAdapter parent;
    final Peer peer;

    PeerUriClickListener(InterniAdapter parent, Peer peer) {
        this.parent = parent;
        this.peer = peer;
    }

    @Override
    public void onClick(View v) {
        AccountManager2.getInstance().sendMakeCall(this.peer.getSipUri().getUriString());
    }
}
