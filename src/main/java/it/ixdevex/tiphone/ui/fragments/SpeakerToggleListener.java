/*
 * Click handler that opens the call fragment's audio settings dialog with argument 1, and does
 * nothing while that dialog field is null.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class SpeakerToggleListener implements View.OnClickListener {
        final CallFragment fragment;

        SpeakerToggleListener(CallFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View view) {
            if (this.fragment.audioSettingsDialog != null) {
                this.fragment.audioSettingsDialog.showSettings(1);
            }
        }
    }
