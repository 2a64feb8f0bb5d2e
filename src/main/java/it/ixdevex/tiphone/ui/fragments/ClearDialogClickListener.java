package it.ixdevex.tiphone.ui.fragments;

import android.content.DialogInterface;

class ClearDialogClickListener implements DialogInterface.OnClickListener {
    final SegreteriaListaMessaggiFragment fragment;

    ClearDialogClickListener(SegreteriaListaMessaggiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is ignored, so every button of the dialog calls getFragmentManager().popBackStack().
        fragment.getFragmentManager().popBackStack();
    }
}
