package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ResetClickListener2 implements View.OnClickListener {
    final SegreteriaResultCallback fragment;

    ResetClickListener2(SegreteriaResultCallback segreteriaResultCallback) {
        this.fragment = segreteriaResultCallback;
    }

    /**
     * confirmDialog may be null. goToConfiguraPin() runs in either case, after dismiss() when the
     * dialog exists.
     */
    @Override
    public void onClick(View view) {
        if (this.fragment.fragment.confirmDialog != null) {
            this.fragment.fragment.confirmDialog.dismiss();
        }
        this.fragment.fragment.goToConfiguraPin();
    }
}
