/*
 * Builds the title and body for the clicked blacklist mode, shows the info dialog and keeps it in
 * the adapter's dialog field so DismissClickListener can close it.
 */
package it.ixdevex.tiphone.adapters;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.utils.AppUtils;
import org.fenvavia.ngn.a_2;

class ShowBlacklistInfoRunnable
        implements Runnable {
    final InfoClickListener listener;

    ShowBlacklistInfoRunnable(InfoClickListener o) {
        this.listener = o;
    }

    @Override
    public void run() {
        String title = null;
        String body = null;

        // Mode 1 puts the account CLI into the body with every "+39" removed, so "+39123" becomes
        // "123". Any other mode uses the fixed solo_per_me text.
        if (listener.mode == 1) {
            // bloccati per tutti
            title = a_2.d().getString(R.string.bloccati_per_tutti);
            body = a_2.d().getString(R.string.blacklist_info_emptylist,
                    AccountManager2.getInstance().getCli().replace("+39", ""));
        } else {
            //solo per me
            title = a_2.d().getString(R.string.bloccati_solo_per_me);
            body = a_2.d().getString(R.string.blacklist_info_solo_per_me);

        }

        // The close button gets DismissClickListener, and the option listener is the do-nothing
        // NoOpDialogListener.
        listener.adapter.dialog = AppUtils.showAlertDialogWithOption(listener.adapter.activity, title, body,
                listener.adapter.activity, new DismissClickListener(this), R.string.chiudi, true,
                new NoOpDialogListener(this));
    }
}
