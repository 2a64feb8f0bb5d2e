/*
 * Dialog button handler that calls goToPinLocale on the owner's fragment without dismissing
 * anything itself.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class SecondaryDialogListener implements DialogInterface.OnClickListener {
        final PinSettingsCallback owner;

        SecondaryDialogListener(PinSettingsCallback owner) {
            this.owner = owner;
        }

        public void onClick(DialogInterface dialog, int which) {
            this.owner.fragment.goToPinLocale();
        }
    }
