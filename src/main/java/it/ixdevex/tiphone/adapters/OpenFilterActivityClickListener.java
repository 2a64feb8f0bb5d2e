/*
 * Click handler for a peer row in StopDisturbatoriAdapter. It opens AltriFiltriActivity as a new
 * task and passes the clicked Peer under AltriFiltriActivity.PEER_KEY.
 */
package it.ixdevex.tiphone.adapters;

import android.content.Intent;
import android.view.View;

import it.ixdevex.tiphone.peers.Peer;
import it.ixdevex.tiphone.ui.activities.AltriFiltriActivity;
import org.fenvavia.ngn.a_2;

class OpenFilterActivityClickListener implements View.OnClickListener {
    final StopDisturbatoriAdapter parent;
    final Peer peer;

    OpenFilterActivityClickListener(StopDisturbatoriAdapter parent, Peer peer) {
        this.parent = parent;
        this.peer = peer;
    }

    @Override
    public void onClick(View v) {
        Intent altriFiltriIntent = new Intent(a_2.d(), AltriFiltriActivity.class);
        altriFiltriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        altriFiltriIntent.putExtra(AltriFiltriActivity.PEER_KEY, this.peer);
        a_2.d().startActivity(altriFiltriIntent);
    }
}
