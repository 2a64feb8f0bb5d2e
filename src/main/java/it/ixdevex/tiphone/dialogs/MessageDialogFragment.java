/*
 * Shows a title, a message and an OK button, plus a cancel button when cancel text is given, and
 * routes both button clicks to one listener. newInstance stores the texts in arguments, and an
 * optional setCustomListener call supplies the listener; otherwise onCreateDialog looks for a host
 * that implements DialogInterface.OnClickListener. MessageOkListener and MessageCancelListener
 * read both fields at click time, custom first.
 */
package it.ixdevex.tiphone.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import it.ixdevex.tiphone.R;

public class MessageDialogFragment extends QueuedDialogFragment {

    /**
     * Stays null when neither the target fragment nor the activity implements the listener
     * interface; the instanceof checks keep the cast from failing.
     */
    DialogInterface.OnClickListener hostListener;
    /**
     * Must be set before onCreateDialog to skip the host lookup. It is a plain field, so it is not
     * kept in the arguments bundle.
     */
    DialogInterface.OnClickListener customListener;

    @Override
    public Dialog onCreateDialog(final Bundle paramBundle) {

        // With a custom listener present the host is not looked up, so hostListener keeps its
        // earlier value, which is null on a fresh instance.
        if (customListener == null) {
            if (getTargetFragment() != null
                    && getTargetFragment() instanceof DialogInterface.OnClickListener) {
                hostListener = (DialogInterface.OnClickListener) getTargetFragment();
            } else if (getActivity() != null
                    && getActivity() instanceof DialogInterface.OnClickListener) {
                hostListener = (DialogInterface.OnClickListener) getActivity();
            }
        }
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.simple_alert_dialog);
        mBuilder.setTitle(getArguments().getString("extra_title"))
                .setMessage(getArguments().getString("extra_body_text"))
                .setPositiveButton(getArguments().getString("extra_ok_text"),
                        new MessageOkListener(this)).setOnKeyListener(new MessageBackKeyListener(this));

        // Example: newInstance("T", "M", "OK", null) gives a single-button dialog, since the
        // cancel text is null.
        if (getArguments().getString("extra_cancel_text") != null) {
            mBuilder.setNegativeButton(getArguments().getString("extra_cancel_text"), new MessageCancelListener(this));
        }

        AlertDialog dialog = mBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public static MessageDialogFragment newInstance(final String title,
            final String message, final String okText, final String cancelText) {
        final MessageDialogFragment frag = new MessageDialogFragment();
        final Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_body_text", message);
        args.putString("extra_ok_text", okText);
        args.putString("extra_cancel_text", cancelText);
        frag.setArguments(args);
        return frag;
    }

    public void setCustomListener(final DialogInterface.OnClickListener listener) {
        customListener = listener;
    }

    /**
     * For hosts that only need OK and Cancel: the button pressed picks the method. It is a
     * DialogInterface.OnClickListener, so it goes to setCustomListener like any other listener.
     */
    public interface MessageDialogCustomListener extends DialogInterface.OnClickListener {
        void onOk();

        void onCancel();

        @Override
        default void onClick(final DialogInterface dialog, final int which) {
            // Any other which value, such as BUTTON_NEUTRAL, calls neither method.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onOk();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                onCancel();
            }
        }
    }
}
