/*
 * Click handler that closes the frequency fragment's stored dialog if present, clears EmboxManager
 * data and then calls goToAccediSegreteria.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class FrequencyOkClickListener implements View.OnClickListener {
        final ActivationCompletionCallback owner;

        FrequencyOkClickListener(ActivationCompletionCallback owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            // The dialog is the one stored by the error dialog runnable; the null check covers the
            // case where none was stored.
            if (this.owner.host.fragment.dialog != null) {
                this.owner.host.fragment.dialog.dismiss();
            }
            EmboxManager.getInstance().resetData();
            this.owner.host.fragment.goToAccediSegreteria();
        }
    }
