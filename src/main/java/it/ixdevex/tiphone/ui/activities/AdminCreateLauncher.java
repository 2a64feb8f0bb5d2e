/*
 * Click handler on ViewAdmin that opens ViewAdminCreate. The intent takes ViewAdmin as its
 * context, but the launch goes through a_2.d() rather than ViewAdmin.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import org.fenvavia.ngn.a_2;

class AdminCreateLauncher implements View.OnClickListener {
    final ViewAdmin admin;
    AdminCreateLauncher(final ViewAdmin admin) { this.admin = admin; }
    @Override public void onClick(final View view) {
        final Intent intent = new Intent(this.admin, ViewAdminCreate.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        a_2.d().startActivity(intent);
    }
}
