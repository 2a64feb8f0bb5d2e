/*
 * Submit button handler: sends the text typed in codeInput to ViewAdminCode.submitCode with flag
 * false, the manual path as opposed to auto-fill.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class AdminCodeSubmitClickListener implements View.OnClickListener {
    final ViewAdminCode activity;

    AdminCodeSubmitClickListener(final ViewAdminCode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.submitCode(this.activity.codeInput.getText().toString(), false);
    }
}
