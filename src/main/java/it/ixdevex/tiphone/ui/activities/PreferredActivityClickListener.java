/*
 * Opens a confirmation dialog for clearing this package's preferred-activity defaults, but only
 * while ViewSettings.packagePreferred is set. On API 21 and above it shows a MessageDialogFragment
 * through showOrQueue and keeps it in settings.clearPreferredDialog. Below that it builds a
 * CustomDialogFragment whose OK button runs a PreferredActivityResetListener, and keeps that
 * dialog in settings.customDialog. Both paths use the tag preferred-activity-dialog.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;

class PreferredActivityClickListener implements View.OnClickListener {

    ViewSettings settings;

    PreferredActivityClickListener(ViewSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {

        // The reset listener reaches ViewSettings through this object's settings field; only the
        // CustomDialogFragment path attaches it to a button.
        PreferredActivityResetListener resetListener = new PreferredActivityResetListener(this);
        if (settings.packagePreferred) {

            if (AppUtils.isSdkAtLeast21()) {

                settings.clearPreferredDialog = MessageDialogFragment.newInstance(
                        settings.getString(R.string.option_package_preferred_activities_title),
                        settings.getString(R.string.option_package_preferred_activities_msg),
                        settings.getString(R.string.label_btn_confirm),
                        settings.getString(R.string.label_btn_cancel));

                settings.clearPreferredDialog.showOrQueue(settings.getSupportFragmentManager(), "preferred-activity-dialog", settings);
            } else {
                CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
                builder.setTitle(settings.getString(R.string.option_package_preferred_activities_title));
                builder.setBody(settings.getString(R.string.option_package_preferred_activities_msg));
                // Button labels are upper-cased only for the custom dialog, and the cancel button
                // gets no listener of its own.
                builder.setOkButton(settings.getString(R.string.label_btn_confirm).toUpperCase(), resetListener);
                builder.setCancelButton(settings.getString(R.string.label_btn_cancel).toUpperCase(), null);
                settings.customDialog = builder.build();

                settings.customDialog.show(settings.getSupportFragmentManager(), "preferred-activity-dialog", settings);

            }
        }
    }
}
