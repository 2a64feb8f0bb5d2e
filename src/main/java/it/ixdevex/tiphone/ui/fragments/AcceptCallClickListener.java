/*
 * Handles the tap that answers an incoming call. If the phone's cellular call state is not idle,
 * it shows an error dialog and stops. Otherwise it prepares the device and answers through the
 * CallFragment.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.telephony.TelephonyManager;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ngn.TiEngine;
import org.fenvavia.ngn.a_2;

class AcceptCallClickListener implements View.OnClickListener {
    final CallFragment fragment;

    AcceptCallClickListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TelephonyManager telephonyManager = (TelephonyManager) a_2.d().getSystemService("phone");
        // Ringing and off-hook both count as busy here. The dialog's OK button only dismisses it,
        // so nothing is answered on this path.
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            fragment.alertBuilder.setTitle(a_2.d().getString(R.string.string_call_accept_on_gsm_error_title));
            fragment.alertBuilder.setMessage(a_2.d().getString(R.string.string_call_accept_on_gsm_error));
            fragment.alertBuilder.setPositiveButton("OK", new DismissClickListener(this));
            fragment.alertBuilder.show();
            return;
        }
        // The wake lock, the volume-key stream and the audio settings are all set up before
        // acceptCall3 answers the call.
        fragment.acquireWakeLock("Abilitazione wakelock sensore di prossimit\u00e0 per click su ACCETTA CHIAMATA");
        fragment.getActivity().setVolumeControlStream(0);
        fragment.initAudioSettings();
        fragment.acceptCall3();
        return;
    }
}
