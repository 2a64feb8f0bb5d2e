/*
 * Handles the answer to MainActivity's block-list restore prompt. The positive button reads the
 * backup JSON file, restores it without identity and shows the import result. The negative button
 * instead writes a fresh backup for the given number and label.
 */
package it.ixdevex.tiphone.ui.activities;

import android.content.DialogInterface;

import java.io.File;

import org.json.JSONObject;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import org.fenvavia.ngn.a_2;

class BackupRestoreClickListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    final File file;
    final String backupNumber;
    final String backupLabel;

    BackupRestoreClickListener(MainActivity mainActivity, File file, String str, String str2) {
        this.mainActivity = mainActivity;
        this.file = file;
        this.backupNumber = str;
        this.backupLabel = str2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // -1: positive button, -2: negative button
        if (which == -1) {
            // The restore result goes straight to showImportResult; the tracking call happens only
            // after the dialog is dismissed.
            JSONObject readBackupJson = BlockListBackup.readBackupJson(this.file);
            MainActivity mainActivity = this.mainActivity;
            mainActivity.showImportResult(CallersBlockingManager2.getInstance(a_2.d()).restoreBackupWithoutIdentity(readBackupJson));
            dialog.dismiss();
            OmnitureTracker.track("TdC:Stop Disturbatori:Ripristino backup automatico", "Stop Disturbatori");
        } else if (which == -2) {
            // Declining the restore saves the current filters under this number and label.
            BlockListBackup.backupFilters(this.backupNumber, this.backupLabel);
            dialog.dismiss();
        }
    }
}
