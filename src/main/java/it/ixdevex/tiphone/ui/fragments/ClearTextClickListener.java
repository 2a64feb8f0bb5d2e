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
        // confirmDialog can be null; the input field is cleared whether or not it was dismissed.
        if (this.host.owner.fragment.confirmDialog != null) {
            this.host.owner.fragment.confirmDialog.dismiss();
        }
        this.host.owner.fragment.pinET.setText("");
    }
}
