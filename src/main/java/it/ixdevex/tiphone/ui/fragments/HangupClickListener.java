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
        // logTag can be null; then only the stop is skipped and cropFrequentsTable still runs.
        if (this.host.host.logTag != null) {
            this.host.host.logTag.stop();
        }
        this.host.host.cropFrequentsTable();
    }
}
