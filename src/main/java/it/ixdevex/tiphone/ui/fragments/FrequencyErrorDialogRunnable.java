/*
 * Runnable that shows an error alert on the frequency fragment's activity. The alert is titled
 * with the segreteria_errore string, carries the given message and the supplied positive and
 * negative listeners, and the returned dialog is kept in the fragment's dialog field.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.utils.AppUtils;

class FrequencyErrorDialogRunnable implements Runnable {
        final ActivationCompletionCallback owner;
        final String message;
        final View.OnClickListener positiveListener;
        final DialogInterface.OnClickListener negativeListener;

        FrequencyErrorDialogRunnable(ActivationCompletionCallback owner, String message, View.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
            this.owner = owner;
            this.message = message;
            this.positiveListener = positiveListener;
            this.negativeListener = negativeListener;
        }

        public void run() {
            SegreteriaImpostaFrequenzaFragment fragment = this.owner.host.fragment;
            // Keeping the dialog in the fragment field is what lets the click handlers dismiss it
            // later. The activity is cast to AppCompatActivity, so the fragment must be attached
            // to one when this runs.
            fragment.dialog = AppUtils.showAlertDialogWithOption((AppCompatActivity) fragment.getActivity(), this.owner.host.fragment.getString(R.string.segreteria_errore), this.message, this.owner.host.fragment.getActivity(), this.positiveListener, R.string.label_btn_ok,  true, this.negativeListener);
        }
    }
