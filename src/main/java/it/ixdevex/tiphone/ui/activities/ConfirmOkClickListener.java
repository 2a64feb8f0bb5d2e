/*
 * View click handler that moves on by calling goToCreate on the activity held by the given
 * AdminCodeReceiver.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class ConfirmOkClickListener implements View.OnClickListener {
    final AdminCodeReceiver listener;
    ConfirmOkClickListener(final AdminCodeReceiver listener) { this.listener = listener; }
    @Override public void onClick(final View view) {
        this.listener.activity.goToCreate();
    }
}
