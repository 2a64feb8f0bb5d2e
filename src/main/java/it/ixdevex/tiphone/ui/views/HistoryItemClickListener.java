/*
 * Selects the tapped suggestion row: RememberEditText.selectItem closes the popup and, for a valid
 * position, puts that number into the field.
 */
package it.ixdevex.tiphone.ui.views;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener {
    final RememberEditText.RememberListAdapter adapter;
    final int position;

    HistoryItemClickListener(RememberEditText.RememberListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.outer.selectItem(position);
    }
}
