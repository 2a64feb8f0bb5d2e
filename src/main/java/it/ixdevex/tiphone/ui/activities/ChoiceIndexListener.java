/*
 * Records the row tapped in a single-choice dialog into slot 0 of an array shared with
 * SortOrderClickListener, whose confirm callback reads it later; -1 there means nothing was
 * tapped.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

class ChoiceIndexListener implements DialogInterface.OnClickListener {
    final SortOrderClickListener owner;
    final int[] selectedIndexHolder;

    ChoiceIndexListener(final SortOrderClickListener owner, final int[] selectedIndexHolder) {
        this.owner = owner;
        this.selectedIndexHolder = selectedIndexHolder;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.selectedIndexHolder[0] = n;
    }
}
