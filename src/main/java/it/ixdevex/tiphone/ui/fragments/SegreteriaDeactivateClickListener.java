/*
 * Click handler that deactivates call forwarding to voicemail. It records an analytics event,
 * tagged "Outdoor" when the connection state machine is PROVISIONED and "Indoor" in any other
 * state, and then sends the STC deactivate service code through AppUtils.checkServiceAndCall using
 * the fragment's activity.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.ServiceCodes;

class SegreteriaDeactivateClickListener implements View.OnClickListener {
    final SegreteriaStatoServizioFragment fragment;

    SegreteriaDeactivateClickListener(SegreteriaStatoServizioFragment segreteriaStatoServizioFragment) {
        this.fragment = segreteriaStatoServizioFragment;
    }

    @Override
    public void onClick(View view) {
        // The state is read once at click time, so the tag shows the connection state at that
        // moment.
        if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
            OmnitureTracker.track("TdC:Segreteria:Disattiva deviazione", "Segreteria", null, "Outdoor", null);
        } else {
            OmnitureTracker.track("TdC:Segreteria:Disattiva deviazione", "Segreteria", null, "Indoor", null);
        }
        // Casting getActivity() needs an attached AppCompatActivity host.
        AppUtils.checkServiceAndCall(ServiceCodes.getStcDeactivateCommand().getCode(), (AppCompatActivity) this.fragment.getActivity());
    }
}
