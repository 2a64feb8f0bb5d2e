/*
 * Dialog button handler for PinSettingsCallback that finishes the activity hosting the fragment,
 * whichever button was pressed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinDialogRetryListener implements DialogInterface.OnClickListener {
    PinDialogRetryListener(final PinSettingsCallback callback) {
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.callback.fragment.getActivity().finish();
    }

    final PinSettingsCallback callback;
}
