package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class DisablePinClickListener implements View.OnClickListener {
    final PinDialogHolder owner;

    DisablePinClickListener(PinDialogHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        // Confirm dialog is dismissed first, then the reset, then goToAccediSegreteria(false).
        if(owner.callback.fragment.confirmDialog != null)
            owner.callback.fragment.confirmDialog.dismiss();
        EmboxManager.getInstance().reset();
        owner.callback.fragment.goToAccediSegreteria(false);
    }
}
