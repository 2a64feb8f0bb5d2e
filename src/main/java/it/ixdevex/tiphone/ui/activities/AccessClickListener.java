/*
 * Dismisses the owner's timeoutDialog and starts ViewAccesso with NEW_TASK and CLEAR_TASK, so the
 * activities already in the task are removed and ViewAccesso becomes its root.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

class AccessClickListener implements View.OnClickListener {
    final LoginStatusReceiver host;

    AccessClickListener(LoginStatusReceiver host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.owner.timeoutDialog.dismiss();
        Intent returnToMainIntent = new Intent(org.fenvavia.ngn.a_2.d(), ViewAccesso.class);
        returnToMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        host.owner.startActivity(returnToMainIntent);
    }
}
