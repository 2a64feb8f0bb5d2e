package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

/**
 * Close button for the PIN settings error alert. It calls adl.dismiss() only when adl is set.
 */
class AlertCloseClickListener implements View.OnClickListener {
    final PinSettingsCallback callback;

    AlertCloseClickListener(PinSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (this.callback.fragment.alertDialog != null) {
            this.callback.fragment.alertDialog.dismiss();
        }
        this.callback.fragment.getFragmentManager().popBackStack();
    }
}
