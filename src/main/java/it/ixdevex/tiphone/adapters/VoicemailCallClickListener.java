/*
 * Handles a tap on a voicemail message row by asking EmboxManager to fetch that message's content
 * for the account's CLI, with results going to a VoicemailResultCallback. Before fetching, it
 * sends an analytics event and calls postState(false) on the fragment. With no device id, it opens
 * PIN setup instead of fetching.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.model.VoicemailMessage;

class VoicemailCallClickListener implements View.OnClickListener {
    final SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder;
    final VoicemailMessage message;

    VoicemailCallClickListener(SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder, VoicemailMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The analytics label is Outdoor when the connection machine is PROVISIONED and Indoor in
        // every other state.
        if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED) {
            OmnitureTracker.track("TdC:Segreteria:Chiamata senza messaggio vista", "Segreteria", null, "Outdoor", null);
        } else {
            OmnitureTracker.track("TdC:Segreteria:Chiamata senza messaggio vista", "Segreteria", null, "Indoor", null);
        }

        // postState(false) is matched by postState(true), either below when fetchContent returns false or in
        // VoicemailResultCallback once a result arrives.
        holder.adapter.fragment.postState(false);

        // A null device id and an empty one both lead to PIN setup.
        if (EmboxManager.getInstance().getDeviceId() == null || EmboxManager.getInstance().getDeviceId().isEmpty()) {
            this.holder.adapter.fragment.openPinSetup();

        } else {
            if (!EmboxManager.getInstance().fetchContent(this.message.getNumber(),
                    AccountManager2.getInstance().getCli(), new VoicemailResultCallback(this))) {
                holder.adapter.fragment.postState(true);
            }
        }
    }
}
