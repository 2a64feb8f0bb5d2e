/*
 * Closes the whitelist screen's floating menu on a navigation tap and does nothing else.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class WhitelistNavListener implements View.OnClickListener {

    final WhitelistActivity activity;

    WhitelistNavListener(WhitelistActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.hideFabMenu();
    }
}
