/*
 * Click handler in SegreteriaConfigurataActivity that dials the *63# code: it tracks the tap, then
 * either shows an error toast or sends the call through AccountManager2.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;
import android.widget.Toast;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;

import org.fenvavia.ngn.a_2;

class SegreteriaActivateClickListener implements View.OnClickListener {

    SegreteriaConfigurataActivity activity;

    SegreteriaActivateClickListener(SegreteriaConfigurataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.track("TdC:Segreteria:Attivazione - Attiva deviazione", "Segreteria", null, null, null);
        // When AccountManager2 reports the SIP stack ready, only the GSM-call error toast is
        // shown; the code is dialed only when the stack is not ready.
        if(AccountManager2.getInstance().isSipStackReady()){
            Toast.makeText(a_2.d(), a_2.d().getString(R.string.string_call_make_on_gsm_error), Toast.LENGTH_LONG).show();
        }else {
            // The returned request id is stored in activity.startTime so SegreteriaStatusReceiver
            // can match the StatusChangeNotification for this call.
            activity.startTime = AccountManager2.getInstance().sendMakeCall("*63#");
        }
    }
}
