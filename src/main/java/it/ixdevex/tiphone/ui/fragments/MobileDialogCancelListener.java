package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * Dialog cancel handler. It does the same reset-then-navigate as MobileDialogDismissListener,
 * without calling dismiss() on waitDialog.
 */
class MobileDialogCancelListener implements DialogInterface.OnClickListener {
    final SegreteriaResultCallback holder;

    MobileDialogCancelListener(SegreteriaResultCallback segreteriaResultHolder) {
        this.holder = segreteriaResultHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        this.holder.fragment.goToAccediSegreteria();
    }
}
