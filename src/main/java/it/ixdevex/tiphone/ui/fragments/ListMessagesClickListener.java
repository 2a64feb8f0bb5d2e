/*
 * Click handler that starts SegreteriaListaMessaggiActivity for a result, after recording the
 * click under one of four analytics labels. The label is chosen by two flags: the fragment's
 * full-configuration argument, which picks FLAT or PPU, and whether the connection state is
 * PROVISIONED, which picks Outdoor or Indoor.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.ui.activities.SegreteriaListaMessaggiActivity;

class ListMessagesClickListener implements View.OnClickListener {
    final SegreteriaFragment fragment;

    ListMessagesClickListener(SegreteriaFragment segreteriaFragment) {
        this.fragment = segreteriaFragment;
    }

    @Override
    public void onClick(View v) {
        Fragment segreteriaListaMessaggiFragment = new SegreteriaListaMessaggiFragment();
        Bundle bdl = new Bundle();
        // Missing arguments count as not full, so only an explicit true gives FLAT. Example: the
        // flag is true and the state is not PROVISIONED, so the FLAT label is tracked with
        // "Indoor".
        if (fragment.getArguments() != null && fragment.getArguments().getBoolean(SegreteriaFragment.FULL_CONFIGURATION_KEY)) {
            bdl.putBoolean(SegreteriaListaMessaggiFragment.fullConfigurationKey, true);
            if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
                OmnitureTracker.track("TdC:Segreteria:Lista Messaggi FLAT", "Segreteria", null, "Outdoor", null);
            } else {
                OmnitureTracker.track("TdC:Segreteria:Lista Messaggi FLAT", "Segreteria", null, "Indoor", null);
            }
        } else {
            bdl.putBoolean(SegreteriaListaMessaggiFragment.fullConfigurationKey, false);
            if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
                OmnitureTracker.track("TdC:Segreteria:Lista Messaggi PPU", "Segreteria", null, "Outdoor", null);
            } else {
                OmnitureTracker.track("TdC:Segreteria:Lista Messaggi PPU", "Segreteria", null, "Indoor", null);
            }
        }
        segreteriaListaMessaggiFragment.setArguments(bdl);
        Intent settingsIntent = new Intent(fragment.getActivity(), SegreteriaListaMessaggiActivity.class);
        // Started from the host activity with SegreteriaFragment.REQUEST_CODE, so the result goes
        // to that activity's onActivityResult.
        fragment.getActivity().startActivityForResult(settingsIntent, SegreteriaFragment.REQUEST_CODE);

    }
}
