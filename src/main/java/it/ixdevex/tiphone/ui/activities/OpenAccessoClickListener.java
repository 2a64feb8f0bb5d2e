/*
 * Starts ViewAccesso through the StatusChangeReceiver's activity and then finishes that activity,
 * so Back does not return to it.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 *
 * Click listener that opens ViewAccesso and closes the host activity
 *
 */
class OpenAccessoClickListener implements View.OnClickListener {

    final StatusChangeReceiver host;

    OpenAccessoClickListener(StatusChangeReceiver host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The context passed to the Intent only supplies the package name; the start itself goes
        // through host.activity.
        Intent accessoIntent = new Intent(org.fenvavia.ngn.a_2.d(), ViewAccesso.class);
        host.activity.startActivity(accessoIntent);
        host.activity.finish();
    }
}
