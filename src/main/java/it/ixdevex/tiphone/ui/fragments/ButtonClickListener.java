/*
 * Opens the call fragment's audio settings dialog with argument 1 on tap; if audioSettingsDialog
 * is null, the tap does nothing.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final CallFragment fragment;

    ButtonClickListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.audioSettingsDialog != null) {
            fragment.audioSettingsDialog.showSettings(1);
        }
    }
}
