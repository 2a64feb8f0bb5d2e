/*
 * Hides the add button while the list scrolls down (positive dy) and shows it again on an upward
 * scroll. Zero dy changes nothing.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class WhitelistScrollListener extends RecyclerView.OnScrollListener {

    final WhitelistActivity activity;

    WhitelistScrollListener(WhitelistActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The visibility checks skip hide and show calls that would change nothing on each scroll
        // event.
        if (dy > 0 && activity.addFab.getVisibility() == View.VISIBLE) {
            activity.addFab.hide();
        } else if (dy < 0 && activity.addFab.getVisibility() != View.VISIBLE) {
            activity.addFab.show();
        }
    }
}
