/*
 * Opens the PIN configuration screen through the activation callback's host fragment. The call to
 * the services parent runs only when the host holds that parent reference.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ConfigurePinClickListener implements View.OnClickListener {
    final VoicemailActivationCallback owner;

    ConfigurePinClickListener(VoicemailActivationCallback holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        if(owner.host.servizi != null)
            owner.host.servizi.getSegreteriaPage();

        owner.host.openConfigurePinActivity();
    }
}
