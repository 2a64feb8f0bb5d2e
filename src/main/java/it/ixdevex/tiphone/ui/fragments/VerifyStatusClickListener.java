/*
 * On click, sends a "Verifica stato" tracking event, then passes the STC query code to
 * AppUtils.checkServiceAndCall with the host activity. The event is tagged "Outdoor" when
 * ConnectionStateMachine is PROVISIONED and "Indoor" in any other state.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.ServiceCodes;
import app.analytics.OmnitureTracker;

class VerifyStatusClickListener implements View.OnClickListener {


    final SegreteriaStatoServizioFragment fragment;

    VerifyStatusClickListener(final SegreteriaStatoServizioFragment segreteriaStatoServizioFragment) {
        this.fragment = segreteriaStatoServizioFragment;
    }

    @Override
    public void onClick(final View v) {

        if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
            OmnitureTracker.track("TdC:Segreteria:Verifica stato", "Segreteria", null, "Outdoor", null);
        } else {
            OmnitureTracker.track("TdC:Segreteria:Verifica stato", "Segreteria", null, "Indoor", null);
        }
        // The host activity is cast to AppCompatActivity, so the fragment must be hosted by one or
        // the cast throws.
        AppUtils.checkServiceAndCall(ServiceCodes.getStcQueryCommand().getCode(), (AppCompatActivity) this.fragment.getActivity());
    }
}
