/*
 * Dialog button handler that acts like the view click listener for the same screen. Any button
 * starts ViewAdminCreate from the activity in MyHandler's static activityRef and then finishes
 * that activity; the button index is ignored.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;

import org.fenvavia.ngn.a_2;

class AdminCreateDialogListener implements DialogInterface.OnClickListener {
    final ViewAdminMobile.MyHandler handler;
    AdminCreateDialogListener(ViewAdminMobile.MyHandler myHandler) {
        handler = myHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(a_2.d(), ViewAdminCreate.class);
        ViewAdminMobile.MyHandler.activityRef.get().startActivity(intent);
        ViewAdminMobile.MyHandler.activityRef.get().finish();
    }
}
