/*
 * SeekBar listener for SegreteriaStatoServizioImpostazioniFragment that snaps progress down to
 * multiples of 5. It shows the matching seconds value, which is the snapped progress plus 5, in
 * secondsText.
 */
package it.ixdevex.tiphone.ui.fragments;

import android.widget.SeekBar;

class ProgressStepListener implements SeekBar.OnSeekBarChangeListener {
    final SegreteriaStatoServizioImpostazioniFragment fragment;

    ProgressStepListener(SegreteriaStatoServizioImpostazioniFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // snap the bar to steps of 5; the shown value starts at 5
        int i = 5 * (progress / 5);
        // A changed value re-enters this method once with the snapped value; that value is already
        // on a step, so setting it again changes nothing and the repeat stops.
        seekBar.setProgress(i);
        // Example: dragging to 13 gives i = 10 and shows "15"; progress 0 shows "5".
        this.fragment.secondsText.setText("" + (i + 5));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
