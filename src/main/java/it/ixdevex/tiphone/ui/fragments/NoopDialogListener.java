/*
 * Dialog button handler with an empty body, for places where a listener is required but the click
 * needs no action.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
        final PinSettingsCallback owner;

        NoopDialogListener(PinSettingsCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
        }
    }
