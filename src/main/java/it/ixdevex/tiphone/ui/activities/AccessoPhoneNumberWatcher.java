/*
 * Keeps the platform's phone-number formatting on a ViewAccesso input while re-checking the
 * continue button; every callback passes to the parent formatter first.
 */
package it.ixdevex.tiphone.ui.activities;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

class AccessoPhoneNumberWatcher extends PhoneNumberFormattingTextWatcher {
    final ViewAccesso activity;

    AccessoPhoneNumberWatcher(final ViewAccesso activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        super.afterTextChanged(editable);
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        super.beforeTextChanged(charSequence, n, n2, n3);
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        super.onTextChanged(charSequence, n, n2, n3);
        // Runs on each change, so the continue button's state follows the number as it is edited.
        this.activity.updateContinueButton();
    }
}
