/*
 * Dialog button handler tied to MessagesLoadCallback: when that callback holds a progress dialog,
 * it pops the fragment's back stack.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class MessageListErrorListener implements DialogInterface.OnClickListener {
    final MessagesLoadCallback holder;

    MessageListErrorListener(MessagesLoadCallback messagesLoadCallbackHolder) {
        this.holder = messagesLoadCallbackHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (holder.progressDialog != null) {
            holder.fragment.getFragmentManager().popBackStack();
        }
    }
}
