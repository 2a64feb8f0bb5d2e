/*
 * Records the tapped item index of a single-choice dialog into a shared one-element array.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ChoiceIndexListener implements DialogInterface.OnClickListener {
    final SortOrderClickListener listener;
    /**
     * This array is shared with the code that created this listener, which reads the index when
     * the choice is confirmed.
     */
    final int[] choice;

    ChoiceIndexListener(SortOrderClickListener listener, int[] iArr) {
        this.listener = listener;
        choice = iArr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        choice[0] = i;
    }
}
