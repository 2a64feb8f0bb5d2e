/*
 * Click handler that dismisses the fragment's wait dialog, if there is one, and then opens the PIN
 * configuration.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final SegreteriaResultCallback callback;

    ClearClickListener(SegreteriaResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The wait dialog may be null; goToConfiguraPin runs either way.
        if (callback.fragment.waitDialog != null) {
            callback.fragment.waitDialog.dismiss();
        }
        callback.fragment.goToConfiguraPin();
    }
}
