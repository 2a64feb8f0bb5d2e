package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import java.io.File;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.callerblocking.BlockListBackup;
import org.fenvavia.ngn.a_2;

/**
 * Restore button of the pre-API 21 backup prompt: the positive branch of
 * BackupRestoreClickListener.
 */
class RestoreBackupOkListener implements View.OnClickListener {
    final MainActivity activity;
    final File file;

    RestoreBackupOkListener(MainActivity mainActivity, File file) {
        this.activity = mainActivity;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        this.activity.showImportResult(CallersBlockingManager2.getInstance(a_2.d()).restoreBackupWithoutIdentity(BlockListBackup.readBackupJson(this.file)));
        this.activity.restoreDialog.dismiss();
        OmnitureTracker.track("TdC:Stop Disturbatori:Ripristino backup automatico", "Stop Disturbatori");
    }
}
