/*
 * Shows an error alert on the UI thread and stores it in the fragment's busyDialog field so it can
 * be reached later. The title is the segreteria_errore string and the body is the message given to
 * the constructor.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class MessageListErrorRunnable implements Runnable {
    final View.OnClickListener clickListener;
    final DialogInterface.OnClickListener cancelListener;
    final String message;
    final MessagesLoadCallback host;

    MessageListErrorRunnable(MessagesLoadCallback messagesLoadCallback, String msg, View.OnClickListener clickListener, DialogInterface.OnClickListener cancelListener) {
        this.host = messagesLoadCallback;
        this.message = msg;
        this.clickListener = clickListener;
        this.cancelListener = cancelListener;
    }

    /**
     * Both listeners are passed through unchanged to showAlertDialogWithOption, together with
     * label_btn_ok as the button text.
     */
    @Override
    public void run() {
        // The value from getActivity() is cast to AppCompatActivity, which throws ClassCastException if it
        // is not one.
        this.host.fragment.busyDialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) this.host.fragment.getActivity(), this.host.fragment.getString(R.string.segreteria_errore), this.message, this.host.fragment.getActivity(), this.clickListener, R.string.label_btn_ok, true, this.cancelListener);
    }
}
