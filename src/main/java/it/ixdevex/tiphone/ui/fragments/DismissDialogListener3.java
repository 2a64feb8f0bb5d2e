package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {

    final MessagesLoadCallback owner;

    DismissDialogListener3(MessagesLoadCallback callback) {
        this.owner = callback;
    }

    /**
     * The button is ignored; getFragmentManager().popBackStack() runs only when the owner's progressDialog is non-null.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        if (owner.progressDialog != null) {
            owner.fragment.getFragmentManager().popBackStack();
        }
    }
}
