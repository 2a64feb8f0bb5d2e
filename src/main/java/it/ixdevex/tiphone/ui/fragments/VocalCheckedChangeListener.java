/*
 * Reacts to the vocal message switch by flipping the fragment's vocalEnabled flag and passing the
 * new value to EmboxManager.setConfigured. isChecked is not read, so each event toggles the flag
 * once.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.widget.CompoundButton;

import it.ixdevex.tiphone.embox.EmboxManager;

/**
 * Listens for switch changes related to the vocal message
 */
class VocalCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsLoadRunnable owner;

    VocalCheckedChangeListener(SettingsLoadRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.fragment.vocalEnabled = !owner.fragment.vocalEnabled;
        EmboxManager.getInstance().setConfigured(owner.fragment.vocalEnabled);
    }
}
