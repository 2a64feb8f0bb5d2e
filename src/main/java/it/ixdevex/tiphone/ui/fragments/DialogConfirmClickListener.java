package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * Ignores which button was pressed. Data is reset before onDataReset is called, so the fragment
 * sees it already cleared.
 */
class DialogConfirmClickListener implements DialogInterface.OnClickListener {

    final FrequenzaDialogHolder owner;

    DialogConfirmClickListener(FrequenzaDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        owner.callback.fragment.onDataReset();
    }
}
