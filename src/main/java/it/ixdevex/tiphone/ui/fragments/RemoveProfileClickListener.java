/*
 * Click handler on SegreteriaPinImpostazioniFragment that asks the user to confirm removing the
 * profile. On SDK 21 and newer it shows a MessageDialogFragment, stored in the fragment's
 * confirmDialog with the fragment as target. On older SDKs it builds a CustomDialogFragment whose
 * OK button runs RemoveProfileConfirmListener, and stores it in resetDialog. Both paths use the
 * tag "remove-embox-confirm".
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ui.dialogs.CustomDialogFragment;
import it.ixdevex.tiphone.utils.AppUtils;
import it.ixdevex.tiphone.dialogs.MessageDialogFragment;

class RemoveProfileClickListener implements View.OnClickListener {
    final SegreteriaPinImpostazioniFragment fragment;

    RemoveProfileClickListener(SegreteriaPinImpostazioniFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isSdkAtLeast21()) {
            this.fragment.confirmDialog = MessageDialogFragment.newInstance(this.fragment.getString(R.string.segreteria_remove_profile), this.fragment.getString(R.string.segreteria_remove_profil_alert_text), this.fragment.getString(R.string.label_btn_confirm), this.fragment.getString(R.string.label_btn_cancel));
            // Setting the fragment as target, with request code 0, lets the dialog reach it
            // through getTargetFragment.
            this.fragment.confirmDialog.setTargetFragment(this.fragment, 0);
            this.fragment.confirmDialog.showOrQueue(this.fragment.getFragmentManager(), "remove-embox-confirm", this.fragment.getActivity());
            // The return keeps the older dialog path from also running.
            return;
        }

        RemoveProfileConfirmListener confirmListener = new RemoveProfileConfirmListener(this);
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setTitle(this.fragment.getString(R.string.segreteria_remove_profile));
        builder.setBody(this.fragment.getString(R.string.segreteria_remove_profil_alert_text));
        builder.setOkButton(this.fragment.getString(R.string.label_btn_confirm).toUpperCase(), confirmListener);
        // Cancel gets no listener, so the builder's own default behaviour applies.
        builder.setCancelButton(this.fragment.getString(R.string.label_btn_cancel).toUpperCase(), null);
        // resetDialog must be set before the dialog is shown, because RemoveProfileConfirmListener
        // dismisses it through this field.
        this.fragment.resetDialog = builder.build();
        this.fragment.resetDialog.show(this.fragment.getFragmentManager(), "remove-embox-confirm", this.fragment.getActivity());
    }
}
