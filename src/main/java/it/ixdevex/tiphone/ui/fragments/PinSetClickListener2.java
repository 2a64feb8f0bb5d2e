package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * Closes the confirm dialog if there is one, clears EmboxManager data and goes to
 * goToAccediSegreteria(false).
 */
class PinSetClickListener2 implements View.OnClickListener {
    final PinDialogHolder pagerItem;

    PinSetClickListener2(PinDialogHolder pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public void onClick(View v) {
        if (pagerItem.host.fragment.confirmDialog != null) {
            pagerItem.host.fragment.confirmDialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        pagerItem.host.fragment.goToAccediSegreteria(false);
    }
}
