package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.peers.CallersBlockingManager2;

/**
 * Sends the current black list and white list to the other devices of the line. An empty list is
 * not sent.
 */
class ShareListsClickListener implements View.OnClickListener {
    final StopDisturbatoriFragment fragment;

    ShareListsClickListener(StopDisturbatoriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CallersBlockingManager2 manager = CallersBlockingManager2.getInstance(org.fenvavia.ngn.a_2.d());
        manager.updateBlackList(manager.getBlackList());
        manager.updateWhiteList(manager.getWhiteList());
    }
}
