/*
 * Dialog confirm handler that clears the EmboxManager data and then moves the voicemail fragment
 * wrapped by the callback to its access screen.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final SegreteriaResultCallback fragment;

    DialogConfirmListener(SegreteriaResultCallback segreteriaResultCallback) {
        this.fragment = segreteriaResultCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The reset runs before navigation, so the access screen never sees stale data.
        EmboxManager.getInstance().resetData();
        this.fragment.fragment.goToAccediSegreteria();
    }
}
