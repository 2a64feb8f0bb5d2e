/*
 * Handles a tap on a suggestion row's delete button: it removes the number from the shared hint
 * store, refreshes the field's history and visible matches, and then resizes or closes the popup.
 */
package it.ixdevex.tiphone.ui.views;

import android.view.View;
import android.view.ViewGroup;

import it.ixdevex.tiphone.R;

class DeleteClickListener implements View.OnClickListener {

    final RememberEditText.RememberListAdapter adapter;
    final String number;
    final int position;

    DeleteClickListener(RememberEditText.RememberListAdapter adapter, String number, int position) {
        this.adapter = adapter;
        this.number = number;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        RememberEditText.hintCache.removeHint(number);
        // History is re-read after the removal so that later filtering no longer offers the
        // deleted number.
        adapter.outer.history = RememberEditText.hintCache.getSortedHints();

        // The position is the row index captured when the row was bound; the bounds check keeps an
        // out-of-range index from throwing.
        if (adapter.outer.matches != null && adapter.outer.matches.size() > 0 && position < adapter.outer.matches.size())
            adapter.outer.matches.remove(this.position);
        // remove from field
        if (adapter.outer.getText().toString().trim().equalsIgnoreCase(number))
            adapter.outer.setText("");

        if (adapter.outer.matches.size() == 0) {
            adapter.outer.dismissPopup();
            return;
        }

        if (adapter.outer.matches.size() < 5) {
            // With fewer than five rows the popup shrinks to fit, using the same formula as
            // showPopup: 2 rows of 48px give 2*48+1 = 97px. With five or more rows, the popup
            // keeps its five-row height and only the data is refreshed.
            int height = adapter.outer.getResources().getDimensionPixelSize(R.dimen.remember_item_height) * adapter.outer.matches.size() + (adapter.outer.matches.size() - 1);
            ViewGroup.LayoutParams params = adapter.outer.listView.getLayoutParams();
            params.height = height;
            adapter.outer.listView.requestLayout();
            adapter.outer.popupHeight = height;
            adapter.outer.adapter.notifyDataSetChanged();
            adapter.outer.popupWindow.setHeight(adapter.outer.popupHeight);
            adapter.outer.popupWindow.update();
        } else {
            adapter.outer.adapter.notifyDataSetChanged();
        }
    }
}
