/*
 * On click, dismisses the fragment's wait dialog if one exists. It then clears EmboxManager's
 * stored data with resetData and calls goToAccediSegreteria.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

import it.ixdevex.tiphone.embox.EmboxManager;

class ResetClickListener implements View.OnClickListener {


    final SegreteriaResultCallback fragment;

    ResetClickListener(final SegreteriaResultCallback accediMessaggioSegreteriaFragmentPresenter) {

        this.fragment = accediMessaggioSegreteriaFragmentPresenter;

    }

    @Override
    public void onClick(final View view) {
        // waitDialog can be null here, so it is checked before dismissing. resetData and
        // navigation run either way.
        if (this.fragment.fragment.waitDialog != null) {
            this.fragment.fragment.waitDialog.dismiss();
        }
        EmboxManager.getInstance().resetData();
        this.fragment.fragment.goToAccediSegreteria();
    }


}
