/*
 * OK handler of the full-ecc-box dialog. It puts the fragment into pending mode for the stored
 * voicemail box.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.model.VoicemailBox;

class DeleteMessageClickListener implements View.OnClickListener {
    final VoicemailBox message;
    final MessagesLoadCallback callback;

    DeleteMessageClickListener(MessagesLoadCallback callback, VoicemailBox voicemailBox) {
        this.callback = callback;
        message = voicemailBox;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.enterPendingMode(message);
        // The dialog is dismissed only after pending mode has been entered.
        callback.fragment.deleteDialog.dismiss();
    }
}
