/*
 * Clears all mailbox data held by EmboxManager and then sends the callback's fragment home.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class ResetClickListener3 implements View.OnClickListener {
    final MessagesLoadCallback callback;

    ResetClickListener3(MessagesLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The reset runs before goHome, so the data is already gone when the home screen appears.
        EmboxManager.getInstance().resetData();
        callback.fragment.goHome();
    }
}
