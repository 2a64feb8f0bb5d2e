/*
 * Floating add button on BlacklistActivity, acting in two steps driven by addMode: outside add
 * mode a tap opens the FAB menu; in add mode it opens AggiungiFiltroActivity and closes the menu.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.Intent;
import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.CallBlockingManager;

class BlacklistAddClickListener implements View.OnClickListener {
    final BlacklistActivity activity;

    BlacklistAddClickListener(final BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (!this.activity.addMode) {
            this.activity.showFabMenu();
        } else {
            final Intent intent = new Intent(this.activity, AggiungiFiltroActivity.class);
            // The list type is passed as the enum's name() string under KEY_FILTER_TYPE.
            intent.putExtra("KEY_FILTER_TYPE", CallBlockingManager.ListType.BLACK_LIST.name());
            this.activity.startActivity(intent);
            this.activity.hideFabMenu();
        }
    }
}
