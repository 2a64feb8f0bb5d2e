/*
 * Button handler for the missing-engine dialog: the negative button dismisses it, the positive one
 * opens the Play Store page for com.google.android.tts, and any other button does nothing.
 */
package it.ixdevex.tiphone.managers;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.utils.AppUtils;

class TtsDialogClickListener implements DialogInterface.OnClickListener {
    final TtsManager manager;
    final AppCompatActivity activity;

    TtsDialogClickListener(TtsManager manager, AppCompatActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                AppUtils.openPlayStore(activity, "com.google.android.tts");
                break;
        }
    }
}
