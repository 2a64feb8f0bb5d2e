/*
 * Dialog button handler for PIN errors: it clears EmboxManager's data, then calls
 * goToAccediSegreteria(false) on the fragment reached through PinResultCallback's holder.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinErrorCancelListener implements DialogInterface.OnClickListener {
    final PinResultCallback holder;

    PinErrorCancelListener(PinResultCallback callback) {
        this.holder = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmboxManager.getInstance().resetData();
        holder.holder.fragment.goToAccediSegreteria(false);
    }
}
