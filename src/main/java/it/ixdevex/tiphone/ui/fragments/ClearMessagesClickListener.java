/*
 * Handles a tap on the message-list fragment by closing its busy dialog, if there is one, and
 * leaving the screen through the fragment back stack.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ClearMessagesClickListener implements View.OnClickListener {
    final SegreteriaListaMessaggiFragment fragment;

    ClearMessagesClickListener(SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // busyDialog may be null; it is closed before getFragmentManager().popBackStack() runs.
        if (fragment.busyDialog != null) {
            fragment.busyDialog.dismiss();
        }
        fragment.getFragmentManager().popBackStack();
    }
}
