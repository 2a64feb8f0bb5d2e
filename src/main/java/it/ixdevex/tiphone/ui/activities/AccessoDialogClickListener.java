package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Button of the association error alert (API 21+ dialog): like AccessClickListener, returns to
 * ViewAccesso as the only activity of the task.
 */
class AccessoDialogClickListener implements DialogInterface.OnClickListener {
    final LoginStatusReceiver host;

    AccessoDialogClickListener(LoginStatusReceiver host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent returnToMainIntent = new Intent(org.fenvavia.ngn.a_2.d(), ViewAccesso.class);
        returnToMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        host.owner.startActivity(returnToMainIntent);
    }
}
