/*
 * Dialog button handler that, for any button, pops the top entry off the fragment's back stack,
 * going back to the previous screen.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class PinSettingsDialogListener implements DialogInterface.OnClickListener {
    final SegreteriaPinImpostazioniFragment fragment;

    PinSettingsDialogListener(SegreteriaPinImpostazioniFragment segreteriaPinImpostazioniFragment) {
        this.fragment = segreteriaPinImpostazioniFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getFragmentManager().popBackStack();
    }
}
