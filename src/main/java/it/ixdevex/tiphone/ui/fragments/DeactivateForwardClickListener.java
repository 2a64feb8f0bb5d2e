/*
 * Handles a tap that turns off forwarding when the line gives no answer. It records an analytics
 * event, then sends the fixed deactivate code from ServiceCodes through
 * AppUtils.checkServiceAndCall.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.ServiceCodes;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;

class DeactivateForwardClickListener implements View.OnClickListener {
    final SegreteriaStatoServizioImpostazioniFragment fragment;

    DeactivateForwardClickListener(SegreteriaStatoServizioImpostazioniFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Unlike the activate listener, the event goes out before the call and carries no value.
        // Outdoor is sent when the state is PROVISIONED, Indoor otherwise.
        if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
            OmnitureTracker.track("TdC:Segreteria:Disattiva deviazione su linea libera", "Segreteria", null, "Outdoor", null);
        } else {
            OmnitureTracker.track("TdC:Segreteria:Disattiva deviazione su linea libera", "Segreteria", null, "Indoor", null);
        }
        // The cast throws ClassCastException unless getActivity() returns an androidx.appcompat.app.AppCompatActivity.
        AppUtils.checkServiceAndCall(ServiceCodes.getStcNoAnswerDeactivateCommand().getCode(), (androidx.appcompat.app.AppCompatActivity) fragment.getActivity());
    }
}
