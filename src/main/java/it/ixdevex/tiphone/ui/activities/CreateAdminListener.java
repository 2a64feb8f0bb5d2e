/*
 * On tap, starts the admin-creation screen and then finishes the activity held by the owning
 * broadcast receiver.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import org.fenvavia.ngn.a_2;

class CreateAdminListener implements View.OnClickListener {

    final AdminBroadcastReceiver owner;

    CreateAdminListener(AdminBroadcastReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent1 = new Intent(a_2.d(), ViewAdminCreate.class);
        owner.activity.startActivity(intent1);
        owner.activity.finish();
    }
}
