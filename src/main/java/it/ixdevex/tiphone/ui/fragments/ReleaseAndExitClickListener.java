package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * Button handler that releases the service screen. It clears Embox data, then refreshes the
 * fragment state.
 */
class ReleaseAndExitClickListener implements View.OnClickListener {
    final ActivationCompletionCallback callback;

    ReleaseAndExitClickListener(ActivationCompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // servizi may be null, so dismiss() is called only when it is set.
        if (this.callback.host.fragment.dialog != null) {
            this.callback.host.fragment.dialog.dismiss();
        }
        // Data is reset before refreshState runs, so the refresh follows the reset.
        EmboxManager.getInstance().resetData();
        this.callback.host.fragment.goToAccediSegreteria();
    }
}
