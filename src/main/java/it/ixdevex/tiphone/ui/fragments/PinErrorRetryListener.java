package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * OK handler of the IP2CLI_FAILED error dialog that PinResultCallback builds.
 */
class PinErrorRetryListener implements View.OnClickListener {
    final PinResultCallback holder;

    PinErrorRetryListener(PinResultCallback pinResultHolder) {
        this.holder = pinResultHolder;
    }

    @Override
    public void onClick(View v) {
        // confirmDialog stays null until an error dialog has been assigned, so it is checked
        // before calling dismiss().
        if (holder.holder.fragment.confirmDialog != null) {
            holder.holder.fragment.confirmDialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        holder.holder.fragment.goToAccediSegreteria(false);
    }
}
