package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;

class NumberDetailRemoveClick implements View.OnClickListener {
    final DisableTdcClickListener listener;

    NumberDetailRemoveClick(DisableTdcClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Mirrors the positive branch of NumberDetailActivity.onClick, keeping the backup unless
        // the result is nonzero. dismiss() runs on removeDialog either way.
        listener.activity.blockResult = AccountManager2.getInstance().removeAssociation(listener.activity.accountInfo.cli);
        if (listener.activity.blockResult != 0) {
            BlockListBackup.deleteBackup(listener.activity.accountInfo.tgu, listener.activity.accountInfo.cli);
        }
        listener.activity.removeDialog.dismiss();
    }
}
