/*
 * Shows the automatic-backup info dialog on click and stores it in the fragment's dialog field.
 * The option button passes through PrivacySettingsClickListener, which opens the system privacy
 * settings.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class BackupAutoClickListener implements View.OnClickListener {

    final StopDisturbatoriFragment fragment;

    BackupAutoClickListener(StopDisturbatoriFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.dialog = AppUtils.showAlertDialogWithOption(fragment.mainActivity, fragment.getString(R.string.backup_automatico),
                fragment.getString(R.string.backup_automatico_info),
                fragment.mainActivity, new BackupAutoDialogListener(this), R.string.option_impostazioni,
                false, new PrivacySettingsClickListener(this));
    }
}
