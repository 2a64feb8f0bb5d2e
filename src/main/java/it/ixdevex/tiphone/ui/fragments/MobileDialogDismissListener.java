/*
 * Dialog button handler that clears EmboxManager's data with resetData and then calls
 * goToAccediSegreteria on the fragment reached through SegreteriaResultCallback.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class MobileDialogDismissListener implements DialogInterface.OnClickListener {
    final SegreteriaResultCallback fragment;

    MobileDialogDismissListener(SegreteriaResultCallback segreteriaResultCallback) {
        this.fragment = segreteriaResultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        fragment.fragment.goToAccediSegreteria();
    }
}
