/*
 * Click handler that starts ViewAdminCreate through the activity held in MyHandler's static
 * activityRef, then finishes that activity. The new screen therefore replaces it in the back
 * stack.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import org.fenvavia.ngn.a_2;

class AdminCreateClickListener implements View.OnClickListener {
    final ViewAdminMobile.MyHandler handler;
    AdminCreateClickListener(ViewAdminMobile.MyHandler myHandler) {
        handler = myHandler;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(a_2.d(), ViewAdminCreate.class);
        ViewAdminMobile.MyHandler.activityRef.get().startActivity(intent);
        ViewAdminMobile.MyHandler.activityRef.get().finish();
    }
}
