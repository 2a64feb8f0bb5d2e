/*
 * Dialog button handler that closes AggiungiFiltroActivity whichever button it is attached to,
 * ignoring both the dialog and the which value.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class AggiungiFiltroFinishListener implements DialogInterface.OnClickListener {
    final AggiungiFiltroActivity activity;
    AggiungiFiltroFinishListener(final AggiungiFiltroActivity activity) { this.activity = activity; }
    @Override public void onClick(final DialogInterface dialog, final int which) { this.activity.finish(); }
}
