package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class HangupClickListener
        implements View.OnClickListener {
    final VoicemailActivationCallback host;

    HangupClickListener(VoicemailActivationCallback host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // dialog can be null; then only the dismiss is skipped and the local PIN screen still opens.
        if (this.host.host.dialog != null) {
            this.host.host.dialog.dismiss();
        }
        this.host.host.openPinLocaleActivity();
    }
}
