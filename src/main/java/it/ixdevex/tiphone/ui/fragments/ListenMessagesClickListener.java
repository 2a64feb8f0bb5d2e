/*
 * Click handler that tracks a FLAT or PPU listen event, chosen by the full-configuration argument,
 * then runs the listen service command through AppUtils and tells MainActivity to refresh its
 * services.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.utils.ServiceCodes;

class ListenMessagesClickListener implements View.OnClickListener {
    final SegreteriaFragment fragment;

    ListenMessagesClickListener(SegreteriaFragment segreteriaFragment) {
        this.fragment = segreteriaFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getArguments() != null && fragment.getArguments().getBoolean(SegreteriaFragment.FULL_CONFIGURATION_KEY)) {
            OmnitureTracker.track("TdC:Segreteria:Ascolta Messaggi FLAT", "Segreteria", null, null, null);
        } else {
            OmnitureTracker.track("TdC:Segreteria:Ascolta Messaggi PPU", "Segreteria", null, null, null);
        }
        // The host must be an AppCompatActivity and fragment.listener a MainActivity; otherwise
        // these casts throw ClassCastException.
        AppUtils.checkServiceAndCall(ServiceCodes.getStcListenCommand().getCode(), (AppCompatActivity) fragment.getActivity());
        ((MainActivity) fragment.listener).setRefreshServizi();
    }
}
