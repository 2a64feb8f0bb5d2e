package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

/**
 * Opens PIN configuration. servizi is null outside ServiziFragment, hence the check.
 */
class ConfigurePinClickListener implements View.OnClickListener {
    final VoicemailActivationCallback owner;

    ConfigurePinClickListener(VoicemailActivationCallback holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        if(owner.host.dialog != null)
            owner.host.dialog.dismiss();

        owner.host.openConfigurePinActivity();
    }
}
