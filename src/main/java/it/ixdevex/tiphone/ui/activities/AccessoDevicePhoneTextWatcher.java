/*
 * Formats the phone number field as the user types, using the platform phone formatter. After each
 * change it asks ViewAccessoDevice to update its continue button.
 */
package it.ixdevex.tiphone.ui.activities;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

class AccessoDevicePhoneTextWatcher extends PhoneNumberFormattingTextWatcher{
    final ViewAccessoDevice device;
    AccessoDevicePhoneTextWatcher(ViewAccessoDevice viewAccessoDevice){
        super();
        device = viewAccessoDevice;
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
        super.onTextChanged(s, start, before, count);
        // This runs after the superclass call, so the button state is recomputed on every edit;
        // the other two overrides only delegate to the formatter.
        device.updateContinueButton();
    }
}
