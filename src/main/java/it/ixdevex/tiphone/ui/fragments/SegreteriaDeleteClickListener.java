package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.model.VoicemailBox;

/**
 * The item is fixed at construction, so each voicemail row needs its own listener instance.
 */
class SegreteriaDeleteClickListener implements View.OnClickListener {
    final MessagesLoadCallback deleteRequestCallback;
    final VoicemailBox item;

    SegreteriaDeleteClickListener(MessagesLoadCallback messagesLoadCallback, VoicemailBox voicemailBox) {
        this.deleteRequestCallback = messagesLoadCallback;
        this.item = voicemailBox;
    }

    /**
     * The bound item is deleted through the list fragment first, and only then is dismiss() called on
     * deleteDialog.
     */
    @Override
    public void onClick(View view) {
        this.deleteRequestCallback.fragment.enterVocalListMode(this.item);
        this.deleteRequestCallback.fragment.deleteDialog.dismiss();
    }
}
