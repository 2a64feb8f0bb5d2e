/*
 * Click handler reached through a LoginStatusReceiver's owner: it calls loadAccountId, dismisses
 * the timeout dialog, starts ViewAccesso as a single-top new task using the context from a_2.d(),
 * then finishes the owning activity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import org.fenvavia.ngn.a_2;

class LogoutClickListener implements View.OnClickListener {

    final LoginStatusReceiver owner;

    @Override
    public void onClick(View v) {
        owner.owner.loadAccountId();
        owner.owner.timeoutDialog.dismiss();
        Intent intent = new Intent(a_2.d(), ViewAccesso.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.owner.startActivity(intent);
        owner.owner.finish();
    }

    LogoutClickListener(final LoginStatusReceiver owner){
        this.owner = owner;
    }
}
