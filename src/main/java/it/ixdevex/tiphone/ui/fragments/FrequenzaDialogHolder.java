package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.VoiceMailListener;
import it.ixdevex.tiphone.model.CallResult;
import it.ixdevex.tiphone.model.ConfigState;
import it.ixdevex.tiphone.model.VoicemailBox;

/**
 * Result of the SMS frequency saved from the voicemail settings: back to the settings once the
 * mailbox took it, the frequency screen's error alert when the request failed.
 */
class FrequenzaDialogHolder implements VoiceMailListener {
    final ActivationFragmentHolder owner;
    final ProgressDialog progressDialog;

    FrequenzaDialogHolder(ActivationFragmentHolder owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStatusChanged(VoicemailBox voiceMail) {
        if (owner.fragment.isAdded()) {
            progressDialog.dismiss();
            if (voiceMail != null && voiceMail.getConfigState() == ConfigState.CONFIGURED)
                owner.fragment.getActivity().runOnUiThread(owner.fragment.getActivity()::onBackPressed);
        }
    }

    @Override
    public void onError(CallResult error) {
        if (owner.fragment.isAdded()) {
            progressDialog.dismiss();
            owner.fragment.getActivity().runOnUiThread(new ErrorDialogRunnable(this, owner.fragment.getString(R.string.segreteria_alert_msg_server_error), null, null));
        }
    }
}
