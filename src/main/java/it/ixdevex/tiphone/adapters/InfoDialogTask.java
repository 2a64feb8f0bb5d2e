/*
 * Runnable that shows an information dialog for the owning ItemClickListener. It picks the title
 * and message by position and saves the dialog on the owner so that InfoButtonClickListener can
 * dismiss it later.
 */
package it.ixdevex.tiphone.adapters;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class InfoDialogTask implements Runnable {
    final ItemClickListener outer;

    InfoDialogTask(final ItemClickListener itemClickListener) {
        this.outer = itemClickListener;
    }

    @Override
    public void run() {
        String message, title;
        // Position 1 selects the numeri_consentiti pair of strings; every other position,
        // including 0, selects the bloccati_solo_per_me pair.
        if (outer.position == 1) {
            title = org.fenvavia.ngn.a_2.d().getString(R.string.numeri_consentiti);
            message = org.fenvavia.ngn.a_2.d().getString(R.string.whitelist_info_numeri_accettati);
        } else {
            title = org.fenvavia.ngn.a_2.d().getString(R.string.bloccati_solo_per_me);
            message = org.fenvavia.ngn.a_2.d().getString(R.string.whitelist_info_bloccati_solo_per_me);
        }
        // The returned dialog replaces outer.owner.dialog, which is the reference
        // InfoButtonClickListener checks for null before dismissing.
        outer.owner.dialog = AppUtils.showAlertDialogWithOption(outer.owner.activity, title,
                message, this.outer.owner.activity, new InfoButtonClickListener(this),
                R.string.chiudi, true, new DialogDismissListener(this));
    }
}
