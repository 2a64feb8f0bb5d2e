/*
 * Opens the contact-based filter screen from the whitelist screen's floating menu, then collapses
 * that menu.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

class AddContactFilterListener implements View.OnClickListener {

    final WhitelistActivity activity;

    AddContactFilterListener(WhitelistActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, AggiungiFiltroContattiActivity.class);
        // The list type is passed as the enum's name string, so the next screen receives
        // WHITE_LIST as text.
        intent.putExtra("KEY_FILTER_TYPE", CallBlockingManager.ListType.WHITE_LIST.name());
        activity.startActivity(intent);
        activity.hideFabMenu();
    }
}
