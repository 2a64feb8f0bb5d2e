package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ClearTextClickListener
        implements View.OnClickListener {
    final PinRequestCallback host;

    ClearTextClickListener(PinRequestCallback host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // closeButton can be null; the input field is cleared whether or not it was stopped.
        if (this.host.owner.fragment.closeButton != null) {
            this.host.owner.fragment.closeButton.stop();
        }
        this.host.owner.fragment.inputField.setText("");
    }
}
