/*
 * Dismisses the alertDialog of the fragment three owner links up when one is set. It then resets
 * EmboxManager's data and calls that fragment's goToAccediSegreteria.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class RetryClickListener implements View.OnClickListener {

    final PinRequestCallback2 owner;

    RetryClickListener(PinRequestCallback2 owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(owner.owner.owner.fragment.alertDialog!=null){
            owner.owner.owner.fragment.alertDialog.dismiss();
        }

        EmboxManager.getInstance().resetData();
        owner.owner.owner.fragment.goToAccediSegreteria();
    }
}
