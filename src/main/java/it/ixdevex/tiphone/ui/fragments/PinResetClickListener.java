/*
 * Click handler that closes the fragment's busy dialog if it exists, clears the EmboxManager data
 * and then sends the fragment home through goHome.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinResetClickListener implements View.OnClickListener {
    final MessagesLoadCallback host;

    PinResetClickListener(MessagesLoadCallback owner) {
        this.host = owner;
    }

    @Override
    public void onClick(View v) {
        if (host.fragment.busyDialog != null) {
            host.fragment.busyDialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        host.fragment.goHome();
    }
}
