/*
 * Click handler that dismisses the confirmation dialog if one is present. It then calls resetData
 * on the shared EmboxManager and sends the fragment two owners up to goToAccediSegreteria(false).
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class DisablePinClickListener implements View.OnClickListener {
    final PinRequestCallback owner;

    DisablePinClickListener(PinRequestCallback holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        if(owner.owner.fragment.confirmDialog != null)
            owner.owner.fragment.confirmDialog.dismiss();
        EmboxManager.getInstance().resetData();
        owner.owner.fragment.goToAccediSegreteria(false);
    }
}
