/*
 * Stores the tapped item index of a dialog in RecentsFragment.pendingChoice, so the fragment can
 * act on it later.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ChoiceSelectionListener implements DialogInterface.OnClickListener {
    final RecentsFragment fragment;

    ChoiceSelectionListener(RecentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.pendingChoice = i;
    }
}
