/*
 * Phone-number formatting watcher for the admin line field: it keeps the platform's formatting
 * behavior and also refreshes ViewAdmin's login button on every text change.
 */
package it.ixdevex.tiphone.ui.activities;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

class ViewAdminPhoneTextWatcher extends PhoneNumberFormattingTextWatcher {

    ViewAdmin admin;

    ViewAdminPhoneTextWatcher(ViewAdmin admin) {
        this.admin = admin;
    }

    /**
     * This override and beforeTextChanged only delegate to the superclass.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The superclass runs first, then updateLoginButton is called for each change.
        super.onTextChanged(s, start, before, count);
        admin.updateLoginButton();
    }
}
