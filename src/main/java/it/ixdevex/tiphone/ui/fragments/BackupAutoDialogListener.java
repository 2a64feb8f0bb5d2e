package it.ixdevex.tiphone.ui.fragments;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Settings button of the automatic backup alert (pre-21 dialog): closes the alert and opens the
 * system privacy settings, like PrivacySettingsClickListener does for the dialog variant.
 */
class BackupAutoDialogListener implements View.OnClickListener {
    final BackupAutoClickListener owner;

    BackupAutoDialogListener(BackupAutoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.fragment.dialog != null) {
            owner.fragment.dialog.dismiss();
        }
        owner.fragment.startActivity(new Intent(Settings.ACTION_PRIVACY_SETTINGS));
    }
}
