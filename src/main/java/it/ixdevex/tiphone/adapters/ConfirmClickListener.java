/*
 * Click handler that closes the adapter's current dialog, if one is set, and then asks the
 * voicemail fragment to refresh.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

class ConfirmClickListener
        implements View.OnClickListener {
    final VoicemailResultCallback callback;

    ConfirmClickListener(VoicemailResultCallback cb) {
        callback = cb;
    }

    @Override
    public void onClick(View v) {
        // The dialog field can be null, so dismiss is guarded.
        if (callback.parent.holder.adapter.dialog != null)
            callback.parent.holder.adapter.dialog.dismiss();
        callback.parent.holder.adapter.fragment.onRefresh();
    }
}
