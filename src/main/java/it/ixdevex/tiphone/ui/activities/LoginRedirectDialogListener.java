/*
 * Whichever dialog button is pressed, this reloads the owner's account id, starts ViewAccesso with
 * NEW_TASK and SINGLE_TOP, and finishes the owner so it leaves the back stack.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectDialogListener implements DialogInterface.OnClickListener {
    final LoginStatusReceiver host;

    LoginRedirectDialogListener(LoginStatusReceiver host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.owner.loadAccountId();
        Intent returnToMainIntent = new Intent(org.fenvavia.ngn.a_2.d(),
                ViewAccesso.class);
        returnToMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        host.owner.startActivity(returnToMainIntent);
        host.owner.finish();
    }
}
