/*
 * View click handler that opens the Play Store page for com.google.android.tts from the stored
 * activity; the TtsManager reference is kept but onClick does not touch it.
 */
package it.ixdevex.tiphone.managers;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.utils.AppUtils;

class GooglePlayClickListener implements View.OnClickListener {
    final TtsManager manager;
    final AppCompatActivity activity;

    GooglePlayClickListener(TtsManager manager, AppCompatActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openPlayStore(activity, "com.google.android.tts");
    }
}
