/*
 * Gives the whitelist screen's main floating button two roles: a tap while the menu is closed
 * opens the menu, and a tap while it is open starts the manual filter screen for the white list
 * and closes the menu.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

class AddWhitelistFilterListener implements View.OnClickListener {

    final WhitelistActivity activity;

    AddWhitelistFilterListener(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // fabMenuOpen belongs to the activity, so this toggle depends on showFabMenu and
        // hideFabMenu keeping it up to date.
        if (! activity.fabMenuOpen) {
            activity.showFabMenu();
        } else {
            final Intent intent = new Intent(activity, AggiungiFiltroActivity.class);
            intent.putExtra("KEY_FILTER_TYPE", CallBlockingManager.ListType.WHITE_LIST.name());
            activity.startActivity(intent);
            activity.hideFabMenu();
        }
    }
}
