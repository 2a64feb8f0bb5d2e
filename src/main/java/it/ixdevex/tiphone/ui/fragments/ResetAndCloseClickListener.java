package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ResetAndCloseClickListener implements View.OnClickListener {

    final MessagesLoadCallback owner;

    ResetAndCloseClickListener(MessagesLoadCallback callback) {
        this.owner = callback;
    }

    /**
     * The two steps are guarded separately. getFragmentManager().popBackStack() runs only when the owner's progressDialog is
     * non-null.
     */
    public void onClick(View v) {
        if (owner.fragment.busyDialog != null) {
            owner.fragment.busyDialog.dismiss();
        }
        if (owner.progressDialog != null) {
            owner.fragment.getFragmentManager().popBackStack();
        }
    }
}
