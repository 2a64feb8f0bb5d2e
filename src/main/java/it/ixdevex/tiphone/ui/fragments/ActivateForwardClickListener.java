/*
 * Handles a tap that turns on forwarding when the line gives no answer. It builds a service code
 * from the text in the fragment's secondsText and hands it, with the host activity, to
 * AppUtils.checkServiceAndCall. It then records an analytics event that carries the same seconds
 * text.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.ServiceCodes;

class ActivateForwardClickListener implements View.OnClickListener {
    final SegreteriaStatoServizioImpostazioniFragment fragment;

    ActivateForwardClickListener(SegreteriaStatoServizioImpostazioniFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The cast throws ClassCastException unless getActivity() returns an androidx.appcompat.app.AppCompatActivity.
        AppUtils.checkServiceAndCall(ServiceCodes.buildStcNoAnswerCommand(fragment.secondsText.getText().toString()).getCode(), (androidx.appcompat.app.AppCompatActivity) fragment.getActivity());
        // The event's fourth value is Outdoor when the connection state machine is PROVISIONED and
        // Indoor in every other state; the call above has already run in both cases.
        if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
            OmnitureTracker.track("TdC:Segreteria:Attiva deviazione su linea libera", "Segreteria", fragment.secondsText.getText().toString(), "Outdoor", null);
        } else {
            OmnitureTracker.track("TdC:Segreteria:Attiva deviazione su linea libera", "Segreteria", fragment.secondsText.getText().toString(), "Indoor", null);
        }
    }
}
