package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

/**
 * Opens the local PIN screen for the holder's fragment. servizi is null outside ServiziFragment,
 * hence the check.
 */
class PinLocaleOpenClickListener implements View.OnClickListener {
    final FrequenzaDialogHolder owner;

    PinLocaleOpenClickListener(FrequenzaDialogHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        if(owner.callback.fragment.servizi != null)
            owner.callback.fragment.servizi.getSegreteriaPage();

        owner.callback.fragment.openPinLocaleActivity();
    }
}
