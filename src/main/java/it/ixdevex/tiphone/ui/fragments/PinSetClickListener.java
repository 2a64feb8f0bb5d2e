/*
 * Click handler that closes the fragment's confirm dialog if it is set, clears the EmboxManager
 * data, then calls goToAccediSegreteria(false) on the fragment reached through the callback's
 * owner.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinSetClickListener implements View.OnClickListener {
    final PinRequestCallback pagerItem;

    PinSetClickListener(PinRequestCallback pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public void onClick(View v) {
        if (pagerItem.owner.fragment.confirmDialog != null) {
            pagerItem.owner.fragment.confirmDialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        pagerItem.owner.fragment.goToAccediSegreteria(false);
    }
}
