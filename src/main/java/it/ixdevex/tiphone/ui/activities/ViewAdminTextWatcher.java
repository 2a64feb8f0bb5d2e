/*
 * Plain TextWatcher that calls ViewAdmin.updateLoginButton on every text change and ignores the
 * before and after callbacks, so the login button follows the field's content.
 */
package it.ixdevex.tiphone.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

class ViewAdminTextWatcher implements TextWatcher {

    ViewAdmin admin;

    ViewAdminTextWatcher(ViewAdmin admin) {
        this.admin = admin;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        admin.updateLoginButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
