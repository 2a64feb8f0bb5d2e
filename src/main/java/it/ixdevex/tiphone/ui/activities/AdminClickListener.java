/*
 * Tracks the line-administration login event and then opens ViewAdmin. The intent names
 * ViewAccesso as its source, and the flags combine new-task with clear-top.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import app.analytics.OmnitureTracker;
import org.fenvavia.ngn.a_2;

class AdminClickListener implements View.OnClickListener {
    final ViewAccesso accesso;

    AdminClickListener(ViewAccesso viewAccesso) {
        this.accesso = viewAccesso;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        OmnitureTracker.track("TdC:Login:Amministrazione linea", "Login");
        Intent intent = new Intent(this.accesso, ViewAdmin.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(805306368);
        // The activity is started through the context from a_2.d(), not through ViewAccesso
        // itself.
        a_2.d().startActivity(intent);
    }
}
