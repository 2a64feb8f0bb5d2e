/*
 * Whichever button is pressed, the UserdataCleared preference is set back to false; nothing else
 * changes.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

import it.ixdevex.tiphone.status.AppPreferences;

class UserdataClearDialogListener implements DialogInterface.OnClickListener {
    final ViewStart start;

    UserdataClearDialogListener(ViewStart start) {
        this.start = start;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.UserdataCleared.setUserdataCleared(false);
    }
}
