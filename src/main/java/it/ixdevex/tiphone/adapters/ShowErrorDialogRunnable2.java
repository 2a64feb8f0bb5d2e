/*
 * Runnable that shows the voicemail error dialog with the given message, OK-button listener and
 * option listener, and keeps the dialog in the adapter's dialog field.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class ShowErrorDialogRunnable2
        implements Runnable {
    final VoicemailResultCallback callback;
    final String message;
    final View.OnClickListener okListener;
    final DialogInterface.OnClickListener optionListener;

    ShowErrorDialogRunnable2(VoicemailResultCallback cb, String msg, View.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        callback = cb;
        message = msg;
        okListener = listener1;
        optionListener = listener2;
    }

    @Override
    public void run() {
        // Assigning the result replaces any earlier dialog reference, so ConfirmClickListener or
        // SaveAndExitClickListener dismiss this dialog later.
        callback.parent.holder.adapter.dialog =
                AppUtils.showAlertDialogWithOption(callback.parent.holder.adapter.activity,
                        callback.parent.holder.adapter.activity.getString(R.string.segreteria_errore), message,
                        callback.parent.holder.adapter.activity, okListener, R.string.label_btn_ok, true,
                        optionListener);
    }
}
