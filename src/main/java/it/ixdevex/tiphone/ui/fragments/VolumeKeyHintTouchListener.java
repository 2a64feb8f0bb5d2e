/*
 * Touch listener on the volume control that shows a volume-keys hint on each press and consumes
 * all touch events.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class VolumeKeyHintTouchListener implements View.OnTouchListener {
    VolumeKeyHintTouchListener(final CallFragment.AudioSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(final View v, final MotionEvent event) {
        final int action = event.getAction();
        // Action 0 is MotionEvent.ACTION_DOWN, so the toast appears once per press, not on moves
        // or release.
        if (action == 0) {
            Toast.makeText(this.dialog.fragment.getActivity(), "Utilizza i pulsanti Vol+ e Vol- del dispositivo", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    final CallFragment.AudioSettingsDialog dialog;
}
