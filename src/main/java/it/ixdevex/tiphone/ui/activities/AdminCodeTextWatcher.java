/*
 * Refreshes ViewAdminCode's button state on each edit of the code field; the before and after
 * callbacks stay empty because only the change notice is needed.
 */
package it.ixdevex.tiphone.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

class AdminCodeTextWatcher implements TextWatcher {
    final ViewAdminCode activity;

    AdminCodeTextWatcher(final ViewAdminCode activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // Also fires when AdminCodeReceiver clears the field with setText("").
        this.activity.updateButtonState();
    }
}
