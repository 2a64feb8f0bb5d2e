/*
 * Click handler that dismisses the busy dialog if present, then opens PIN setup; unlike the reset
 * handlers, it keeps the EmboxManager data.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;

class ResetPinClickListener2 implements View.OnClickListener{
    final MessagesLoadCallback host;

    ResetPinClickListener2(MessagesLoadCallback owner) {
        this.host = owner;
    }

    @Override
    public void onClick(View v) {
        if (host.fragment.busyDialog!=null){
            host.fragment.busyDialog.dismiss();
        }
        host.fragment.openPinSetup();
    }
}
