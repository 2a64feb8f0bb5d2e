package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

/**
 * Cancelling the Play services error dialog closes ViewStart: the start button would stay disabled.
 */
class StartCancelListener implements DialogInterface.OnCancelListener {
    final ViewStart activity;

    StartCancelListener(ViewStart activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
