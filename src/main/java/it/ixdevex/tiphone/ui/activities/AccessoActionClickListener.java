/*
 * Handles a tap in the update dialog of ViewAccesso: opens the store page through AppUtils, then
 * dismisses the activity's updateDialog.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.utils.AppUtils;

class AccessoActionClickListener implements View.OnClickListener {
    final ViewAccesso viewAccesso;

    AccessoActionClickListener(final ViewAccesso viewAccesso) {
        this.viewAccesso = viewAccesso;
    }

    @Override
    public void onClick(final View view) {
        AppUtils.openPlayStoreDefault(this.viewAccesso);
        this.viewAccesso.updateDialog.dismiss();
    }
}
