package it.ixdevex.tiphone.ui.activities;

import android.view.View;

/**
 * Listener su cui gestisco il click sul bottone Continua
 */
class AccessCodeSubmitListener implements View.OnClickListener {
    final ViewAccessoCode activity;
    AccessCodeSubmitListener(ViewAccessoCode activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0) {
        // Sends the field text exactly as it is; Continue is enabled or disabled by
        // updateContinueButton.
        activity.startAssociation(activity.codeField.getText().toString(), false);
    }
}
