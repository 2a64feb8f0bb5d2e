/*
 * Click handler that dismisses the frequency fragment's dialog if one is stored, clears
 * EmboxManager data and then navigates with goToAccediSegreteria.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class FrequencyButtonClickListener implements View.OnClickListener {
        final ActivationCompletionCallback owner;

        FrequencyButtonClickListener(ActivationCompletionCallback owner) {
            this.owner = owner;
        }

        public void onClick(View v) {
            // The fragment is reached through the owner's host, and the dialog field may be null
            // if no dialog was kept.
            if (this.owner.host.fragment.dialog != null) {
                this.owner.host.fragment.dialog.dismiss();
            }
            EmboxManager.getInstance().resetData();
            this.owner.host.fragment.goToAccediSegreteria();
        }
    }
