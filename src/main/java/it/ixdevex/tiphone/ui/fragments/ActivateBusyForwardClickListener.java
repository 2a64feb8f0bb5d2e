/*
 * When tapped, records an analytics event and then asks AppUtils to check the service and place
 * the call-forward-on-busy activation code from ServiceCodes, using the hosting activity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.ServiceCodes;

class ActivateBusyForwardClickListener implements View.OnClickListener {
    final SegreteriaStatoServizioImpostazioniFragment fragment;

    ActivateBusyForwardClickListener(SegreteriaStatoServizioImpostazioniFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The same event is tracked with "Outdoor" when the connection state is PROVISIONED and
        // "Indoor" for every other state.
        if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
            OmnitureTracker.track("TdC:Segreteria:Attiva deviazione su occupato", "Segreteria", null, "Outdoor", null);
        } else {
            OmnitureTracker.track("TdC:Segreteria:Attiva deviazione su occupato", "Segreteria", null, "Indoor", null);
        }
        // The hosting activity must be an AppCompatActivity, or this cast throws.
        AppUtils.checkServiceAndCall(ServiceCodes.getStcBusyActivateCommand().getCode(), (AppCompatActivity) fragment.getActivity());
    }
}
