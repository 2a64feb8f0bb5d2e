/*
 * Mirrors the remember-PIN switch into the fragment's rememberPin field and EmboxManager's
 * configured flag.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.embox.EmboxManager;

class PinToggleListener implements CompoundButton.OnCheckedChangeListener {


    final SegreteriaImpostaPinFragment fragment;

    PinToggleListener(final SegreteriaImpostaPinFragment segreteriaImpostaPinFragment) {
        this.fragment = segreteriaImpostaPinFragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {

        // The flag is flipped on every change rather than set from checked. It therefore matches
        // the switch only if both started in the same state and no change is missed.
        this.fragment.rememberPin = !this.fragment.rememberPin;
        EmboxManager.getInstance().setConfigured(this.fragment.rememberPin);

    }
}
