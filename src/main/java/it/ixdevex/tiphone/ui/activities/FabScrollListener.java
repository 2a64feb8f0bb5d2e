/*
 * Hides the contact detail activity's edit button while the list scrolls with positive dy and
 * shows it again on negative dy; zero dy changes nothing, and the visibility checks avoid
 * repeating hide or show.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class FabScrollListener extends RecyclerView.OnScrollListener {

    final ContactDetailActivity activity;

    FabScrollListener(final ContactDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0 && activity.fabEdit.getVisibility() == View.VISIBLE) {
            activity.fabEdit.hide();
        } else if (dy < 0 && activity.fabEdit.getVisibility() != View.VISIBLE) {
            activity.fabEdit.show();
        }
    }
}
