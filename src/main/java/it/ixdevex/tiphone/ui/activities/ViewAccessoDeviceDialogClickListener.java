/*
 * Dialog button handler that leaves the device-access screen, whichever button was pressed. It
 * opens ViewAccesso with the CLI extra set to the callingLineId of the activity held in
 * ViewAccessoDevice.MyHandler.activityRef, then finishes that activity.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.fenvavia.ngn.a_2;

class ViewAccessoDeviceDialogClickListener implements DialogInterface.OnClickListener {

    ViewAccessoDevice.MyHandler handler;

    ViewAccessoDeviceDialogClickListener(ViewAccessoDevice.MyHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(a_2.d(), ViewAccesso.class);
        Bundle bundle = new Bundle();
        // Each of the three activityRef.get() calls must return the activity.
        bundle.putString("CLI", ViewAccessoDevice.MyHandler.activityRef.get().callingLineId);
        intent.putExtras(bundle);
        ViewAccessoDevice.MyHandler.activityRef.get().startActivity(intent);

        ViewAccessoDevice.MyHandler.activityRef.get().finish();
    }
}
