/*
 * Button handler that backs up the block-list filters for a given number and label, then dismisses
 * MainActivity's restore dialog.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;

class BlockerClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String backupNumber;
    final String backupLabel;

    BlockerClickListener(MainActivity mainActivity, String str, String str2) {
        this.activity = mainActivity;
        this.backupNumber = str;
        this.backupLabel = str2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BlockListBackup.backupFilters(this.backupNumber, this.backupLabel);
        // Dismissal comes after backupFilters returns.
        this.activity.restoreDialog.dismiss();
    }
}
