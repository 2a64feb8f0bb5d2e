/*
 * Click handler for the call screen that calls showSettings(1) on the fragment's audio settings
 * dialog, and does nothing while audioSettingsDialog is null.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ActionOneClickListener implements View.OnClickListener {
    final CallFragment fragment;

    ActionOneClickListener(CallFragment callFragment) {
        this.fragment = callFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.audioSettingsDialog != null) {
            this.fragment.audioSettingsDialog.showSettings(1);
        }
    }
}
