/*
 * On a click, starts ViewAccesso with the current callingLineId under the "CLI" extra, then
 * finishes the current ViewAccessoDevice. Both the activity and the id are read through
 * MyHandler's static activityRef.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.fenvavia.ngn.a_2;

class OpenAccessoButtonListener implements View.OnClickListener {

    final ViewAccessoDevice.MyHandler handler;

    OpenAccessoButtonListener(ViewAccessoDevice.MyHandler myHandler) {
        handler = myHandler;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        intent = new Intent(a_2.d(), ViewAccesso.class);
        Bundle bundle = new Bundle();
        bundle.putString("CLI", ViewAccessoDevice.MyHandler.activityRef.get().callingLineId);
        intent.putExtras(bundle);
        ViewAccessoDevice.MyHandler.activityRef.get().startActivity(intent);
        // Finishing right after startActivity removes the device screen, so going back does not
        // return to it.
        ViewAccessoDevice.MyHandler.activityRef.get().finish();
    }
}
