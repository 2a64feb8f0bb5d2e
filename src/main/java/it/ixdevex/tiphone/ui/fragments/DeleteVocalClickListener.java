/*
 * Handles a click on the delete dialog. It refreshes the list, reapplies the fragment's current
 * messages in VOCAL delete mode, then dismisses the dialog. The fragment is reached through the
 * MessagesLoadCallback's fragment field.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.adapters.SegreteriaMessageAdapter;

class DeleteVocalClickListener implements View.OnClickListener {
    final MessagesLoadCallback fragment;

    DeleteVocalClickListener(final MessagesLoadCallback accediMessaggioSegreteriaFragmentPresenter) {
        this.fragment = accediMessaggioSegreteriaFragmentPresenter;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.fragment.refreshList();
        this.fragment.fragment.updateMessagesList(
                this.fragment.fragment.messages, SegreteriaMessageAdapter.ListaMessaggiDeleteMode.VOCAL);
        this.fragment.fragment.deleteDialog.dismiss();
    }
}
