/*
 * Shows the given progress dialog, but only while the message-list fragment is attached to an
 * activity that is not finishing.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;

class ShowDialogRunnable implements Runnable {
    final SegreteriaListaMessaggiFragment fragment;
    final ProgressDialog dialog;

    ShowDialogRunnable(SegreteriaListaMessaggiFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            dialog.show();
        }
    }
}
