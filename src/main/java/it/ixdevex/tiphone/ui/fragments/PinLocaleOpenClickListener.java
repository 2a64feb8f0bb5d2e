/*
 * Click handler that calls getSegreteriaPage on the host's services parent when that parent is
 * set. It then opens the local PIN setup screen, which carries the account CLI.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class PinLocaleOpenClickListener implements View.OnClickListener {
    final VoicemailActivationCallback owner;

    PinLocaleOpenClickListener(VoicemailActivationCallback holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        if(owner.host.servizi != null)
            owner.host.servizi.getSegreteriaPage();

        owner.host.openPinLocaleActivity();
    }
}
