/*
 * Runnable that shows an error alert on the host's activity. The alert is titled with the
 * segreteria_errore string, carries the given message and the supplied positive and negative
 * listeners, and the returned dialog is stored in host.dialog.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class PinErrorDialogRunnable3 implements Runnable {
        final VoicemailActivationCallback owner;
        final String message;
        final View.OnClickListener positiveListener;
        final DialogInterface.OnClickListener negativeListener;

        PinErrorDialogRunnable3(VoicemailActivationCallback owner, String message, View.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
            this.owner = owner;
            this.message = message;
            this.positiveListener = positiveListener;
            this.negativeListener = negativeListener;
        }

        public void run() {
            // Storing the dialog lets SegreteriaOkClickListener dismiss it later. The activity
            // cast requires the host to be attached to an AppCompatActivity when this runs.
            this.owner.host.dialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) this.owner.host.getActivity(), this.owner.host.getString(R.string.segreteria_errore), this.message, this.owner.host.getActivity(), this.positiveListener, R.string.label_btn_ok,  true, this.negativeListener);
        }
    }
