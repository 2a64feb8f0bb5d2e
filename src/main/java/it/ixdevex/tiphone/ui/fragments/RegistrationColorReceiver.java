/*
 * Broadcast receiver that recolours the recents fragment's update text from the registration
 * state: gray_telecom when registered, gray_middle when not.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.tiphone.R;
import it.ixdevex.tiphone.ngn.NativeService;
import it.ixdevex.tiphone.ngn.TiEngine;

class RegistrationColorReceiver extends BroadcastReceiver {
    final RecentsFragment fragment;

    RegistrationColorReceiver(RecentsFragment recentsFragment) {
        this.fragment = recentsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (NativeService.REGISTRATION_CHANGE_ACTION.equals(intent.getAction())) {
            // The extra's default is the engine's current registration state, so a broadcast
            // without "registered" falls back to that state.
            if (intent.getBooleanExtra("registered", TiEngine.getInstance().i().isRegistered())) {
                fragment.updateText.setTextColor(fragment.getResources().getColor(R.color.gray_telecom));
            } else {
                fragment.updateText.setTextColor(fragment.getResources().getColor(R.color.gray_middle));
            }
        }
    }
}
