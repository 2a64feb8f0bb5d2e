/*
 * Button handler for VoicemailActivationCallback that dismisses the host's dialog when one is set,
 * clears EmboxManager data and then has the host refresh its state.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class WeakPinUsedRetryListener implements View.OnClickListener {
    WeakPinUsedRetryListener(final VoicemailActivationCallback holder) {
        this.holder = holder;
    }

    public void onClick(final View v) {
        if (this.holder.host.dialog != null) {
            this.holder.host.dialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        this.holder.host.refreshState();
    }

    final VoicemailActivationCallback holder;
}
