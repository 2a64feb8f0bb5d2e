/*
 * Builds the voicemail error dialog when run from the fragment's handler. It uses a fixed error
 * title, the given message, the OK label, and the retry and dismiss listeners chosen by
 * SegreteriaResultCallback.
 */
package it.ixdevex.tiphone.adapters;

import android.content.DialogInterface;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class ShowErrorDialogRunnable implements Runnable
    {
        final String message;
        final View.OnClickListener retryListener;
        final DialogInterface.OnClickListener dismissListener;
        final SegreteriaResultCallback owner;

        @Override
        public void run()
        {
            // The dialog is stored on the adapter so retry listeners can later dismiss it through
            // adapter.dialog; each run replaces the previous reference.
            owner.parent.holder.adapter.dialog = AppUtils.showAlertDialogWithOption(
                    owner.parent.holder.adapter.activity,
                    owner.parent.holder.adapter.activity.getString(R.string.segreteria_errore),
                    message,
                    owner.parent.holder.adapter.activity,
                    retryListener,
                    R.string.label_btn_ok,
                    true,
                    dismissListener);
        }

        ShowErrorDialogRunnable(SegreteriaResultCallback owner, String message, View.OnClickListener retryListener, DialogInterface.OnClickListener dismissListener)
        {
            this.owner = owner;
            this.message = message;
            this.retryListener = retryListener;
            this.dismissListener = dismissListener;
        }
    }
