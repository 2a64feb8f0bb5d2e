/*
 * Dialog button handler that opens the system privacy settings through
 * Settings.ACTION_PRIVACY_SETTINGS. It starts the screen from the fragment of the
 * BackupAutoClickListener that created it and ignores the button index.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class PrivacySettingsClickListener implements DialogInterface.OnClickListener {

    final BackupAutoClickListener owner;

    PrivacySettingsClickListener(BackupAutoClickListener listener) {
        this.owner = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent privacy = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
        owner.fragment.startActivity(privacy);
    }
}
