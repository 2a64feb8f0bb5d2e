/*
 * View-button handler for the WEAK_PIN_USED alert: dismisses the fragment's busy dialog when one
 * is set, then calls openPinConfiguration.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class WeakPinRetryClickListener implements View.OnClickListener {
    final MessageListCallback callback;

    WeakPinRetryClickListener(MessageListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (this.callback.fragment.busyDialog != null) {
            this.callback.fragment.busyDialog.dismiss();
        }
        this.callback.fragment.openPinConfiguration();
    }
}
