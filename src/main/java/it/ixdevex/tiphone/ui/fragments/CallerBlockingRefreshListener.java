/*
 * Click handler that hands the click to StopDisturbatoriFragment.resetBlockingState and keeps no
 * state of its own.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class CallerBlockingRefreshListener implements View.OnClickListener {
    final StopDisturbatoriFragment fragment;

    CallerBlockingRefreshListener(StopDisturbatoriFragment stopDisturbatoriFragment) {
        this.fragment = stopDisturbatoriFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.resetBlockingState();
    }
}
