/*
 * Hangs up the current call through CallFragment and marks the dial keyboard as closed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class RefreshStateClickListener implements View.OnClickListener {
    final CallFragment fragment;

    RefreshStateClickListener(CallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The result of hangUpCall3 is kept in terminating. keyboardOpen is static, so resetting
        // it affects every CallFragment.
        fragment.terminating = fragment.hangUpCall3();
        CallFragment.keyboardOpen = false;
    }
}
