/*
 * Seek bar handler that snaps the delay to steps of five and shows the snapped value plus five in
 * delayValue.
 */
package it.ixdevex.tiphone.ui.activities;

import android.widget.SeekBar;

class ForwardingDelaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TrasferimentoChiamateActivity activity;
    ForwardingDelaySeekBarListener(final TrasferimentoChiamateActivity activity) { this.activity = activity; }
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer division rounds down, so progress 13 becomes 10 and the label shows 15.
        int intermediateProgress = progress/5*5;
        // The nested callback this triggers receives an already-snapped value, so it settles.
        seekBar.setProgress(intermediateProgress);
        this.activity.delayValue.setText(intermediateProgress+5+""); //$NON-NLS-1$
    }
    @Override public void onStartTrackingTouch(SeekBar seekBar) {}
    @Override public void onStopTrackingTouch(SeekBar seekBar) {}
}
