/*
 * Toggles whether archived voicemail messages are shown. It stores the new value in the fragment
 * and in the preferences, then updates the checkbox.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.status.AppPreferences;

class ShowOldMessagesClickListener implements View.OnClickListener {
    final SegreteriaListaMessaggiFiltroFragment fragment;

    ShowOldMessagesClickListener(SegreteriaListaMessaggiFiltroFragment segreteriaListaMessaggiFiltroFragment) {
        this.fragment = segreteriaListaMessaggiFiltroFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showOldMessagesSetting = !this.fragment.showOldMessagesSetting;
        AppPreferences.EmboxMessagesShowOldMessages.setShowOldMessages(this.fragment.showOldMessagesSetting);
        this.fragment.updateArchivedCheck(this.fragment.showOldMessagesSetting);
        // The flag is set to true after every toggle, whichever value was just chosen.
        this.fragment.setOldMessagesShown(true);
    }
}
