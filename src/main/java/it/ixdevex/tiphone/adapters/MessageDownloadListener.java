/*
 * Starts the download of one voicemail row when its download button is tapped. It logs an
 * analytics event, swaps the button for a progress layout and tells the fragment through
 * postState(false). It then either opens PIN setup when no device id is stored, or asks
 * EmboxManager to fetch the message. The result goes to a new SegreteriaResultCallback that reads
 * this listener's holder, message and position.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.managers.ConnectionStateMachine;
import it.ixdevex.tiphone.model.VoicemailMessage;

class MessageDownloadListener implements View.OnClickListener
    {
        final VoicemailMessage message;
        /**
         * Index of the row in the adapter's message list; SegreteriaResultCallback uses it to find
         * the list entry to update.
         */
        final int position;
        final SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder;

        @Override
        public void onClick(View v)
        {
            // Only the analytics label differs: the PROVISIONED state is tagged Outdoor, any other
            // state Indoor.
            if (ConnectionStateMachine.getInstance().getState() == ConnectionStateMachine.MachineState.PROVISIONED)
                OmnitureTracker.track("TdC:Segreteria:Download messaggio", "Segreteria", null, "Outdoor", null);
            else
                OmnitureTracker.track("TdC:Segreteria:Download messaggio", "Segreteria", null, "Indoor", null);

            // Show download progress
            (holder.downloadButton).setVisibility(View.GONE);
            (holder.downloadProgressLayout).setVisibility(View.VISIBLE);

            holder.adapter.fragment.postState(false);

            // The null test comes first, so isEmpty is never called on a null id.
            if (EmboxManager.getInstance().getDeviceId() == null || EmboxManager.getInstance().getDeviceId().isEmpty())
            {
                holder.adapter.fragment.openPinSetup();
            }
            else
            {
                // On a false return the row goes back to its idle look, and postState(true)
                // reverses the earlier postState(false).
                if (!EmboxManager.getInstance().fetchContent(message.getNumber(), AccountManager2.getInstance().getCli(), new SegreteriaResultCallback(this)))
                {
                    (holder.downloadButton).setVisibility(View.VISIBLE);
                    (holder.downloadProgressLayout).setVisibility(View.GONE);

                    holder.adapter.fragment.postState(true);
                }
            }
        }

        MessageDownloadListener(SegreteriaMessageAdapter.SegreteriaMessaggioHolder holder, VoicemailMessage message, int position)
        {
            this.holder = holder;
            this.message = message;
            this.position = position;
        }
    }
