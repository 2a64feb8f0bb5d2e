/*
 * Click handler that dismisses the host's dialog if one exists, clears the EmboxManager data and
 * then makes the host refresh its state.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinCancelClickListener implements View.OnClickListener {
    final VoicemailActivationCallback pagerItem;

    PinCancelClickListener(VoicemailActivationCallback pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public void onClick(View v) {
        if (pagerItem.host.dialog != null) {
            pagerItem.host.dialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        // Refreshes after the reset, so the refreshed state reflects the cleared data.
        pagerItem.host.refreshState();
    }
}
