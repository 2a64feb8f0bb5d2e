package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

/**
 * Opens PIN configuration. servizi is null outside ServiziFragment, hence the check.
 */
class ConfigurePinClickListener implements View.OnClickListener {
    final FrequenzaDialogHolder owner;

    ConfigurePinClickListener(FrequenzaDialogHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        if(owner.callback.fragment.servizi != null)
            owner.callback.fragment.servizi.getSegreteriaPage();

        owner.callback.fragment.openConfigurePinActivity();
    }
}
