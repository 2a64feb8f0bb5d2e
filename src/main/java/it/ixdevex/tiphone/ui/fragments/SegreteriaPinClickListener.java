/*
 * Click handler that dismisses the fragment's alert dialog when one is set and then pops the
 * fragment back stack.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class SegreteriaPinClickListener implements View.OnClickListener {
    final SegreteriaPinImpostazioniFragment fragment;

    SegreteriaPinClickListener(SegreteriaPinImpostazioniFragment segreteriaPinImpostazioniFragment) {
        this.fragment = segreteriaPinImpostazioniFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.alertDialog != null) {
            fragment.alertDialog.dismiss();
        }
        // The back stack is popped even when no alert dialog was set.
        fragment.getFragmentManager().popBackStack();
    }
}
