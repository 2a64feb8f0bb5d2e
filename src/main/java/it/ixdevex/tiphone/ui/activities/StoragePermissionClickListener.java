/*
 * Ringtone button in ViewSettings: without READ_EXTERNAL_STORAGE it requests that permission with
 * request code 2; once granted it opens the ringtone picker.
 */
package it.ixdevex.tiphone.ui.activities;

import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class StoragePermissionClickListener implements View.OnClickListener {
    final ViewSettings settingsActivity;

    StoragePermissionClickListener(final ViewSettings settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(final View view) {
        // Any result other than 0 counts as not granted, since 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this.settingsActivity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this.settingsActivity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
        } else {
            this.settingsActivity.showRingtonePicker();
        }
    }
}
