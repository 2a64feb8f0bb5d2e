/*
 * Click handler that posts a ShowBlacklistInfoRunnable on the activity's handler; mode 1 selects
 * the bloccati_per_tutti text and any other value the solo_per_me text.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class InfoClickListener
        implements View.OnClickListener {
    final BlacklistAdapter adapter;
    final int mode;

    InfoClickListener(BlacklistAdapter o, int m) {
        adapter = o;
        mode = m;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.getHandler().post(new ShowBlacklistInfoRunnable(this));
    }
}
