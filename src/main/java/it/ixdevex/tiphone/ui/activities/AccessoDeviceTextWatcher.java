/*
 * Plain text watcher that asks ViewAccessoDevice to update its continue button on every text
 * change. The before-change and after-change callbacks do nothing.
 */
package it.ixdevex.tiphone.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

class AccessoDeviceTextWatcher implements TextWatcher {
    final ViewAccessoDevice device;
    AccessoDeviceTextWatcher(ViewAccessoDevice viewAccessoDevice) {
        device = viewAccessoDevice;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        device.updateContinueButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

}
