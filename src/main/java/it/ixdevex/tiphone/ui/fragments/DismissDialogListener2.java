/*
 * View click handler that closes the CallFragment audio settings dialog it was built with,
 * whichever view was clicked.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {
    final CallFragment.AudioSettingsDialog dialog;

    DismissDialogListener2(CallFragment.AudioSettingsDialog audioSettingsDialog) {
        this.dialog = audioSettingsDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
