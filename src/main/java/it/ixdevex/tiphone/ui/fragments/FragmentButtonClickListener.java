/*
 * Button handler that only dismisses the message list fragment's delete dialog, deleting nothing.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class FragmentButtonClickListener implements View.OnClickListener {
    FragmentButtonClickListener(final SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View v) {
        this.fragment.deleteDialog.dismiss();
    }

    final SegreteriaListaMessaggiFragment fragment;
}
