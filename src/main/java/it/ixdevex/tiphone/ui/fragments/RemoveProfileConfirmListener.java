/*
 * OK-button handler for the older-SDK remove-profile dialog: it calls resetPinAndGoToMain on the
 * fragment, then dismisses the resetDialog that RemoveProfileClickListener stored.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class RemoveProfileConfirmListener implements View.OnClickListener {
    final RemoveProfileClickListener listener;

    RemoveProfileConfirmListener(RemoveProfileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.fragment.resetPinAndGoToMain();
        this.listener.fragment.resetDialog.dismiss();
    }
}
