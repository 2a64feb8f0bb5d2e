/*
 * Button handler for PinSettingsCallback dialogs that dismisses the fragment's alert dialog when
 * one is set, then finishes the hosting activity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class RetryDialogClickListener implements View.OnClickListener {
    RetryDialogClickListener(final PinSettingsCallback callback) {
        this.callback = callback;
    }

    public void onClick(View v) {
        if (this.callback.fragment.alertDialog != null) {
            this.callback.fragment.alertDialog.dismiss();
        }
        this.callback.fragment.getActivity().finish();
    }

    final PinSettingsCallback callback;
}
