/*
 * Opens AggiungiFiltroContattiActivity with the BLACK_LIST type name under KEY_FILTER_TYPE, the
 * same extra BlacklistAddClickListener sends, then closes BlacklistActivity's FAB menu.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

class BlacklistAddContactsClickListener implements View.OnClickListener {
    final BlacklistActivity activity;

    BlacklistAddContactsClickListener(final BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.activity, AggiungiFiltroContattiActivity.class);
        intent.putExtra("KEY_FILTER_TYPE", CallBlockingManager.ListType.BLACK_LIST.name());
        this.activity.startActivity(intent);
        // The menu is hidden after startActivity, so it is closed when the user returns.
        this.activity.hideFabMenu();
    }
}
