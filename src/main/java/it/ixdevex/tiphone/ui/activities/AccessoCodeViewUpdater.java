package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * The code has arrived by SMS: the waiting progress and its message are hidden before the code is
 * typed in.
 */
class AccessoCodeViewUpdater implements Runnable {
    final LoginStatusReceiver host;

    AccessoCodeViewUpdater(LoginStatusReceiver host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.owner.progressBar.setVisibility(View.GONE);
        host.owner.progressMessageView.setVisibility(View.GONE);
    }
}
