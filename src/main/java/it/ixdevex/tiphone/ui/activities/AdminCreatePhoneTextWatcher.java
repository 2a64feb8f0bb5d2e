package it.ixdevex.tiphone.ui.activities;

import android.telephony.PhoneNumberFormattingTextWatcher;

/**
 * Formats the fixed line number as it is typed and updates the form state on every change.
 */
class AdminCreatePhoneTextWatcher extends PhoneNumberFormattingTextWatcher {
    final ViewAdminCreate activity;

    AdminCreatePhoneTextWatcher(ViewAdminCreate activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        this.activity.updateFormState();
    }
}
