/*
 * Handles CallFragment's call-split button: it shows the button as on, records an analytics event
 * and asks AccountManager2 to send the hold/bye call action.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import app.analytics.OmnitureTracker;
import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.managers.AccountManager2;

class CallSplitOnClickListener implements View.OnClickListener {
    final CallFragment fragment;
    final ImageView splitButton;

    CallSplitOnClickListener(CallFragment fragment, ImageView splitButton) {
        this.fragment = fragment;
        this.splitButton = splitButton;
    }

    @Override
    public void onClick(View view) {
        // Nothing here sets the icon back to its off state.
        this.splitButton.setBackgroundResource(R.drawable.ic_call_split_on);
        OmnitureTracker.track("TdC:Chiamata:Cambiospina", "Chiamata");
        AccountManager2.getInstance().sendHoldByeCall();
    }
}
