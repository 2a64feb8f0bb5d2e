/*
 * Cancel handler for the pre-21 mobile number confirmation. It dismisses the fragment's
 * confirmDialog, which MobileNumberClickListener assigns before showing it.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ResetConfigurationClickListener implements View.OnClickListener {

    final MobileNumberClickListener owner;

    ResetConfigurationClickListener(MobileNumberClickListener listener) {
        this.owner = listener;
    }

    public void onClick(View v) {
        owner.fragment.confirmDialog.dismiss();
    }
}
