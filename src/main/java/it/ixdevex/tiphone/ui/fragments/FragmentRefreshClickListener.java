/*
 * Confirm button handler for the message list delete dialog: it asks the fragment to delete the
 * selected messages first and only then dismisses the dialog.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class FragmentRefreshClickListener implements View.OnClickListener {
    FragmentRefreshClickListener(final SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View v) {
        this.fragment.requestDeleteSelected();
        this.fragment.deleteDialog.dismiss();
    }

    final SegreteriaListaMessaggiFragment fragment;
}
