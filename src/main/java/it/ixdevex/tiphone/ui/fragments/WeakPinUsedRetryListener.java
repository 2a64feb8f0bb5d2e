package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class WeakPinUsedRetryListener implements View.OnClickListener {
    WeakPinUsedRetryListener(final FrequenzaDialogHolder holder) {
        this.holder = holder;
    }

    public void onClick(final View v) {
        // Same steps as ActivationRetryClickListener, reached through the holder: cancel servizi,
        // clear Embox data, then refresh.
        if (this.holder.host.fragment.servizi != null) {
            this.holder.host.fragment.servizi.cancel();
        }
        EmboxManager.getInstance().resetData();
        this.holder.host.fragment.refreshState();
    }

    final FrequenzaDialogHolder holder;
}
