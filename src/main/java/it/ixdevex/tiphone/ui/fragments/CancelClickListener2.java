/*
 * Dialog button handler that sends the callback's fragment to the PIN configuration, whichever
 * button index is passed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final SegreteriaResultCallback callback;

    CancelClickListener2(SegreteriaResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        callback.fragment.goToConfiguraPin();
    }
}
