/*
 * Click handler that only closes the FAB menu of BlacklistActivity, with no other effect on the
 * list or filters.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

class BlacklistRefreshClickListener2 implements View.OnClickListener {
    final BlacklistActivity activity;

    BlacklistRefreshClickListener2(final BlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.hideFabMenu();
    }
}
