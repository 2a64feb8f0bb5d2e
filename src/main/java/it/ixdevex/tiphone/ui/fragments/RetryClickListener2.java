/*
 * Dismisses the fragment's dialog when one is set, then calls goToAccediSegreteria whether or not
 * a dialog existed.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class RetryClickListener2
        implements View.OnClickListener {
    final ActivationCompletionCallback host;

    RetryClickListener2(ActivationCompletionCallback host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (this.host.host.fragment.dialog != null) {
            this.host.host.fragment.dialog.dismiss();
        }
        this.host.host.fragment.goToAccediSegreteria();
    }
}
