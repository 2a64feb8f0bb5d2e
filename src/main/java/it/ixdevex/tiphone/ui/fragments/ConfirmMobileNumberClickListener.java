package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

/**
 * Confirm button of the mobile number dialog (pre-21 dialog): closes the dialog and submits the
 * number, as the positive button of the SDK 21 dialog does through the fragment's onClick.
 */
class ConfirmMobileNumberClickListener implements View.OnClickListener {
    final MobileNumberClickListener owner;

    ConfirmMobileNumberClickListener(MobileNumberClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.confirmDialog.dismiss();
        owner.fragment.submitMobile();
    }
}
