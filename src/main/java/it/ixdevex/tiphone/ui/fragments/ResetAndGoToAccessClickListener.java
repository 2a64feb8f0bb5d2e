/*
 * Dismisses the fragment's wait dialog if present, clears the local voicemail configuration, then
 * opens the access screen. The reset always comes before navigation.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class ResetAndGoToAccessClickListener implements View.OnClickListener {

    final SegreteriaResultCallback owner;

    ResetAndGoToAccessClickListener(SegreteriaResultCallback callback) {
        this.owner = callback;
    }

    public void onClick(View v) {
        if (owner.fragment.waitDialog != null) {
            owner.fragment.waitDialog.dismiss();
        }
        // reset su configurazione locale
        EmboxManager.getInstance().resetData();
        owner.fragment.goToAccediSegreteria();
    }
}
