/*
 * View-button handler for the IP2CLI_FAILED alert in the message list: dismisses the fragment's
 * busy dialog when set, clears EmboxManager data, then calls goHome on the fragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class IpToCliRetryClickListener implements View.OnClickListener {
    final MessageListCallback callback;

    IpToCliRetryClickListener(MessageListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (this.callback.fragment.busyDialog != null) {
            this.callback.fragment.busyDialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        this.callback.fragment.goHome();
    }
}
