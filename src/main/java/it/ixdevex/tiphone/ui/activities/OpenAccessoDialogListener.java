/*
 * A dialog-button twin of OpenAccessoClickListener. The which argument is ignored, so any button
 * starts ViewAccesso and finishes the StatusChangeReceiver's activity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 *
 * Dialog click listener that opens ViewAccesso and closes the host activity
 *
 */
class OpenAccessoDialogListener implements DialogInterface.OnClickListener {

    final StatusChangeReceiver host;

    OpenAccessoDialogListener(StatusChangeReceiver host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Intent's context only resolves the component; starting through host.activity keeps
        // the new screen in that activity's task.
        Intent accessoIntent = new Intent(org.fenvavia.ngn.a_2.d(), ViewAccesso.class);
        host.activity.startActivity(accessoIntent);
        host.activity.finish();
    }
}
