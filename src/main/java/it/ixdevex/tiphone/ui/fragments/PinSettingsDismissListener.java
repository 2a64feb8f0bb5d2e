/*
 * Dialog button handler for PinRequestCallback that calls goToAccediSegreteria with false without
 * touching the confirm dialog reference.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinSettingsDismissListener implements DialogInterface.OnClickListener {
    PinSettingsDismissListener(final PinRequestCallback callback) {
        this.callback = callback;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        this.callback.owner.fragment.goToAccediSegreteria(false);
    }

    final PinRequestCallback callback;
}
