package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.model.VoicemailMessage;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Passes the message text to AppUtils.checkServiceAndCall, using the adapter's activity, when the row is
 * tapped.
 */
class MessageDetailListener implements View.OnClickListener {
    final VoicemailMessage message;
    final SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder;

    MessageDetailListener(SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder, VoicemailMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        AppUtils.checkServiceAndCall(message.getText(), holder.adapter.activity);
    }
}
