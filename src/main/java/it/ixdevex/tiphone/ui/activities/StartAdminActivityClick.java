package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that ignores which button was pressed. It always opens ViewAdminCreate and
 * finishes the activity held by the AdminBroadcastReceiver, so that screen is replaced.
 */
class StartAdminActivityClick implements DialogInterface.OnClickListener {
    final AdminBroadcastReceiver receiver;

    StartAdminActivityClick(AdminBroadcastReceiver activity) {
        this.receiver = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(org.fenvavia.ngn.a_2.d(), ViewAdminCreate.class);
        receiver.activity.startActivity(intent);
        receiver.activity.finish();
    }
}
