/*
 * Formats the admin phone number as it is typed through the platform formatting watcher, and after
 * each text change asks ViewAdminMobile to re-evaluate its continue button.
 */
package it.ixdevex.tiphone.ui.activities;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

class AdminPhoneNumberWatcher extends PhoneNumberFormattingTextWatcher {

    final ViewAdminMobile activity;

    AdminPhoneNumberWatcher(ViewAdminMobile host) {
        this.activity = host;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Formatting state is updated first, then the button check reads the new text.
        super.onTextChanged(s, start, before, count);
        activity.updateContinueButton();
    }
}
