/*
 * Revalidates the PIN fields of the set-PIN fragment by calling its validatePins on every text
 * change; the before and after callbacks do nothing.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class PinTextWatcher implements TextWatcher {
    final SegreteriaImpostaPinFragment fragment;

    PinTextWatcher(SegreteriaImpostaPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int before) {
        fragment.validatePins();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }
}
