/*
 * Handles the share button on the filter detail screen. If BlockListBackup reports any filtered
 * peers, it opens the share dialog; otherwise it shows an alert with only an OK button and the
 * non_presenti_altri_dispositivi message.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;
import it.ixdevex.tiphone.utils.AppUtils;

class FilterShareClickListener implements View.OnClickListener{
    final DettaglioFiltroActivity activity;
    FilterShareClickListener(DettaglioFiltroActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Any non-empty peer list opens the dialog; the peers themselves are not read here.
        if (BlockListBackup.getFilteredPeers().size() > 0) {
            activity.showShareDialog();
        } else {
            // Only the alert title differs between the two branches, and any list type other than
            // WHITE_LIST gets the blacklist title.
            if (activity.listType == CallBlockingManager.ListType.WHITE_LIST) {
                AppUtils.showAlertDialog(activity,
                        activity.getString(R.string.condividi_a_whitelist),
                        activity.getString(R.string.non_presenti_altri_dispositivi),
                        activity,
                        null,
                        android.R.string.ok,
                        null);
            } else {
                AppUtils.showAlertDialog(activity,
                        activity.getString(R.string.condividi_a_blacklist),
                        activity.getString(R.string.non_presenti_altri_dispositivi),
                        activity,
                        null,
                        android.R.string.ok,
                        null);
            }
        }
    }
}
