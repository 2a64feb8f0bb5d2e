package it.ixdevex.tiphone.ui.fragments;

import android.app.ProgressDialog;
import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.ui.activities.SegreteriaPinImpostazioniFrequenzaActivity;
import it.ixdevex.tiphone.utils.AppUtils;

/**
 * Save button of the notification frequency page: sends the whole mailbox configuration (PIN,
 * remember flag, chosen frequency and SMS number from the host activity) and hands the result to
 * ActivationCompletionCallback. From the voicemail settings it sends the frequency alone
 * (FrequenzaDialogHolder), as SegreteriaImpostaMobileFragment does for the number. The progress
 * dialog is shown only when the request was queued.
 */
class ActivationFragmentHolder implements View.OnClickListener {
    final SegreteriaImpostaFrequenzaFragment fragment;

    ActivationFragmentHolder(SegreteriaImpostaFrequenzaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final ProgressDialog progressDialog = AppUtils.createProgressDialog(fragment.getActivity(), fragment.getString(R.string.segreteria_richiesta_in_corso), false);
        if (fragment.getActivity() instanceof SegreteriaPinImpostazioniFrequenzaActivity) {
            if (!EmboxManager.getInstance().isConfigured()) {
                fragment.goToPinLocale();
            } else if (EmboxManager.getInstance().configureSmsNotifyPolicy(AccountManager2.getInstance().getCli(), fragment.smsNotifyStatus, new FrequenzaDialogHolder(this, progressDialog))) {
                progressDialog.show();
            }
        } else if (EmboxManager.getInstance().configureEmbox(AccountManager2.getInstance().getCli(), fragment.callbacks.getPin(), fragment.callbacks.isRememberPin(), fragment.smsNotifyStatus, fragment.callbacks.getMobile(), new ActivationCompletionCallback(this, progressDialog))) {
            progressDialog.show();
        }
    }
}
