/*
 * Click handler that closes the adapter's open dialog, if any, then clears the EmboxManager data
 * and opens PIN configuration.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class SaveAndExitClickListener
        implements View.OnClickListener {
    final VoicemailResultCallback callback;

    SaveAndExitClickListener(VoicemailResultCallback cb) {
        callback = cb;
    }

    @Override
    public void onClick(View v) {
        // The dismiss comes first, so the dialog is gone before the PIN configuration opens.
        if (callback.parent.holder.adapter.dialog != null)
            callback.parent.holder.adapter.dialog.dismiss();

        EmboxManager.getInstance().resetData();
        callback.parent.holder.adapter.openPinConfiguration();
    }
}
