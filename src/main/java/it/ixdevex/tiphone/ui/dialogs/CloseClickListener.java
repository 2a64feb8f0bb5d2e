package it.ixdevex.tiphone.ui.dialogs;

import android.view.View;

/**
 * Used by CustomDialogFragment for the close button. It is also the default for any ok or cancel
 * button that has no listener of its own.
 */
class CloseClickListener implements View.OnClickListener {

    final CustomDialogFragment dialog;

    CloseClickListener(CustomDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // CustomDialogFragment.dismiss() dismisses the dialog if it is showing, and otherwise only
        // removes its queue entry.
        dialog.dismiss();
    }
}
